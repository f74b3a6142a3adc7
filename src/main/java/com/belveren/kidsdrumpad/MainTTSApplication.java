/*
 * Application object shared by the menu and the more-apps dialog. It holds the more-apps prompt
 * counter, a network check and the fields from which MoreApplicationsDilaogue builds its
 * decryption key. onCreate opens the default shared preferences and restores the counter, so the
 * prompt cycle carries across launches. It also records the device language, falling back to "en".
 */
package com.belveren.kidsdrumpad;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Locale;

public class MainTTSApplication extends Application {

    public boolean adsEnabled = false;
    public boolean showAds = false;


    boolean debugMode = false;
    boolean soundEnabled = true;

    int moreAppsCounter = 0;

    String language;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Returns true as soon as any network listed by ConnectivityManager is CONNECTED; a missing
     * service, a missing list or no connected network gives false.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo[] allNetworkInfo;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        if (connectivityManager != null && (allNetworkInfo = connectivityManager.getAllNetworkInfo()) != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers true only when the counter was 0, then steps it 0→1→2→0 and commits it
     * synchronously; starting from the default 0, one call in three returns true.
     */
    public boolean shouldShowMoreApps() {
        boolean showNow = this.moreAppsCounter == 0;
        this.moreAppsCounter++;
        if (this.moreAppsCounter >= 3) {
            this.moreAppsCounter = 0;
        }
        this.prefsEditor.putInt("MOREAPPS_COUNTER", this.moreAppsCounter);
        this.prefsEditor.commit();
        return showNow;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        this.prefsEditor = this.prefs.edit();
        this.moreAppsCounter = this.prefs.getInt("MOREAPPS_COUNTER", 0);
        this.language = Locale.getDefault().getLanguage();
        if (this.language.length() == 0 || this.language == "") {
            this.language = "en";
        }
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
    }
    // Pieces of the key that decrypts the more-apps list URL (not all are used)
    String keyPart1 = "KEY_PART_1";
    /**
     * MoreApplicationsDilaogue joins sixteen of these fields in a fixed order to form its key, so
     * changing any field it uses changes the key.
     */
    String keyPart2 = "KEY_PART_2";
    String keyPart3 = "KEY_PART_3";
    String keyPart4 = "KEY_PART_4";
    String keyPart5 = "N1";
    String keyPart6 = "r1";
    String keyPart7 = "KEY_PART_7";
    String keyPart8 = "KEY_PART_8";
    String keyPart9 = "KEY_PART_9";
    String keyPart10 = "KEY_PART_10";
    String keyPart11 = "KEY_PART_11";
    String keyPart12 = "KEY_PART_12";
    String keyPart13 = "KEY_PART_13";
    String keyPart14 = "KEY_PART_14";
    String keyPart15 = "KEY_PART_15";
    String keyPart16 = "n";
    String keyPart17 = "f";
    String keyPart18 = "r";
    String keyPart19 = "KEY_PART_19";
    String keyPart20 = "KEY_PART_20";
    String keyPart21 = "KEY_PART_21";
}
