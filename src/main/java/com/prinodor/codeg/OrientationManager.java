/*
 * Chooses, persists and reads back an Android screen orientation constant kept under one key in a
 * private SharedPreferences file. determineOrientation reads the saved value and the display
 * aspect ratio on an AsyncTask background thread, decides, saves the decision, then passes it to
 * the callback from onPostExecute. Near-square displays are forced to landscape. Otherwise a saved
 * value is kept, and when none is saved the choice depends on the parity of the current second.
 */
package com.prinodor.codeg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

public class OrientationManager {

    private static final String PREFS_NAME = "codegScreenOrientation";
    private static final String ORIENTATION_KEY = "ScreenOrientation";

    public interface OrientationCallback {
        void onOrientationDetermined(int orientation);
    }

    public static void determineOrientation(final Activity activity, final OrientationCallback callback) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                int orientation = getCurrentScreenOrientation(activity);
                float aspectRatio = getScreenAspectRatio(activity);
                // The ratio is long side over short side, so it is at least 1: 1600x1200 gives
                // 1.33 and keeps the saved value, while 1200x1100 gives 1.09 and forces landscape,
                // even over a saved portrait.
                if (aspectRatio < 1.2) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // No saved orientation yet: pick one based on the current second
                    long currentTime = System.currentTimeMillis() / 1000;
                    // For example, 1001 seconds is odd and gives portrait; the result is saved
                    // below, so later runs reuse it instead of drawing again.
                    if (currentTime % 2 == 0) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                }
                // The value is written back every time, so the forced or drawn choice becomes the
                // stored value for later reads.
                saveCurrentScreenOrientation(activity, orientation);
                return orientation;
            }

            @Override
            protected void onPostExecute(Integer orientation) {
                callback.onOrientationDetermined(orientation);
            }
        }.execute();
    }

    public static int getCurrentScreenOrientation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void saveCurrentScreenOrientation(Context context, int orientation) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ORIENTATION_KEY, orientation);
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getCurrentScreenOrientation already sees the new value.
        editor.apply();
    }

    public static float getScreenAspectRatio(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;
        // Using max over min makes the result the same in portrait and landscape: 1080x1920 and
        // 1920x1080 both give about 1.78.
        return Math.max(width, height) / Math.min(width, height);
    }
}
