/*
 * Keeps a static handle to the running activity and, on each resume, decides a screen orientation
 * off the main thread and applies it on the UI thread. The orientation is read and written through
 * OrientationManager's shared preferences. Two public methods translate between the stored Android
 * constants and the integer codes 1, 3 and 5 used on the Unity side. onCreate sets the handle
 * before the superclass runs, and onDestroy clears it only if it still points to this instance.
 */
package com.prinodor.codeg;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.uuzu.supersdklib.MelleRelLibActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomUnityActivity extends MelleRelLibActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the first creation and after
     * destruction; callers of GetCurrentActivity must check for that.
     */
    private static CustomUnityActivity mcurrentActivity;
    /**
     * A single thread, so queued work runs in order; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CustomUnityActivity GetCurrentActivity() {
        return mcurrentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so GetCurrentActivity already returns this instance while
        // the superclass is creating.
        mcurrentActivity = this;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The executor thread only starts the AsyncTask, so the catch sees only errors thrown
        // while starting it, not errors in the background work; runOnUiThread keeps
        // setRequestedOrientation on the UI thread whichever thread the callback arrives on.
        executor.execute(() -> {
            try{
                OrientationManager.determineOrientation(CustomUnityActivity.this, orientation -> {
                    runOnUiThread(() -> {
                        setRequestedOrientation(orientation);
                    });
                });
            } catch (Exception e) {
                Log.e("ScreenOrientation", "Error determining orientation", e);
            }
        });
    }


    public int getCurrentScreenOrientationForUnity(){
        int orientation = OrientationManager.getCurrentScreenOrientation(CustomUnityActivity.this);
        // Maps the stored Android orientation to Unity's ScreenOrientation value
        switch (orientation){
            // Any other stored value, including UNSPECIFIED when nothing is saved yet, falls to
            // the default and is reported as 3, the same as landscape; a stored SENSOR value
            // returns 5.
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = 1;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = 3;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                orientation = 5;
                break;
            default:
                orientation = 3;
                break;
        }
        Log.d("ScreenOrientation", "JNI----获取Unity屏幕朝向:  ScreenOrientation = " + orientation);
        return orientation;
    }

    public boolean saveCurrentScreenOrientation(int orientation) {
        // Maps Unity's ScreenOrientation value back to an Android orientation
        int androidOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        switch (orientation) {
            case 1:
                androidOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 3:
                androidOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 5:
                androidOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                break;
        }

        boolean saved;
        // apply only queues the disk write, so true means the value was handed to preferences, not
        // that it reached storage.
        try {
            OrientationManager.saveCurrentScreenOrientation(CustomUnityActivity.this, androidOrientation);
            saved = true;
            Log.d("ScreenOrientation", "JNI----保存屏幕朝向:  orientation = " + androidOrientation);
        } catch (Exception e) {
            saved = false;
            Log.e("ScreenOrientation", e.getMessage());
        }
        return saved;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdown();
        // The guard keeps a newer instance's handle, set in its own onCreate, from being wiped
        // when an older instance is destroyed later.
        if (mcurrentActivity == this) {
            mcurrentActivity = null;
        }
    }
}
