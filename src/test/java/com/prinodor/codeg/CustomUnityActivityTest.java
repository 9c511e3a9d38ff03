/*
 * Launches the game activity under screen-size qualifiers and checks the orientation that onResume
 * applies, the one OrientationManager saves, and how Unity's orientation codes map to Android's. A
 * saved orientation survives pause and resume, a nearly square display is forced to landscape and
 * saved, and a first run saves portrait or landscape.
 */
package com.prinodor.codeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.wgame.codeg.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityActivityTest {

    /** Waits for the orientation that onResume determines on its worker threads to be applied. */
    static void awaitOrientation(CustomUnityActivity activity, int expected) throws InterruptedException {
        // The wait's result is not checked; the assertion after it reports the expected and actual
        // values if the orientation never arrived.
        Waits.idleUntil(() -> activity.getRequestedOrientation() == expected);
        assertEquals(expected, activity.getRequestedOrientation());
    }

    static int savedOrientation() {
        // The application's saved orientation; the first-run test waits for it to leave
        // UNSPECIFIED.
        return OrientationManager.getCurrentScreenOrientation(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "w500dp-h450dp")
    public void nearlySquareDisplayForcesAndSavesLandscape() throws Exception {
        // At 500 by 450 dp the ratio is about 1.11, so the portrait saved beforehand gives way to
        // landscape.
        OrientationManager.saveCurrentScreenOrientation(RuntimeEnvironment.getApplication(),
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CustomUnityActivity activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();

        awaitOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, savedOrientation());
        // Unity receives 3, its landscape code.
        assertEquals(3, activity.getCurrentScreenOrientationForUnity());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void savedOrientationIsKeptOnResume() throws Exception {
        // A tall 400 by 800 dp screen keeps the saved portrait.
        OrientationManager.saveCurrentScreenOrientation(RuntimeEnvironment.getApplication(),
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityController<CustomUnityActivity> controller = Robolectric.buildActivity(CustomUnityActivity.class).setup();
        awaitOrientation(controller.get(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Clearing the request before pause and resume shows that onResume applies the saved value
        // again.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        controller.pause().resume();
        awaitOrientation(controller.get(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, savedOrientation());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void firstRunPicksPortraitOrLandscapeAndSavesIt() throws Exception {
        CustomUnityActivity activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
        // Nothing is saved beforehand, so the wait is for any saved value.
        Waits.idleUntil(() -> savedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int saved = savedOrientation();
        assertTrue(saved == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || saved == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        awaitOrientation(activity, saved);
    }

    @Test
    public void unityOrientationValuesMapBothWays() {
        // create() only, so onResume's orientation work does not run while values are saved and
        // read.
        CustomUnityActivity activity = Robolectric.buildActivity(CustomUnityActivity.class).create().get();
        Context context = RuntimeEnvironment.getApplication();

        // Unity's 7, like its 3, becomes landscape.
        int[][] unityToAndroid = {
                {1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {3, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {5, ActivityInfo.SCREEN_ORIENTATION_SENSOR},
                {7, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}};
        for (int[] pair : unityToAndroid) {
            assertTrue(activity.saveCurrentScreenOrientation(pair[0]));
            assertEquals(pair[1], OrientationManager.getCurrentScreenOrientation(context));
        }

        // The reverse way is not a mirror: reverse portrait reads as 3, Unity's landscape code.
        int[][] androidToUnity = {
                {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 1},
                {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 3},
                {ActivityInfo.SCREEN_ORIENTATION_SENSOR, 5},
                {ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, 3}};
        for (int[] pair : androidToUnity) {
            OrientationManager.saveCurrentScreenOrientation(context, pair[0]);
            assertEquals(pair[1], activity.getCurrentScreenOrientationForUnity());
        }
    }
}
