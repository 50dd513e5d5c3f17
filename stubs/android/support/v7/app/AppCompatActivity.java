// Stand-in for the support library's AppCompatActivity, which no registry here serves:
// a plain Activity, since every screen of the app draws its own header.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
