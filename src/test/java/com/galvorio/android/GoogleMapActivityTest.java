/*
 * Drives GoogleMapActivity under Robolectric and checks the broadcasts it is expected to handle,
 * each an action under one prefix. Dropped and removed pins come in; map bounds, opened balloons
 * and balloon taps go out. Robolectric gives each test a fresh application, so sent() sees only
 * the running test's broadcasts.
 */
package com.galvorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvorio.android.maps.ChaChaItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {
	private static final String BROADCAST = "com.galvorio.android.broadcast.";

	/**
	 * The casts expect the map as the first child of the activity's layout, which is itself the
	 * content frame's first child.
	 */
	private static MapView open() {
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
		return (MapView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Tests set fixes before open(), which is when the map is expected to read them.
	 */
	private static void setFix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(provider, location);
	}

	/**
	 * The list is rebuilt on every call, in send order, so a size taken earlier serves as a
	 * baseline.
	 */
	private static List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ((BROADCAST + action).equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * Extras come in name, value pairs, so an odd count throws; idling the main looper delivers
	 * the broadcast before this returns.
	 */
	private static void send(String action, String... extras) {
		Intent intent = new Intent(BROADCAST + action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void dropPin(String sessionId, String question, GeoPoint point) {
		// For example, 40500000 micro-degrees goes out as the string 40.5.
		send("BROADCAST_DROP_PIN", "sessionId", sessionId, "question", question,
				"lat", String.valueOf(point.getLatitudeE6() / 1E6), "lon", String.valueOf(point.getLongitudeE6() / 1E6));
	}

	private static void touch(MapView map, int action, float x, float y) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// a touch on the marker of a pin that stands at the map's centre
	private static void tapCentre(MapView map) {
		// 16 pixels up should land inside a marker whose bounds put its bottom centre on the
		// point; a down then an up with no move between is handed to the overlays as a tap.
		touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2, map.getHeight() / 2 - 16);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2 - 16);
	}

	private static void assertBounds(MapView map, Intent intent) {
		// Each corner is the centre plus or minus half a span, in degrees: a centre latitude of 0
		// with a span of 20000000 gives latNE 10.0 and latSW -10.0.
		int lat = map.getMapCenter().getLatitudeE6(), lon = map.getMapCenter().getLongitudeE6();
		int latHalf = map.getLatitudeSpan() / 2, lonHalf = map.getLongitudeSpan() / 2;
		assertEquals((lat + latHalf) / 1E6, intent.getDoubleExtra("latNE", 0), 1E-9);
		assertEquals((lon + lonHalf) / 1E6, intent.getDoubleExtra("lonNE", 0), 1E-9);
		assertEquals((lat - latHalf) / 1E6, intent.getDoubleExtra("latSW", 0), 1E-9);
		assertEquals((lon - lonHalf) / 1E6, intent.getDoubleExtra("lonSW", 0), 1E-9);
	}

	/**
	 * 480 by 800 dp at mdpi, where one dp is one pixel.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void mapWindowOpensOnGpsFixWithScaledMargins() {
		// With both fixes set, the expected centre shows GPS is preferred to network.
		setFix(LocationManager.NETWORK_PROVIDER, 10, 20);
		setFix(LocationManager.GPS_PROVIDER, 48.5, 2.25);
		MapView map = open();
		assertEquals(6, map.getZoomLevel());
		assertEquals(new GeoPoint(48500000, 2250000), map.getMapCenter());
		// scale 1.5 of 320 wide: 63 above, 165 below
		assertEquals(63, ((Activity) map.getContext()).getWindow().getAttributes().y);
		assertEquals(480, map.getWidth());
		// The map fills what the two margins leave: 800 - 63 - 165 = 572.
		assertEquals(800 - 63 - 165, map.getHeight());
	}

	@Test
	public void mapCentresOnNetworkFixWithoutGpsAndStaysWithoutAny() {
		// With no fix the centre stays at MapView's initial 0,0; a later activity should centre on
		// a network-only fix.
		assertEquals(new GeoPoint(0, 0), open().getMapCenter());
		setFix(LocationManager.NETWORK_PROVIDER, -33.75, 151.5);
		assertEquals(new GeoPoint(-33750000, 151500000), open().getMapCenter());
	}

	@Test
	public void boundsGoOutAfterOpeningAndAfterEachDrag() {
		MapView map = open();
		// No bounds broadcast during setup; one once 100 ms of posted work has run.
		assertEquals(0, sent("BROADCAST_CHANGE_LATLON").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, sent("BROADCAST_CHANGE_LATLON").size());
		assertBounds(map, sent("BROADCAST_CHANGE_LATLON").get(0));

		GeoPoint before = map.getMapCenter();
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		// Counted after the down, so the single extra broadcast must come from the drag and the
		// release.
		int count = sent("BROADCAST_CHANGE_LATLON").size();
		touch(map, MotionEvent.ACTION_MOVE, 150, 100);
		touch(map, MotionEvent.ACTION_UP, 150, 100);
		// Dragging 50 pixels right pans west, so the longitude drops.
		assertTrue(map.getMapCenter().getLongitudeE6() < before.getLongitudeE6());
		assertEquals(count + 1, sent("BROADCAST_CHANGE_LATLON").size());
		assertBounds(map, sent("BROADCAST_CHANGE_LATLON").get(count));
	}

	@Test
	public void dropPinAddsPinsWithTheirQuestions() throws Exception {
		MapView map = open();
		dropPin("s1", "Where to eat?", new GeoPoint(40500000, -73250000));
		dropPin("s2", "Best museum?", new GeoPoint(1000000, 2000000));
		// another app, without the signer's permission, drops none
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		Intent intent = new Intent(BROADCAST + "BROADCAST_DROP_PIN").putExtra("sessionId", "s3").putExtra("lat", "1").putExtra("lon", "2");
		RuntimeEnvironment.getApplication().createPackageContext("com.example.other", 0).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		ChaChaItemizedOverlay overlay = (ChaChaItemizedOverlay) map.getOverlays().get(0);
		assertEquals(2, overlay.size());
		// Items keep drop order, and the decimal strings map back to the same micro-degrees.
		assertEquals("Where to eat?", overlay.getItem(0).getTitle());
		assertEquals(new GeoPoint(40500000, -73250000), overlay.getItem(0).getPoint());
		assertEquals("s2", overlay.getItem(1).getSessionId());
	}

	@Test
	public void removePinKeepsOpenedAndUnknownPins() {
		MapView map = open();
		dropPin("s1", "Opened?", map.getMapCenter());
		dropPin("s2", "Gone?", new GeoPoint(1000000, 2000000));
		dropPin("s3", "Kept?", new GeoPoint(3000000, 4000000));
		// The tap opens s1's balloon first, so s1 is expected to survive its own removal; s2 goes,
		// and the unknown id changes nothing.
		tapCentre(map);
		send("BROADCAST_REMOVE_PIN", "sessionId", "s2");
		send("BROADCAST_REMOVE_PIN", "sessionId", "s1");
		send("BROADCAST_REMOVE_PIN", "sessionId", "nobody");
		ChaChaItemizedOverlay overlay = (ChaChaItemizedOverlay) map.getOverlays().get(0);
		assertEquals(2, overlay.size());
		assertEquals("s1", overlay.getItem(0).getSessionId());
		assertEquals("s3", overlay.getItem(1).getSessionId());
	}

	@Test
	public void tapOnPinOpensItsBalloon() {
		MapView map = open();
		dropPin("s1", "Far away?", new GeoPoint(1000000, 2000000));
		dropPin("s2", "Where to eat?", map.getMapCenter());
		tapCentre(map);
		// The balloon is expected as the map's only child view, holding the tapped pin's question.
		assertEquals(1, map.getChildCount());
		assertTrue(((TextView) map.getChildAt(0)).getText().toString().contains("Where to eat?"));
		assertEquals(1, sent("BROADCAST_INFOWINDOW_OPENED").size());
		assertEquals("s2", sent("BROADCAST_INFOWINDOW_OPENED").get(0).getStringExtra("sessionId"));
	}

	@Test
	public void tapOnBalloonSendsQuestionClicked() {
		MapView map = open();
		dropPin("s1", "Where to eat?", map.getMapCenter());
		tapCentre(map);
		// performClick runs the balloon's click listener without any touch.
		map.getChildAt(0).performClick();
		assertEquals(1, sent("BROADCAST_QUESTION_CLICKED").size());
		assertEquals("s1", sent("BROADCAST_QUESTION_CLICKED").get(0).getStringExtra("sessionId"));
	}
}
