/*
 * Tests for the start menu, launched through the manifest's launcher intent the way a tap on the
 * icon starts it. Each button test clicks an image view and reads the next started intent from the
 * activity's shadow. The back-press test relies on the MOREAPPS_COUNTER value in default shared
 * preferences persisting across relaunches within one test, and on connectivity reported by the
 * shadow ConnectivityManager.
 */
package com.belveren.kidsdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Starts the activity that the manifest names as LAUNCHER, as a user's tap on the icon does. */
    static MainMenu launchMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's class name is loaded by reflection; the cast to MainMenu on the next line
        // throws if the manifest names another activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainMenu) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Returns the next started intent not yet consumed, or null when the click started nothing.
     */
    static Intent clickAndGetStarted(MainMenu menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void startOpensMenuWithFourButtonsAndReadsSavedCounter() throws Exception {
        MainTTSApplication app = (MainTTSApplication) RuntimeEnvironment.getApplication();
        // The counter is saved before onCreate runs again, so the field can only equal 2 if
        // onCreate reads it from preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("MOREAPPS_COUNTER", 2).commit();
        app.onCreate();
        assertEquals(2, app.moreAppsCounter);

        MainMenu menu = launchMenu();
        assertTrue(menu.getApplication() instanceof MainTTSApplication);
        for (int id : new int[] {R.id.iv_play, R.id.iv_rateus, R.id.iv_shareme, R.id.iv_moreapps}) {
            // isShown holds only if the view and all of its ancestors are visible.
            assertTrue(menu.findViewById(id).isShown());
        }
    }

    @Test
    public void playOpensDrumPad() throws Exception {
        Intent started = clickAndGetStarted(launchMenu(), R.id.iv_play);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Checks that clicking opens a VIEW intent whose data string equals the link exactly.
     */
    static void assertOpensLink(int id, String link) throws Exception {
        Intent started = clickAndGetStarted(launchMenu(), id);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    @Test
    public void rateUsOpensStorePage() throws Exception {
        assertOpensLink(R.id.iv_rateus, "https://play.google.com/store/apps/details?id=com.belveren.kidsdrumpad");
    }

    @Test
    public void shareOffersChooserWithTextAndLink() throws Exception {
        MainMenu menu = launchMenu();
        Intent chooser = clickAndGetStarted(menu, R.id.iv_shareme);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(menu.getString(R.string.str_share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(menu.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the str_share string, a single space, then the store address built
        // from the package name.
        assertEquals(menu.getString(R.string.str_share) + " https://play.google.com/store/apps/details?id="
                + menu.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsOpensDeveloperPage() throws Exception {
        assertOpensLink(R.id.iv_moreapps, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
    }

    @Test
    public void backOffersMoreAppsOnceInThreeWhenOnline() throws Exception {
        MainTTSApplication app = (MainTTSApplication) RuntimeEnvironment.getApplication();
        MainMenu menu = launchMenu();
        // With a fresh counter the first back press offers the dialog for result with request code
        // 555, leaves the menu open and saves the counter as 1.
        menu.onBackPressed();
        IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MoreApplicationsDilaogue.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(555, started.requestCode);
        assertFalse(menu.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("MOREAPPS_COUNTER", -1));

        // Presses two and three each finish the menu without a dialog; after the third the saved
        // value is back to 0, so the cycle repeats every three presses.
        for (int press = 2; press <= 3; press++) {
            menu = launchMenu();
            menu.onBackPressed();
            assertTrue(menu.isFinishing());
            assertNull(shadowOf(menu).getNextStartedActivityForResult());
        }
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("MOREAPPS_COUNTER", -1));

        // Offline, the turn that would offer the dialog finishes the menu instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        menu = launchMenu();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // No dialog is requested for result either, so connectivity is checked before the dialog
        // would be started.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }
}
