/*
 * Starts the app, moves the GPS fix, and hands MainActivity a cancelled answer to the
 * location-settings request. The static MainActivity.mLocation must then hold the moved fix, read
 * again from the platform LocationManager.
 */
package com.teltatra.chungju_client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location settings prompt (request 56) answered with anything but OK. */
@RunWith(RobolectricTestRunner.class)
public class LocationResultTest {

    @Test
    public void declinedPromptRestartsLocationOnTheCurrentScreen() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        // The new latitude differs from AppTestSupport.LAT (36.9716), so the assertion can tell a
        // fresh read from the fix taken at launch.
        AppTestSupport.setLocation(36.9710, 127.9380);
        activity.onActivityResult(JavaTaxiApplication.REQUEST_CHECK_SETTINGS, Activity.RESULT_CANCELED, null);
        assertEquals(36.9710, MainActivity.mLocation.getLatitude(), 1e-6);
    }
}
