/*
 * Tests MarketVersionChecker: getMarketVersion gives the installed app's versionName, and
 * getMarketVersionFast reads a version from a local PlayStore page and gives null when an app has
 * no page or the server is down.
 */
package com.valrotec.mobilepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class MarketVersionCheckerTest {

    @Test
    public void installedVersionIsTheManifestsVersionName() {
        assertEquals("1.0", MarketVersionChecker.getMarketVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storeVersionIsReadFromTheDetailsPage() throws Exception {
        HttpServer store = PlayStore.start(0, Map.of("com.example.one", "1.2.3", "com.example.two", "4.5"));
        // MARKET_URL is the prefix that the app id is appended to, and port 0 above let the system
        // pick a free port.
        MarketVersionChecker.MARKET_URL =
                "http://127.0.0.1:" + store.getAddress().getPort() + "/store/apps/details?id=";
        assertEquals("1.2.3", MarketVersionChecker.getMarketVersionFast("com.example.one"));
        assertEquals("4.5", MarketVersionChecker.getMarketVersionFast("com.example.two"));
        assertNull(MarketVersionChecker.getMarketVersionFast("com.example.unknown"));
        store.stop(0);
        // Once the server is stopped, the connection fails, and that failure also gives null.
        assertNull(MarketVersionChecker.getMarketVersionFast("com.example.one"));
    }
}
