// Stand-in for the push SDK (cn.jpush.android.api): only the members that the app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in: holds the custom notification layout and the view ids for its icon, title and text.
 */
public class CustomPushNotificationBuilder {

    public final Context context;
    public final int layoutId;
    public final int iconViewId;
    public final int titleViewId;
    public final int textViewId;
    /** Icon shown in the pulled-down status bar. */
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId,
            int textViewId) {
        this.context = context;
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
