// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: a plain
// framework Activity, enough for the screens' calls (content view, views, results, window).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
