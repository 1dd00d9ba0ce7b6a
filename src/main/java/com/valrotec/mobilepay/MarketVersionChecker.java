/*
 * Provides two lookups of an app version name. getMarketVersion reads the installed package's
 * versionName from the PackageManager. getMarketVersionFast downloads the Play Store details page
 * for a given app id and scrapes the text that follows a softwareVersion marker. The two share no
 * state, so a caller can compare their results.
 */
package com.valrotec.mobilepay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MarketVersionChecker {
    static String MARKET_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns the installed app's versionName, or "" if the package lookup fails. Because the
     * value is appended to "", a null versionName becomes the text "null".
     */
    public static String getMarketVersion(Context ctx) {

        String version = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version += info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.d("test", "버전가져오기 ERR: " + e.toString());
            e.printStackTrace();
        }

        Log.d("test", "versionName : "+version);

        return version;
    }

    /**
     * @param appID "com.google.android.apps.mapslite"
     * @return Google Play 스토어에서 최신 버전 명칭 가져오기
     */
    public static String getMarketVersionFast(String appID) {
        String html = "";
        try {
            URL url = new URL(MARKET_URL + appID);
            HttpURLConnection conn = null;

            if ((conn = (HttpURLConnection) url.openConnection()) == null) {
                return null;
            }

            conn.setConnectTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoOutput(false);

            // A non-200 response leaves html empty, so the marker search below fails and null is
            // returned, the same result as a thrown exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    html += line;
                }
                br.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String marketVersion = null;

        // Lines are joined without separators before the search. The result is the 100 characters
        // after the marker, cut at the first '<' and trimmed; for example, 'softwareVersion">
        // 1.2.3  </div>' yields "1.2.3".
        final String tag = "softwareVersion\">";
        int index = html.indexOf(tag);
        if (index != -1) {
            index += tag.length();
            marketVersion = html.substring(index, index + 100);
            marketVersion = marketVersion.substring(0, marketVersion.indexOf("<")).trim();
        }

        return marketVersion;
    }

}
