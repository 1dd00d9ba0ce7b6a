/*
 * Checks KeyManager under Robolectric: the key is the md5 of the MAC address until the keyfile
 * file holds one, the bid is saved on first read, and file errors give empty text plus a toast.
 */
package com.valrotec.mobilepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void keyIsWrittenOnceThenReadFromItsFile() throws Exception {
        assertEquals(KeyManager.md5(KeyManager.getMacAddr()), KeyManager.getKey(ctx));
        // Overwrites the file that the first getKey call created, so the next assertion shows that
        // the key is read from that file and not computed again.
        try (FileWriter writer = new FileWriter(new File(ctx.getFilesDir(), "keyfile/keyfile.txt"))) {
            writer.write("stored");
        }
        assertEquals("stored", KeyManager.getKey(ctx));
    }

    @Test
    public void md5IsLowercaseHex() {
        // This is the well-known MD5 of "abc", and its byte 0x01 must come out as "01", so md5 has
        // to keep each byte's leading zero.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", KeyManager.md5("abc"));
    }

    @Test
    public void macIsEmptyOrSixUppercaseHexPairs() {
        String mac = KeyManager.getMacAddr();
        // The MAC itself is the failure message, so a failing run shows the value that did not
        // match.
        assertTrue(mac, mac.isEmpty() || mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void bidIsSavedOnFirstReadAndReplacedBySetBid() {
        KeyManager.BID = "first";
        assertEquals("first", KeyManager.getBid(ctx));
        KeyManager.BID = "second";
        assertEquals("first", KeyManager.getBid(ctx));
        assertEquals("", KeyManager.setBid(ctx));
        assertEquals("second", KeyManager.getBid(ctx));
    }

    @Test
    public void fileErrorsGiveEmptyTextAndAToast() throws Exception {
        // A plain file in place of the keyfile directory makes both the key and the bid file
        // operations fail.
        assertTrue(new File(ctx.getFilesDir(), "keyfile").createNewFile());
        assertEquals("", KeyManager.getKey(ctx));
        assertTrue(ShadowToast.showedToast("키파일 로드 실패. 다시 시도해주세요"));
        assertEquals("", KeyManager.getBid(ctx));
        assertTrue(ShadowToast.showedToast("로그인파일 로드 실패. 다시 시도해주세요"));
    }
}
