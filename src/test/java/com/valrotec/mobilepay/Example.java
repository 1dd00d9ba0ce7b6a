/*
 * Prints, under Robolectric, what KeyManager and MarketVersionChecker return once the system
 * properties have been copied into the static fields they read.
 */
package com.valrotec.mobilepay;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: mvn -q test -Dtest=Example -Dbid=<BID> -Dapp=<appId> -Dmarket=<url up to id=> */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Context ctx = RuntimeEnvironment.getApplication();
        KeyManager.BID = System.getProperty("bid");
        MarketVersionChecker.MARKET_URL = System.getProperty("market");
        System.out.println(KeyManager.getKey(ctx));
        System.out.println(KeyManager.getMacAddr());
        // setBid stores the BID set above and replaces any bid saved by an earlier run, so the
        // next line prints the bid just given.
        KeyManager.setBid(ctx);
        System.out.println(KeyManager.getBid(ctx));
        System.out.println(MarketVersionChecker.getMarketVersion(ctx));
        System.out.println(MarketVersionChecker.getMarketVersionFast(System.getProperty("app")));
    }
}
