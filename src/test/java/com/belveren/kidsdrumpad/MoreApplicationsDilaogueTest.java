/*
 * Tests for the more-apps dialog against a local HTTP server that serves a JSON list at /apps and
 * an image at /icon.png. Each test writes the list body into a field the server thread reads,
 * hands the dialog an AES-encrypted address of that list, then checks grid contents, parse
 * stopping, store links and the exit and cancel result codes. The list download runs on the
 * calling thread and its result lands after one idle of the main looper, while image loading is
 * awaited by polling.
 */
package com.belveren.kidsdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MoreApplicationsDilaogueTest {
    /** The order in which onCreate joins the application's key pieces. */
    static final int[] KEY_ORDER = {12, 8, 11, 13, 10, 2, 19, 3, 4, 21, 9, 14, 7, 15, 1, 20};

    HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it.
     */
    volatile String list = "";

    @Before
    public void startServer() throws Exception {
        // The app's own icon is served so the dialog decodes a real PNG; the width assertion in
        // the grid test depends on this file.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_play.png"));
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", exchange -> {
            byte[] body = list.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body at all, since 0 would announce a chunked response.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        // The list download runs at once, so each test sees the list parsed after one idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Sets a test key on the application's pieces and returns the list address encrypted with it. */
    String encryptedListAddress() throws Exception {
        // Each keyPartN field is set to the single letter 'A' + N, so piece 1 becomes "B" and
        // piece 12 becomes "M".
        MainTTSApplication app = (MainTTSApplication) RuntimeEnvironment.getApplication();
        StringBuilder key = new StringBuilder();
        for (int piece = 1; piece <= 21; piece++) {
            MainTTSApplication.class.getDeclaredField("keyPart" + piece).set(app, String.valueOf((char) ('A' + piece)));
        }
        // KEY_ORDER's 16 pieces make a 16-byte key beginning "MI", matching the order in which the
        // application joins its pieces, so the dialog can decrypt the address.
        for (int piece : KEY_ORDER) {
            key.append((char) ('A' + piece));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        // ECB with PKCS5 padding, then Base64; the dialog must reverse exactly this to get the
        // /apps address back, which the empty-list test checks.
        return Base64.getEncoder().encodeToString(cipher.doFinal(url("/apps").getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds JSON by plain concatenation, so the values passed in must not contain quotes or
     * backslashes.
     */
    String entry(String title, String img, String playstore) {
        return "{\"title\":\"" + title + "\",\"img\":\"" + img + "\",\"playstore\":\"" + playstore + "\"}";
    }

    MoreApplicationsDilaogue openDialog(String encryptedUrl, String listText) {
        list = listText;
        ActivityController<MoreApplicationsDilaogue> controller = Robolectric.buildActivity(MoreApplicationsDilaogue.class);
        // The address is set on the instance before setup so onCreate already sees it; null keeps
        // the activity's own value.
        if (encryptedUrl != null) {
            controller.get().encryptedUrl = encryptedUrl;
        }
        MoreApplicationsDilaogue dialog = controller.setup().get();
        // One idle delivers the downloaded list, parsed into the adapter, to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Polls for up to 10 seconds, advancing the looper clock 100 ms and sleeping 20 ms real time
     * per turn, so the server thread and image loading can finish.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void listFillsGridWithTitlesAndImages() throws Exception {
        MoreApplicationsDilaogue dialog = openDialog(encryptedListAddress(), "["
                + entry("Drums", url("/icon.png"), "market://details?id=drums") + ","
                + entry("Piano", url("/icon.png"), "market://details?id=piano") + "]");
        GridView grid = dialog.findViewById(R.id.MoreAppsGV);
        // Child views exist only once the grid has laid out its rows, so the test waits instead of
        // checking at once.
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("Drums", ((TextView) grid.getChildAt(0).findViewById(R.id.MoreAppName)).getText().toString());
        assertEquals("Piano", ((TextView) grid.getChildAt(1).findViewById(R.id.MoreAppName)).getText().toString());
        ImageView screen = grid.getChildAt(0).findViewById(R.id.MoreAppScreen);
        waitUntil(() -> screen.getDrawable() != null);
        assertEquals(240, ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void entryMissingFieldStopsParseKeepingEarlierOnes() throws Exception {
        MoreApplicationsDilaogue dialog = openDialog(encryptedListAddress(), "["
                + entry("Drums", url("/icon.png"), "market://details?id=drums") + ","
                + "{\"title\":\"Piano\",\"playstore\":\"market://details?id=piano\"},"
                + entry("Flute", url("/icon.png"), "market://details?id=flute") + "]");
        GridView grid = dialog.findViewById(R.id.MoreAppsGV);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Drums", ((AppInfo) grid.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void noAddressOrNoTextLeavesGridEmpty() throws Exception {
        String oneEntry = "[" + entry("Drums", url("/icon.png"), "market://details?id=drums") + "]";
        // The shipped placeholder key pieces: the address does not decrypt.
        MoreApplicationsDilaogue dialog = openDialog(null, oneEntry);
        assertNull(dialog.decryptedUrl);
        assertEquals(0, ((GridView) dialog.findViewById(R.id.MoreAppsGV)).getAdapter().getCount());

        // Here the address decrypts, but the body is empty, so the grid still stays empty.
        dialog = openDialog(encryptedListAddress(), "");
        assertEquals(url("/apps"), dialog.decryptedUrl);
        assertEquals(0, ((GridView) dialog.findViewById(R.id.MoreAppsGV)).getAdapter().getCount());
    }

    @Test
    public void tappingEntryOpensItsStoreLink() throws Exception {
        MoreApplicationsDilaogue dialog = openDialog(encryptedListAddress(),
                "[" + entry("Drums", url("/icon.png"), "market://details?id=drums") + "]");
        GridView grid = dialog.findViewById(R.id.MoreAppsGV);
        waitUntil(() -> grid.getChildCount() == 1);
        // Clicks position 0, the only entry, whose store link must become the VIEW intent's data.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=drums", started.getDataString());
    }

    @Test
    public void exitClosesMenuCancelKeepsItAndBackDoesNothing() throws Exception {
        MainTTSApplication app = (MainTTSApplication) RuntimeEnvironment.getApplication();
        for (int button : new int[] {R.id.btnExit, R.id.btnCancel}) {
            // The field is reset directly so the next back press offers the dialog, which shows
            // that the menu decides from the field rather than from preferences.
            app.moreAppsCounter = 0;
            MainMenu menu = MainMenuTest.launchMenu();
            menu.onBackPressed();
            IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
            // The dialog is built from the menu's own request intent, as the framework would start
            // it.
            MoreApplicationsDilaogue dialog = Robolectric.buildActivity(MoreApplicationsDilaogue.class, request.intent).setup().get();
            // Back inside the dialog is ignored, so it stays open until a button is used.
            dialog.onBackPressed();
            assertFalse(dialog.isFinishing());

            dialog.findViewById(button).performClick();
            assertTrue(dialog.isFinishing());
            // Exit answers 555 and Cancel 556.
            assertEquals(button == R.id.btnExit ? 555 : 556, shadowOf(dialog).getResultCode());
            // The result is handed back to the menu: Exit makes the menu finish, Cancel leaves it
            // open.
            shadowOf(menu).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals(button == R.id.btnExit, menu.isFinishing());
        }
    }
}
