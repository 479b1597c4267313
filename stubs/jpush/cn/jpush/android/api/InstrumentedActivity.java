// Stand-in for the push SDK (cn.jpush.android.api): only the members that the app calls.
package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in: a plain Activity (the SDK's version only adds usage statistics).
 */
public class InstrumentedActivity extends Activity {
}
