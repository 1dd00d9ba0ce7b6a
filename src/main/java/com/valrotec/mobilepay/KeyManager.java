/*
 * Stores two small text values in a "keyfile" folder under the app's private files directory. One
 * is a device key: getKey creates it once as the lowercase MD5 hex of the Wi-Fi hardware address,
 * then rereads it on later calls. The other is a login id: setBid writes it from the shared static
 * BID, and getBid reads it back, creating it first if it is absent. getMacAddr and md5 feed key
 * creation and can also be called on their own. On failure the methods print the stack trace, show
 * a short Toast and return an empty string instead of throwing.
 */
package com.valrotec.mobilepay;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class KeyManager {
    static final String KEYFILE_DIR = "keyfile";
    static final String KEYFILE_NAME = "keyfile.txt";
    static final String LOGIN_NAME = "bid.txt";
    /**
     * Login id that setBid writes to bid.txt. It is shared by every caller and starts empty, so it
     * must be assigned before setBid for the file to hold anything but an empty string.
     */
    static String BID = "";

    /**
     * Returns the device key, creating keyfile.txt on first use with md5(getMacAddr()), which is
     * 32 lowercase hex characters. Once the file exists it is never regenerated here, so the key
     * stays fixed even if the address later reads differently.
     */
    public static String getKey(Context ctx) {

        String path = ctx.getFilesDir() + "/" + KEYFILE_DIR + "/" + KEYFILE_NAME;
        File file = new File(path);

        // 파일 없을때 키생성
        if (!file.exists()) {
            // mkdirs creates the keyfile folder first, because createNewFile throws an IOException
            // when the parent directory is missing.
            new File(ctx.getFilesDir() + "/" + KEYFILE_DIR).mkdirs();

            try {
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(md5(KeyManager.getMacAddr()).getBytes());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ctx, "키파일 생성 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                // Deleting a half-written file lets the next call regenerate the key instead of
                // reading an empty or partial one.
                if (file.exists())
                    file.delete();
            }
        }

        // 키파일 읽기
        String sKey = "";
        // Reads the whole file into one buffer sized by available(), relying on that to report the
        // full length of this small local file. If creation failed above and the file was deleted,
        // opening it throws, a Toast is shown and "" is returned.
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            sKey = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "키파일 로드 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
        }

        return sKey;
    }

    /**
     * Writes the current BID to bid.txt, replacing any earlier content by deleting and recreating
     * the file, and returns "" in every case. On any failure the file is removed, so a later
     * getBid never reads a partial id.
     */
    public static String setBid(Context ctx) {
        String path = ctx.getFilesDir() + "/" + KEYFILE_DIR + "/" + LOGIN_NAME;
        File file = new File(path);

        // 파일 없을때 생성
        if (!file.exists()) {
            new File(ctx.getFilesDir() + "/" + KEYFILE_DIR).mkdirs();

            try {
                file.createNewFile();

                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(BID);

                Log.d("test", "------------------키파일 없음 - 아이디 키파일 쓰기------------------");
                Log.d("test", "BID=" + BID);

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                Log.d("test", "------------------키파일 없음 - 아이디 키파일 쓰기 실패------------------");
                e.printStackTrace();
                Toast.makeText(ctx, "키파일 없음 - 아이디 키파일 생성 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                if (file.exists())
                    file.delete();
            }
        } else {  // 파일 있을때
            try {
                file.delete();
                file.createNewFile();

                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write(BID);

                Log.d("test", "------------------키파일 존재 - 아이디 키파일 쓰기------------------");
                Log.d("test", "BID=" + BID);

                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                Log.d("test", "------------------키파일 존재 - 아이디 키파일 쓰기 실패------------------");
                e.printStackTrace();
                Toast.makeText(ctx, "키파일 존재 - 아이디 키파일 생성 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                if (file.exists())
                    file.delete();
            }
        }
        return "";
    }

    /**
     * 없으면 생성후 리턴, 있으면 바로 아이디 읽어와서 리턴
     */
    public static String getBid(Context ctx) {

        String path = ctx.getFilesDir() + "/" + KEYFILE_DIR + "/" + LOGIN_NAME;
        Log.d("aaa", "path: " + path);
        File file = new File(path);

        String sLoginInfo = "";

        // 파일 없을때 생성
        if (!file.exists()) {
            Log.d("aaa", "file 없음");
            // setBid writes whatever BID holds at this moment, so a freshly created file contains
            // "" unless BID was assigned earlier. If setBid failed and deleted the file, the read
            // below throws and this method returns "".
            setBid(ctx);

            try {
                FileInputStream fis = new FileInputStream(file);
                Log.d("aaa", "0");
                byte[] data = new byte[fis.available()];
                Log.d("aaa", "1");
                fis.read(data);
                Log.d("aaa", "2");
                fis.close();
                sLoginInfo = new String(data);
                Log.d("aaa", "------------------아이디 키파일 읽기------------------");
                Log.d("aaa", "sLoginInfo: " + sLoginInfo);

            } catch (Exception e) {
                Log.d("aaa", "------------------아이디 키파일 읽기 실패------------------");
                Log.d("aaa", "err: " + e.toString());
                e.printStackTrace();
                Toast.makeText(ctx, "로그인파일 로드 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        } else {

            Log.d("aaa", "file 있음");

            try {
                Log.d("aaa", "try-------------------------------------------------");
                FileInputStream fis = new FileInputStream(file);
                Log.d("aaa", "0");
                byte[] data = new byte[fis.available()];
                Log.d("aaa", "1");
                fis.read(data);
                Log.d("aaa", "2");
                fis.close();
                sLoginInfo = new String(data);
                Log.d("aaa", "------------------아이디 키파일 읽기------------------");
                Log.d("aaa", "sLoginInfo: " + sLoginInfo);

            } catch (Exception e) {
                Log.d("aaa", "------------------아이디 키파일 읽기 실패------------------");
                Log.d("aaa", "err: " + e.toString());
                e.printStackTrace();
                Toast.makeText(ctx, "로그인파일 로드 실패. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
        }

        return sLoginInfo;
    }

    /**
     * Looks only at the interface named wlan0 (case-insensitive) and formats its hardware address
     * as uppercase hex pairs joined by colons; for example, bytes 0x1A and 0xB2 give "1A:B2".
     * Returns "" when wlan0 reports no address, and the default string when no wlan0 exists or
     * enumeration throws.
     */
    public static String getMacAddr() {

        String mac = "02:00:00:00:00:00";

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    macText.append(String.format("%02X:", b));
                }

                // Removes the trailing colon left by the "%02X:" pattern. The length check guards
                // against an empty address array.
                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception ex) {
        }

        return mac;
    }

    /**
     * Hashes the default-charset bytes of s and returns 32 lowercase hex characters. Each of the
     * 16 digest bytes is formatted as unsigned, so byte -1 gives "FF" and then "ff". Any
     * exception, including one from a null s, returns "".
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("md5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte value : messageDigest) {
                hexString.append(String.format("%02X", value));
            }

            return hexString.toString().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
