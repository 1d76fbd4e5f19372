/*
 * Sets up Robolectric's location and sensor shadows, feeds the map one GPS fix and one orientation
 * event, and reads the map's state back. The expected point comes from the map's own projection
 * call, so the test checks that the fix goes through that conversion, not the UTM-K numbers
 * themselves. Then compass mode and stop are checked, in that order, on the same map.
 */
package beldatro.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A GPS fix becomes a UTM-K point with an accuracy circle; follow mode recentres, compass mode rotates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLocationTest {

	@Test
	public void fixIsShownFollowedAndTurned() throws Exception {
		MapFixture f = new MapFixture(true);
		// Granted and enabled before showUserLocation is called, so the simulated fix below can be
		// delivered.
		shadowOf((Application) f.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) f.context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sensors = (SensorManager) f.context.getSystemService(Context.SENSOR_SERVICE);
		// The same sensor instance is passed again when the event is sent, so it must be
		// registered with the shadow manager first.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);

		// One blank 16x16 bitmap serves as both icons; their content is never checked.
		BitmapDrawable icon = new BitmapDrawable(f.context.getResources(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		f.map.showUserLocation(icon, icon);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(127.93);
		fix.setLatitude(36.99);
		fix.setAccuracy(40);
		shadowOf(locations).simulateLocation(fix);
		f.settle();

		// The 1-unit tolerance allows float rounding between the map's conversion and this one.
		Coord expected = f.map.getProjection().transCoordination(1, 9, new Coord(127.93f, 36.99f));
		Coord user = f.map.getUserLocation();
		assertEquals(expected.getX(), user.getX(), 1);
		assertEquals(expected.getY(), user.getY(), 1);
		// North-up tracing (the default) recentres on the fix.
		assertEquals(user.getX(), f.map.getMapCenter().getX(), 1);
		// A lower bound, so other circles drawn on the map do not fail the check.
		assertTrue(f.draw().circles >= 2);

		f.map.setUserLocation(KMap.UserLocationType.TYPE_COMPASS_TRACE);
		// In a TYPE_ORIENTATION event values[0] is the azimuth, here 45 degrees, which compass
		// mode is expected to copy exactly into the map angle.
		SensorEvent event = SensorEventBuilder.newBuilder(orientation, new float[] {45, 0, 0}).build();
		shadowOf(sensors).sendSensorEventToListeners(event, orientation);
		assertEquals(45, f.map.getAngle(), 0);
		f.map.stopUserLocation();
		// After stop the map reports location display off.
		assertFalse(f.map.isUserLocationEnabled());
	}
}
