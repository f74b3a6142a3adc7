/*
 * Dialog-sized activity that lists other apps in a grid from a JSON list downloaded at runtime.
 * onCreate decrypts encryptedUrl with a key joined from the application's keyPart fields, sizes
 * the window, binds MoreAppsAdapter to the shared appList and starts loadApps. loadApps downloads
 * the text on a background thread. Then, on the main thread, it parses each JSON object into an
 * AppInfo, appends it to appList and refreshes the grid. Tapping an entry opens its store link;
 * Exit and Cancel finish with result codes 555 and 556 for MainMenu, and back is ignored.
 */
package com.belveren.kidsdrumpad;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApplicationsDilaogue extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Base64 ciphertext that decrypt turns into decryptedUrl in onCreate.
     */
    String encryptedUrl = "sHkPlLLiGfSPY7C1Z0wknsxCYdaDPXwYHNlieVGc4TvkDW8QjyjA9tfrzQquJvK9kNVgQYKtDjtUftOrurY+aQ==";
    String decryptedUrl = "";
    private GridView appGrid;
    ImageView titleImage;
    Button exitButton;
    Button cancelButton;
    private MoreAppsAdapter appAdapter;
    /**
     * The same list instance the adapter reads, so appends in parseAppList show up after
     * notifyDataSetChanged.
     */
    private List<AppInfo> appList = new ArrayList<>();

    /**
     * Uses the key string's bytes in the default charset as a raw AES key with the provider's
     * default mode and padding, Base64-decodes the input and returns the UTF-8 plaintext. Any
     * failure, such as a key that is not 16, 24 or 32 bytes or bad padding, returns null instead
     * of throwing.
     */
    public static String decrypt(String key, String encryptedData) {
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);
            byte[] decryptedData = cipher.doFinal(decodedData);
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs LoadAppsTask once; if decrypt returned null, new URL throws, the download returns null
     * and the grid stays empty.
     */
    private void loadApps(String url) {
        class LoadAppsTask extends AsyncTask<Void, Void, String> {
            /**
             * Reads the whole response line by line, joining lines with a newline and trimming the
             * result; any exception returns null, and the finally block disconnects whenever a
             * connection was opened.
             */
            protected String downloadAppList(Void... vArr) {
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            reader.close();
                            return sb.toString().trim();
                        }
                        sb.append(line + "\n");
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... vArr) {
                return downloadAppList(vArr);
            }

            /**
             * Runs on the main thread, so the list and grid updates in parseAppList happen on the
             * UI thread.
             */
            @Override
            protected void onPostExecute(String listText) {
                parseAppList(listText);
            }

            /**
             * Expects a JSON array of objects with img, title and playstore strings, one AppInfo
             * per object; null or empty text skips both parsing and refresh.
             */
            protected void parseAppList(String listText) {
                if (listText == null) {
                    listText = "";
                }
                if (listText.length() > 0) {
                    try {
                        JSONArray jSONArray = new JSONArray(listText);
                        int i = 0;
                        while (i < jSONArray.length()) {
                            AppInfo info = new AppInfo();
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            String imageUrl = jSONObject.getString("img");
                            info.setImageUrl(imageUrl.replace("\\", ""));
                            info.setTitle(jSONObject.getString("title"));
                            info.setPlayStoreUrl(jSONObject.getString("playstore"));
                            MoreApplicationsDilaogue.this.appList.add(info);
                            i++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Always notify regardless of exception
                    MoreApplicationsDilaogue.this.appAdapter.notifyDataSetChanged();
                    MoreApplicationsDilaogue.this.appGrid.invalidateViews();
                }
            }
        }
        new LoadAppsTask().execute(new Void[0]);
    }

    public void setFullscreen() {
        // SDK 12 to 18 get flag 8 on the decor view, 19 and above get sticky immersive mode with
        // hidden navigation, and 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView2 = getWindow().getDecorView();
            decorView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Empty, so back does nothing and the dialog closes only through Exit or Cancel, each of which
     * sets a result code.
     */
    @Override
    public void onBackPressed() {
    }

    MainTTSApplication app;

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.moreapplications_main);
        this.app = (MainTTSApplication) getApplicationContext();

        // The key is these sixteen fields joined in exactly this order; a null result is passed to
        // loadApps as is.
        this.decryptedUrl = decrypt(app.keyPart12+app.keyPart8+app.keyPart11+app.keyPart13+app.keyPart10+app.keyPart2+app.keyPart19+app.keyPart3+app.keyPart4+app.keyPart21+app.keyPart9+app.keyPart14+app.keyPart7+app.keyPart15+app.keyPart1+app.keyPart20, this.encryptedUrl);

        this.appGrid = (GridView) findViewById(R.id.MoreAppsGV);
        this.appAdapter = new MoreAppsAdapter(this, R.layout.moreapplications_items, this.appList);
        this.appGrid.setAdapter(this.appAdapter);
        this.appGrid.setOnItemClickListener(this);
        this.titleImage = (ImageView) findViewById(R.id.iv_title);
        this.exitButton = (Button) findViewById(R.id.btnExit);
        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Intent intent = new Intent();
                // 555 makes MainMenu.onActivityResult finish the menu as well.
                MoreApplicationsDilaogue.this.setResult(555, intent);
                MoreApplicationsDilaogue.this.finish();
            }
        });
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Intent intent = new Intent();
                // 556 does not match 555, so MainMenu stays open.
                MoreApplicationsDilaogue.this.setResult(556, intent);
                MoreApplicationsDilaogue.this.finish();
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getWindow();
        // Sizes the window to 95% of screen width and 80% of height; for example, a 1080×1920
        // screen gives 1026×1536.
        window.setLayout((int) (displayMetrics.widthPixels * 0.95d), (int) (displayMetrics.heightPixels * 0.8d));
        loadApps(this.decryptedUrl);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the entry through the grid's adapter, which is appAdapter over appList, and opens
        // its playstore link with ACTION_VIEW.
        AppInfo appInfo = (AppInfo) this.appGrid.getAdapter().getItem(position);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(appInfo.getPlayStoreUrl()));
        startActivity(intent);
    }

    @Override // android.app.Activity
    protected void onResume() {
        // Reapplies the system UI flags on every resume, not only at creation.
        super.onResume();
        setFullscreen();
    }
}
