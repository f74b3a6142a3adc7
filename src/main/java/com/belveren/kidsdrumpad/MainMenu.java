/*
 * Menu screen whose four image buttons start the drum pad, open the app's store page, share a
 * store link or open the developer page. On back, it asks the application object whether this
 * press should show the more-apps dialog and whether a network is connected. If both hold, it
 * opens MoreApplicationsDilaogue for a result; otherwise it closes. It closes after that dialog
 * only when the dialog returns its exit code.
 */
package com.belveren.kidsdrumpad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MainMenu extends AppCompatActivity implements View.OnClickListener {
    ImageView playButton;
    ImageView rateButton;
    ImageView shareButton;
    ImageView moreAppsButton;
    MainTTSApplication app;

    /**
     * Builds the share text with the store link from the installed package name, e.g.
     * "…details?id=com.belveren.kidsdrumpad".
     */
    private void shareApp() {
        String packageName = getPackageName();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        String shareText = getResources().getString(R.string.str_share) + " https://play.google.com/store/apps/details?id=" + packageName;
        intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", shareText);
        // Wrapped in a chooser so the user picks the target app; the chooser title comes from
        // str_share_via.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.str_share_via)));
    }

    private void showMoreApps() {
        Intent intent = new Intent(this, MoreApplicationsDilaogue.class);
        // Request code 555 lets onActivityResult tell this result apart from others.
        startActivityForResult(intent, 555);
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 555, only result code 555 (the dialog's Exit button) finishes the menu; 556 from
        // Cancel leaves it open.
        if (requestCode != 555) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 555) {
            finish();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // shouldShowMoreApps runs first and advances its counter on every back press, even with no
        // network; for example, counter 0 shows the dialog, then counters 1 and 2 close the menu,
        // then 0 again.
        if (this.app.shouldShowMoreApps() && this.app.isNetworkAvailable()) {
            showMoreApps();
        } else {
            finish();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String url;
        int id = view.getId();
        Intent intent = null;
        // Play and both link buttons reach startActivity, while share and unknown ids return
        // early.
        if (id == R.id.iv_play) {
            intent = new Intent(this, MainActivity.class);
        } else {
            if (id == R.id.iv_rateus) {
                intent = new Intent("android.intent.action.VIEW");
                url = "https://play.google.com/store/apps/details?id=com.belveren.kidsdrumpad";
            } else if (id != R.id.iv_shareme) {
                if (id != R.id.iv_moreapps) {
                    return;
                }
                intent = new Intent("android.intent.action.VIEW");
                url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
            } else {
                shareApp();
                return;
            }
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_menu);
        this.app = (MainTTSApplication) getApplication();
        this.playButton = (ImageView) findViewById(R.id.iv_play);
        this.rateButton = (ImageView) findViewById(R.id.iv_rateus);
        this.shareButton = (ImageView) findViewById(R.id.iv_shareme);
        this.moreAppsButton = (ImageView) findViewById(R.id.iv_moreapps);
        this.playButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.moreAppsButton.setOnClickListener(this);
    }
}
