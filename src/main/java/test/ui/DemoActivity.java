/*
 * Hosts a KMap view with a hidden control panel whose buttons change map settings, drop random
 * overlays on the map, or open dialogs that lead to search queries. The query's request code and
 * the checked radio id come back through onActivityResult. That method builds one Runnable per
 * pair of codes and runs it on a new Thread against the SearchManager. Results return to the UI
 * thread through mHandler messages or addOverlayOnUi. Query markers pile up in mylayer, which
 * worker threads fill through its synchronized addItem, while customBalloon holds the one balloon
 * drawn for a tapped marker. onCreate must run first, since every other path uses the mapView,
 * layers and manager it sets up.
 */
package test.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.teltatra.chungju_client.R;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import kt.service.AddressInfo;
import kt.service.AddressStepInfo;
import kt.service.CoordInfo;
import kt.service.DetailPOIInfo;
import kt.service.MainPOIInfo;
import kt.service.POIInfo;
import kt.service.PRouteInfo;
import kt.service.PRouteInfoList;
import kt.service.ResponseData;
import kt.service.ResultData;
import kt.service.ReverseGeocodeInfo;
import kt.service.SRouteInfo;
import kt.service.SearchException;
import kt.service.SearchManager;
import kt.service.ThemeCodeInfo;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Circle;
import beldatro.android.map.overlay.Image;
import beldatro.android.map.overlay.ImageLayer;
import beldatro.android.map.overlay.Label;
import beldatro.android.map.overlay.LabelsLayer;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polygon;
import beldatro.android.map.overlay.Polyline;
import beldatro.android.utils.Projection;

/**
 * KMap SDK 활용한 Android Sample Code<br/>
 * <br/>
 * android.app.Activity<br/>
 * Demo screen that opens query dialogs and reacts to map and overlay touches. A tapped marker gets
 * a single balloon drawn above it.
 */
public class DemoActivity extends Activity implements View.OnClickListener, MapEventListener, OverlayEventListener{

	private Animation animation;
	Drawable balloon2;
	Drawable blueCircle;
	private Button button;
	Circle c;
	
	/**
	 * Panel inflated in onCreate and laid over the map as a second content view. It starts GONE,
	 * onCreateOptionsMenu flips it, and onClick hides it again after handling any button.
	 */
	View controlView;
	/**
	 * The balloon most recently added for a marker touch, or null. A marker touch replaces it with
	 * a new one, and onTouch(Pixel) removes it and sets the field back to null. Removal on a
	 * balloon touch, or inside CustomBalloon.onTouchEvent, leaves the field pointing at the
	 * removed object.
	 */
	CustomBalloon customBalloon;
	Drawable leftIcon;
	Marker m;
	/**
	 * Passed together with blueCircle to showUserLocation when the location button turns tracking
	 * on.
	 */
	Drawable mapDirection;
	Drawable mapRedDirection;
	/**  K 지도를 담당 하는 View */
	KMap mapView;
	/**
	 * List obtained from mapView.getOverlays(). Circles, polygons, polylines and the three layers
	 * are added to it. The reset case reads it again after removeAllOverlays, before re-adding the
	 * layers.
	 */
	List overlays;
	Drawable poi_blue;
	Drawable poi_green;
	Drawable poi_red;
	Drawable redCircle;
	Drawable rightIcon;
	RadioGroup tempRG;
	Bounds testBounds;
	
	/**
	 * Built while the activity object is constructed, which Android does on the main thread, so
	 * handleMessage runs there. The worker Runnables in onActivityResult send messages to it
	 * instead of touching views themselves.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				mapView.invalidate();
				break;
			}
			case 1: {
				// arg1 is the request code the worker chose (108, 308, 601 or 602) and picks the
				// dialog title. obj is the ArrayList of display strings. The dialog is created and
				// shown here on the UI thread, since the worker thread cannot do that.
				onCreateCustomDialog(msg.arg1, msg.obj).show();
				break;
			}
			case 2: {
				// For what == 2, obj must be a String, or the cast throws. Code 0 only redraws and
				// code 1 shows the result list of arg1. Other codes are ignored.
				String result = (String)msg.obj;
				Toast.makeText(DemoActivity.this, result, Toast.LENGTH_LONG).show();
				break;
			}
			}
		};
	};
	
	// POI 테스트	
	int degree = 0;
	/**
	 * Shared source for the random screen positions, colours, sizes and point counts used by
	 * randomPoints and by the overlay buttons in onClick.
	 */
	Random r = new Random();
	/**
	 * Every query whose items carry coordinates adds its markers to this layer from the worker
	 * thread.
	 * Its focus indexes are read on each overlay touch.
	 */
	MarkerLayerSample mylayer = new MarkerLayerSample();
	/**
	 * Holds Image items from the image button. Unlike mylayer, it keeps the layer's built-in
	 * balloon on, as set in onCreate.
	 */
	IconLayerSample iconlayer = new IconLayerSample();
	/**
	 * Holds the labels that the label button places at the map centre.
	 */
	LabelLayerSample labelslayer = new LabelLayerSample();
	/**
	 * Key handed to the SearchManager constructor in onCreate.
	 */
	String userKey = "YOUR_USER_KEY";
	
	/**  검색 API  서비스 담당 매니저*/
	SearchManager manager = null;

	// Rotates the map with the orientation sensor
	SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Only orientation events act here. For that sensor, values[0] is the azimuth in
			// degrees, and it goes straight to setAngle so the map turns with the device heading.
			// The rotate buttons' running degree is not updated by this path.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				mapView.setAngle(event.values[0]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The window feature is requested before any content is set, and the
		// layout must be set before findViewById can find the map. The layers are configured
		// before they join the overlay list.
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is added, so this call has to stay
		// ahead of setContentView and addContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// FILL_PARENT on both axes. It is used below so the control panel covers the whole window
		// on top of the map layout.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(R.layout.demo_main);
		// The map view comes from the demo_main layout. It has to be found here, before any of the
		// mapView calls below.
		mapView = (KMap) findViewById(R.id.demo_map);

		// Initial view: zoom level 10, centred on a fixed Coord given in the map's own x/y units.
		mapView.setZoomLevel(10);
		// Registers this activity, which implements MapEventListener, with the map. The
		// Pixel-based touch, zoom, initialisation and bounds callbacks near the end of the class
		// then receive map events.
		mapView.dispatchMapEvent(this);
		Coord coord = new Coord( 957097.7f, 1943966.0f);
	    mapView.setMapCenter(coord);
	    
		// Inflated with no parent and hidden at first. addContentView then layers it over the
		// existing content using the full-window params.
		controlView = getLayoutInflater().inflate(R.layout.demo_panel, null);
		controlView.setVisibility(View.GONE);
		// Each panel button listed below, one per R.id.demo_ entry, sends its clicks to
		// onClick(View), which dispatches on the view id.
		addContentView(controlView, param);
		((Button) controlView.findViewById(R.id.demo_cadastral)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_road)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_satellite)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_hybrid)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_traffic)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_traffic_refresh)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_my_location)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_compass)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_north_up)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_hide1)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_hide2)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_res_1002)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_res_1001)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_res_1000)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_rotate_right)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_rotate_left)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_zoom_in)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_zoom_out)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_markers)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_image)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_circle)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_polygon)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_polyline)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_label)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_reset)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_distance)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_area)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_measure_off)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_query_name)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_query_consonant)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_query_theme)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_query_telno)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_convert)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_query_geocode)).setOnClickListener(this);
		((Button) controlView.findViewById(R.id.demo_route)).setOnClickListener(this);

		// Sample Marker
		poi_red = getBaseContext().getResources().getDrawable(R.drawable.demo_poi_red);
		poi_green = getBaseContext().getResources().getDrawable(R.drawable.demo_poi_green);
		poi_blue = getBaseContext().getResources().getDrawable(R.drawable.demo_poi_blue);

		// blueCircle and mapDirection are the pair the location button passes to showUserLocation.
		blueCircle = getBaseContext().getResources().getDrawable(R.drawable.demo_blue_circle);
		mapDirection = getBaseContext().getResources().getDrawable(R.drawable.demo_map_direction);
		redCircle = getBaseContext().getResources().getDrawable(R.drawable.demo_red_circle);
		mapRedDirection = getBaseContext().getResources().getDrawable(R.drawable.demo_map_red_direction);

		// Kept so that overlays can be added without asking the map each time. The reset case
		// refreshes it.
		overlays = mapView.getOverlays();

		// POI 테스트
		mylayer.setEnableBalloon(false); // 말풍선 설정
		// With the layer's own balloon off, marker touches reach onTouch(Overlay, ...), which
		// draws a CustomBalloon in its place.
		mylayer.dispatchOverlayEvent(this);

		// The image layer keeps the library balloon and also reports its touches to this activity.
		iconlayer.setEnableBalloon(true);
		iconlayer.dispatchOverlayEvent(this);
		
		// Labels report their touches here too. Their balloon setting is left at the layer's
		// default.
		labelslayer.dispatchOverlayEvent(this);

		// The three layers join the overlay list in this order. The reset case clears them and
		// re-adds them in the same order.
		overlays.add(mylayer);
		overlays.add(iconlayer);
		overlays.add(labelslayer);
		
		// Two fixed sample markers titled "1" and "2", so the marker layer has content before any
		// query runs.
		Marker marker = new Marker(new Coord(961381.0f, 1945605.0f));
		marker.setTitle("1");
		
		Marker marker1 = new Marker(new Coord(960138.0f, 1945129.0f));
		marker1.setTitle("2");

		// These join the layer directly. They stay until the reset button empties the layer.
		mylayer.addItem(marker);
		mylayer.addItem(marker1);
		
		// 검색 라이브러리 생성
		manager = new SearchManager(userKey);

		mapView.getMaxZoomLevel();
		// Logs memory in MiB: native heap allocated plus Java heap in use (total minus free), cast
		// to float and divided by 1024 twice. For example, 10,485,760 native bytes plus 5,242,880
		// Java bytes prints 15.0. The system root directory is appended after the figure.
		Log.i("LTG", "current size 1:" + (float) (Debug.getNativeHeapAllocatedSize() + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024.00/ 1024.00 + "/ " + Environment.getRootDirectory());
		// Starts at HD_RESOLUTION, the same value the demo_res_1002 button sets.
		mapView.setMapResolution(KMap.HD_RESOLUTION);
		mapView.getMapCenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Serves as the panel toggle: each call flips controlView between VISIBLE and GONE.
		// Returning false means no options menu is displayed.
		super.onCreateOptionsMenu(menu);
		if (controlView.isShown()) {
			controlView.setVisibility(View.GONE);
		} else {
			controlView.setVisibility(View.VISIBLE);
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case acts on mapView or on a layer. After the switch, the panel is hidden whatever
		// was pressed, including ids no case handles.
		switch (v.getId()) {
		case R.id.demo_cadastral:
			// These three toggles read the current state and set its opposite, so pressing the
			// same button twice returns to the starting state.
			mapView.setCadastral(!mapView.isCadastral());
			break;
		case R.id.demo_hybrid:
			mapView.setHybrid(!mapView.isHybrid());
			break;
		case R.id.demo_traffic:
			mapView.setTraffic(!mapView.isTraffic());
			break;
		case R.id.demo_satellite:
			// Satellite and road share one flag. The button for the mode already shown only toasts
			// that mode's max zoom level; the other button switches modes.
			if (mapView.isSatellite()) {
				Toast.makeText(this, "satelliteMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
			} else {
				mapView.setSatellite(true);
			}
			break;
		case R.id.demo_road:
			if (mapView.isSatellite()) {
				mapView.setSatellite(false);
			} else {
				Toast.makeText(this, "roadMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.demo_traffic_refresh:
			mapView.refreshTrafficMap();
			break;
		case R.id.demo_my_location:
			// Toggles tracking: stops it if it is on, otherwise starts it with the blue circle and
			// direction drawables.
			if (mapView.isUserLocationEnabled()) {
				mapView.stopUserLocation();
			} else {
				mapView.showUserLocation(blueCircle, mapDirection);
			}
			break;
		case R.id.demo_compass:
			// The second test is the complement of the first, so each press switches between
			// TYPE_COMPASS_TRACE and TYPE_BASE. Coming from north-up, a press moves to compass,
			// because the type differs from TYPE_COMPASS_TRACE.
			if (mapView.getUserLocationType() != KMap.UserLocationType.TYPE_COMPASS_TRACE) {
				mapView.setUserLocation(KMap.UserLocationType.TYPE_COMPASS_TRACE);
			} else if (mapView.getUserLocationType() == KMap.UserLocationType.TYPE_COMPASS_TRACE) {
				mapView.setUserLocation(KMap.UserLocationType.TYPE_BASE);
			}
			break;

		case R.id.demo_north_up:
			// Sets north-up tracking on every press. There is no toggle back on this button.
			mapView.setUserLocation(KMap.UserLocationType.TYPE_NORTH_UP_TRACE);
			break;

		case R.id.demo_res_1002:
			// The three resolution buttons each set one fixed constant rather than cycling through
			// them.
			mapView.setMapResolution(KMap.HD_RESOLUTION);
			break;
		case R.id.demo_res_1001:
			mapView.setMapResolution(KMap.NORMAL_BIC_FONT);
			break;
		case R.id.demo_res_1000:
			mapView.setMapResolution(KMap.NORMAL_SMALL_FONT);
			break;

		case R.id.demo_zoom_in:
			mapView.zoomIn();
			break;
		case R.id.demo_zoom_out:
			mapView.zoomOut();
			break;
		case R.id.demo_rotate_right:
			// degree is not reset or wrapped. Each press adds or subtracts 15 and passes the new
			// total, so 30 becomes 45 and 45 is sent. Five right presses from the start give 75,
			// and a left press after that gives 60.
			mapView.setAngle(degree += 15);
			break;
		case R.id.demo_rotate_left:
			mapView.setAngle(degree -= 15);
			break;
		case R.id.demo_image:
		{
			// One random on-screen point, from randomPoints(1), becomes the image position.
			Image testIcon=new Image(randomPoints(1)[0], getResources().getDrawable(R.drawable.demo_test_icon));
			testIcon.setTitle("testIcon");
			// Square size in pixels, from 50 to 99. Math.random() is below 1, so the product is
			// below 50 and the int cast truncates it. For example, 0.37 gives 18.5, which
			// truncates to 18, plus 50 gives 68.
			int size=(int)(Math.random()*50)+50;
			testIcon.setIconSize(new Pixel(size, size));
			// Added to iconlayer on the UI thread. invalidate then asks for a redraw so the image
			// appears at once.
			iconlayer.addItem(testIcon);
			mapView.invalidate();
		}
		break;		
		case R.id.demo_markers:
			// Adds 500 untitled markers, each at a separately drawn random screen pixel converted
			// to a map Coord. One invalidate after the loop covers all of them.
			for (int i = 0; i < 500; i++) {
				Coord coord = randomPoints(1)[0];
				Marker marker = new Marker(randomPoints(1)[0]);
				mylayer.addItem(marker);
			}
			mapView.invalidate();
			
			break;
		case R.id.demo_circle:
		{
			// The radius is r.nextInt(30000) divided by the zoom level plus one, in integer
			// arithmetic, so it shrinks as the zoom level rises: 22000 at level 10 gives 2000.
			// Each colour channel from nextInt(255) lies between 0 and 254.
			Circle circle = new Circle(randomPoints(1)[0], Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)),  r.nextInt(30000) / (mapView.getZoomLevel() + 1));
			// Fill opacity 100, and a stroke colour drawn separately from the fill.
			circle.setFillOpacity(100);
			circle.setStrokeColor(Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			Log.i("LTG", "circle!!!");
			// Circles, polygons and polylines go straight into the map's overlay list instead of a
			// layer. In the shown code, only the reset button's removeAllOverlays clears them.
			overlays.add(circle);
			circle.dispatchOverlayEvent(this);
			mapView.invalidate();
		}
			break;
		case R.id.demo_polygon:
		{
			// randomPoints(0) yields 3 to 1002 clustered points. The two colours are drawn
			// separately, and the last argument is 1, 2 or 3.
			Polygon polygon = new Polygon(randomPoints(0), Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)), Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)), r.nextInt(3)+1);
			polygon.dispatchOverlayEvent(this);
			overlays.add(polygon);
			mapView.invalidate();
		}

			break;
		case R.id.demo_polyline:
			// Same cluster generator. The int argument runs from 5 to 9, and one random colour is
			// passed.
			Polyline polyline = new Polyline(randomPoints(0), r.nextInt(5)+5, Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			polyline.dispatchOverlayEvent(this);
			overlays.add(polyline);
			mapView.invalidate();

			break;
		case R.id.demo_label:
			// Label "TEST Label" at the current map centre, with size 18 and a random colour.
			Label label = new Label("TEST Label", mapView.getMapCenter(), 18, Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			labelslayer.addItem(label);
			mapView.invalidate();
			break;
			
		case R.id.demo_reset:
			// removeAllOverlays drops every overlay, including circles, shapes and route lines.
			// The list is then read again, the three layers are emptied, and they are added back
			// so buttons and queries still have targets.
			mapView.removeAllOverlays();
			overlays =mapView.getOverlays();
			// The layers are re-added as the same objects, so emptying them here is what keeps
			// their old items from reappearing.
			mylayer.removeAll();
			iconlayer.removeAll();
			labelslayer.removeAll();
			overlays.add(mylayer);
			overlays.add(iconlayer);
			overlays.add(labelslayer);
			break;
		case R.id.demo_query_name:
			// These codes choose the radio set in onCreateCustomDialog(int). They travel on as the
			// request code, so onActivityResult's outer switch uses the same numbers.
			onCreateCustomDialog(100).show();
			break;
		case R.id.demo_query_consonant:
			onCreateCustomDialog(200).show();
			break;
		case R.id.demo_query_theme:
			onCreateCustomDialog(300).show();
			break;
		case R.id.demo_query_telno:
			onCreateCustomDialog(400).show();
			break;
		case R.id.demo_query_geocode:
			onCreateCustomDialog(500).show();
			break;
		case R.id.demo_convert:
			// 601 and 602 take their own paths. 601 builds a form that calls onActivityResult
			// directly; 602 starts the route activity.
			onCreateCustomDialog(601).show();
			break;
		case R.id.demo_route:
			onCreateCustomDialog(602).show();
			break;
		case R.id.demo_distance:
			// The two measuring modes are switched on separately. The off button clears both.
			mapView.setDistanceUIMode(true);
			break;
		case R.id.demo_area:
			mapView.setSizeUIMode(true);
			break;
		case R.id.demo_measure_off:
			mapView.setDistanceUIMode(false);
			mapView.setSizeUIMode(false);
			break;
		default:
			break;
		}
		// Hiding the panel here means every button press also closes it.
		controlView.setVisibility(View.GONE);

	}

	/**
	 * requestCode 와 resultCode 에 해당 하는 결과값을  처리 한다.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		// Picks one Runnable from requestCode and resultCode, then starts it on a new Thread after
		// the switch, so SearchManager's network calls stay off the UI thread. The parameters are
		// final so the anonymous Runnables can still read them after this method returns. Each
		// Runnable reports back only through mHandler: what 2 with a text on failure, what 0 after
		// adding markers, or what 1 with strings for a list dialog.
		Log.i("LTG","requestCode:"+requestCode+"/ resultCode:"+resultCode);
		// Stays null when no case matches. new Thread(null) then runs nothing, and the result is
		// dropped.
		Runnable r_query = null;
		// The outer value is the request code from onCreateCustomDialog(int). 100, 200, 300, 400,
		// 500 and 602 come back from started activities; 601 and the 308 theme-list case arrive by
		// a direct call. Each inner switch expects a resultCode equal to one of that dialog's
		// radio ids.
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			// Rectangle search by name. The name and the four bounds come from extras that the
			// query activity puts on data.
			case 101: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						// keys and values are read as parallel arrays. The loop below takes its
						// length from keys and indexes values with the same i, so values must hold
						// at least as many entries as keys.
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						// A missing bound extra becomes 0F rather than failing.
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						// A fresh local map is built on every run, so options from the previous
						// query are not carried over here.
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						// Only non-empty values become options: keys {"a","b"} with values
						// {"1",""} give a map holding only a=1. A repeated key keeps its last
						// non-empty value, because put overwrites.
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {						
							// Blocking call on this worker thread. It may throw SearchException,
							// SocketTimeoutException or any other exception, and each is turned
							// into a toast below.
							rd = manager.queryRecByName(name, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							// Only this case also prints the stack trace. The toast text is
							// "searchException:", then the resultCode, "=" and getErrormsg(), so
							// code 101 gives "searchException:101=" followed by the message.
							e.printStackTrace();
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							// what 2 shows the text as a long toast on the UI thread. return skips
							// all result handling.
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							// Timeouts get their own prefix, so the toast tells them apart from
							// other failures.
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							// This catch must stay after the two narrower ones, since Java rejects
							// a catch of a subclass placed after its superclass.
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						// A null response adds nothing and sends no message.
						if (rd != null) {
							// From here on, data is the ResultData. This local hides the Intent
							// parameter for the rest of the block, which works because every extra
							// was read above.
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							// Logs count, total and the response's id, no, errcd and errmsg under
							// tag LTG. None of them is checked, so markers are built whatever
							// errcd holds.
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							// Each element is cast to POIInfo. An element of another type would
							// throw ClassCastException on this thread.
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							// One titled marker per result, added from this worker thread through
							// mylayer's synchronized addItem.
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							// The markers were added off the UI thread, so the redraw is requested
							// by message what 0, whose handler calls invalidate on the UI thread.
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Polygon search by name. The polygon extra is text of "x,y" pairs separated by
			// semicolons.
			case 102: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						String polygon = data.getStringExtra("polygon");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						
						// Parses "1,2;3,4" into Coord(1,2) and Coord(3,4). This runs before the
						// try, so a pair without a comma or an unparsable number throws out of run
						// instead of becoming a toast.
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}
						ResponseData rd = null;
						try {
							// The parsed vertex array is sent as given; no closing point is
							// appended.
							rd = manager.queryPolyByName(name, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							// Unlike the rectangle case, no stack trace is printed. The message
							// still carries the resultCode.
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data
									.getCount();
							int total = data
									.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler
									.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 103: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						// addrcd is passed through as text, without parsing.
						String addrcd = data.getStringExtra("addrcd");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
									
						ResponseData rd = null;
						try {
							// Name search restricted by the address code.
							rd = manager.queryAddrByName(name, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 104: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						// Centre and radius default to 0 when absent. The radius is read as an
						// int, not a float.
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							// Radius search around (x, y) with the int radius.
							rd = manager.queryRadiusByName(name, x,y,radius , optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 105: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						// The near search takes only a point, with no radius.
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Marker building and redraw follow the same pattern as the other name
							// searches.
							rd = manager.queryNearByName(name,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 106: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						// lineString uses the same "x,y;x,y" text layout as the polygon extra.
						String lineString = data.getStringExtra("lineString");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						// The vertices form the line in the order given. Like the polygon parse,
						// this sits outside the try.
						String[] tmp = lineString.split(";");
						Coord[] lineCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryLineByName(name, lineCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 107: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						// Plain name search with no geometry; only the name and the options are
						// read.
						String name = data.getStringExtra("name");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryByName(name, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 108: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						// The detail lookup is keyed by idpoi alone.
						String idpoi = data.getStringExtra("idpoi");
						// Unlike the other cases, keys and values are checked for null here before
						// the loop.
						if (keys != null && values != null) {
							final HashMap<String, String> optionalParameter = new HashMap<String, String>();
							for (int i = 0, len = keys.length; i < len; i++) {
								if (values[i] != null
										&& values[i].length() > 0)
									optionalParameter.put(keys[i], values[i]);
							}
						}
						ResponseData rd = null;
						try {
							rd = manager.queryDetailPOI(idpoi);
						} catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();	
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							// Detail results become text lines, not markers, so nothing is added
							// to mylayer.
							ArrayList<String> addinfo = new ArrayList<String>();
							int len = result.size();
							for (int i = 0; i < len; i++) {
								DetailPOIInfo poi  = (DetailPOIInfo) result.get(i);
								// Each line reads "AddNm(AddCd):AddContents", and String.valueOf
								// turns a null name into "null". A name "Parking", code "P1" and
								// contents "Yes" give "Parking(P1):Yes".
								addinfo.add(new StringBuilder(String.valueOf(poi.getAddNm())).append("(").append(poi.getAddCd())
													.append("):").append(poi.getAddContents()).toString());
							}
							// arg1 108 selects the DetailPOI title in onCreateCustomDialog(int,
							// Object). The -1 in arg2 is never read by mHandler.
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 108, -1,
									addinfo));
						}
					}
				};
			}
				break;
			}
			// Ends the 100 block. A resultCode with no inner case leaves r_query null.
			break;
		case 200:
			switch (resultCode) {
			// The consonant searches mirror the name searches case for case, with the consonant
			// extra in place of the name.
			case 201: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");                        // String 값을 가져옴.
						float minX = data.getFloatExtra("minX", 0F);                               // float 값을 가져옴.
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();                       // HashMap 형태로 선언
						for (int i = 0, len = keys.length; i < len; i++) {                        // 배열 인덱스를 for문으로 돌면서
							if (values[i] != null                                       // 비어있지 않은 값만
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);            // 각각의 'key-value' 값을 매핑하여 추가
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryRecByConsonant(consonant, minX, minY, maxX, maxY, optionalParameter);   // 자음인덱스검색 서비스 메소드 호출
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							// From this point, data names the ResultData, as in the other cases.
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);		         // 결과 로그 처리
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 202: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");
						// polygon follows the "x,y;x,y" layout parsed below.
						String polygon = data.getStringExtra("polygon");	
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = polygon.split(";");                              // polygon 좌표값을 ';' 기준으로 분리
						Coord[] polyCoords = new Coord[tmp.length];                     // 좌표 개수만큼 Coord 배열 선언
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) { 
							String[] tmp2 = tmp[i].split(",");                          // x,y 좌표는 ','를 기준으로 분리 
							float x = Float.parseFloat(tmp2[0]);                        // x 좌표값을 float타입으로 변환
							float y = Float.parseFloat(tmp2[1]);                        // y 좌표값을 float타입으로 변환
							polyCoords[i] = new Coord(x,y);                         // x,y 좌표값을 polyCoords에 저장
						}					
						ResponseData rd = null;
						try {						
							// The polygon was parsed before this try, so malformed polygon text
							// never reaches these catches.
							rd = manager.queryPolyByConsonant(consonant, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 203: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");
						String addrcd = data.getStringExtra("addrcd");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
									
						ResponseData rd = null;
						try {	
							// addrcd goes through as text, and the options map goes unchanged.
							rd = manager.queryAddrByConsonant(consonant, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 204: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						// The radius defaults to 0 when the extra is missing.
						int radius = data.getIntExtra("radius", 0);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							// Consonant search with an int radius around (x, y).
							rd = manager.queryRadiusByConsonant(consonant, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList(); 
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 205: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Point-only search; no radius extra is read.
							rd = manager.queryNearByConsonant(consonant,x,y, optionalParameter);
							}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 206: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						// lineString is parsed below exactly like the polygon text.
						String lineString = data.getStringExtra("lineString");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = lineString.split(";");                   // lineString으로 선의 좌표값을 저장하는 변수 선언
						Coord[] lineCoords = new Coord[tmp.length];             // lineString 좌표값에 따른 Coord 배열 선언
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(","); 
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryLineByConsonant(consonant, lineCoords, optionalParameter);     // 자음인덱스 선검색 메소드 호출
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 207: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Consonant search with no area limit.
							rd = manager.queryByConsonant(consonant, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		case 300:
			switch (resultCode) {
			// The theme searches repeat the same shapes, with thcd as the search term.
			case 301: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						// thcd is read as a string and passed on unchanged.
						String thcd = data.getStringExtra("thcd");
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {						
							// The rectangle bounds default to 0F, as in the other rectangle cases.
							rd = manager.queryRecByTheme(thcd, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 302: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd  = data.getStringExtra("thcd");
						String polygon = data.getStringExtra("polygon");	
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						// Same semicolon-and-comma parse as the name polygon, also outside the
						// try.
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryPolyByTheme(thcd, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 303: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd  = data.getStringExtra("thcd");
						String addrcd = data.getStringExtra("addrcd");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {	
							// Theme search within an address code.
							rd = manager.queryAddrByTheme(thcd, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList(); 
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 304: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd   = data.getStringExtra("thcd");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							// Theme search in a circle with an int radius.
							rd = manager.queryRadiusByTheme(thcd, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 305: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Theme search near a point.
							rd = manager.queryNearByTheme(thcd,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 306: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						String lineString = data.getStringExtra("lineString");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = lineString.split(";");
						Coord[] lineCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							// Theme search along the parsed line.
							rd = manager.queryLineByTheme(thcd, lineCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 307: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Theme search with no area limit.
							rd = manager.queryByTheme(thcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			
			// Reached directly from the theme dialog with resultCode 308. data is then an Intent
			// that was never started, and no extra is read from it here.
			case 308: {
				r_query= new Runnable() {
					public void run() {
						ResponseData rd = null;
						try {
							// Takes no parameters. The catches below still tag errors with
							// resultCode 308.
							rd = manager.queryThemeCodeList();
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							// Results become strings of the form "ThCd:ThId=ThNm" for the list
							// dialog. For example, code "A1", id 7 and name "Cafe" give
							// "A1:7=Cafe".
							ArrayList<Object> result = data.getInfoList();
							ArrayList<String> thcdlist = new ArrayList<String>();
							int len = result.size();
							for (int i = 0; i < len; i++) {
								ThemeCodeInfo th  = (ThemeCodeInfo) result.get(i);
								thcdlist.add(new StringBuilder(String.valueOf(th.getThCd())).append(":").append(th.getThId()).append("=")
													.append(th.getThNm()).toString());
							}
							// arg1 308 picks the ThemeCodeList title.
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 308, -1,
									thcdlist));
						}
					}
				};
			}
				break;
			}
			break;
		case 400:
			switch (resultCode) {
			// The telephone searches follow the same pattern, with telno as the term.
			case 401: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {						
							// Rectangle search by telephone number.
							rd = manager.queryRecByTelNo(telno, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							// Same marker loop as elsewhere, with poi declared outside the loop.
							POIInfo poi = null;
							Marker m = null;
							for (int i = 0; i < len; i++) {
								poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());							
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 402: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						String polygon = data.getStringExtra("polygon");	
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {						
							// Polygon telephone search. The polygon parse above runs outside the
							// try.
							rd = manager.queryPolyByTelNo(telno, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 403: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						String addrcd = data.getStringExtra("addrcd");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {	
							// Telephone search within an address code.
							rd = manager.queryAddrByTelNo(telno, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 404: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							// Telephone search with an int radius around (x, y).
							rd = manager.queryRadiusByTelNo(telno, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 405: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Telephone search near a point.
							rd = manager.queryNearByTelNo(telno,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 406: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Telephone search with no area limit.
							rd = manager.queryByTelNo(telno, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							data.getCount();
							data.getTotalCount();
							rd.getId();
							rd.getErrcd();
							rd.getErrmsg();
							rd.getNo();
							// Unlike the other cases, nothing is logged here before the markers
							// are built.
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		case 500:
			switch (resultCode) {
			// Geocode: an address string returns AddressInfo items.
			case 501: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String addr = data.getStringExtra("addr");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}	
						
						ResponseData rd = null;
						try {
							// Sends the text address plus the options.
							rd = manager.geocode(addr, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// Geocode items are AddressInfo, so titles come from getAddress
								// and positions from getAddressCoord.
								AddressInfo poi  = (AddressInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getAddress());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 502: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						// Unlike the float extras elsewhere, x and y arrive as strings and are
						// parsed inside the try, so a missing or non-numeric value is reported as
						// an Exception message.
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							float x = Float.parseFloat(data.getStringExtra("x"));
							float y = Float.parseFloat(data.getStringExtra("y"));
							// Reverse lookup of the point parsed just above.
							rd = manager.rgecode(x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);

							result = data.getInfoList();
							
							// Each ReverseGeocodeInfo carries both a POI list and an address list,
							// and both become markers.
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// One lookup can yield many markers: one per POI and one per
								// address.
								ReverseGeocodeInfo info = (ReverseGeocodeInfo) result.get(i);						
								ArrayList<MainPOIInfo> poilist = info.getPoiInfoList();
								ArrayList<AddressInfo> addlist = info.getAddressInfoList();
								// These counts are only logged. The loops below use the list sizes
								// instead.
								int acnt = info.getAddrCount();
								int pcnt = info.getPoiCount();
								Log.i("LTG","info count : "+acnt+"/"+pcnt);
								// POI markers take getPoiName as their title; address markers
								// below take getAddress.
								int innerLen = poilist.size();
								for ( int j = 0;j <innerLen;j++) {
									MainPOIInfo poi = poilist.get(j);
									m = new Marker(poi.getPoiCoord());
									m.setTitle(poi.getPoiName());
									mylayer.addItem(m);
								}
								innerLen = addlist.size();
								for ( int j = 0;j <innerLen;j++) {
									AddressInfo poi = addlist.get(j);
									m = new Marker(poi.getAddressCoord());
									m.setTitle(poi.getAddress());
									mylayer.addItem(m);
								}
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 503: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String addr = data.getStringExtra("addr");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Converts an address string with addrToNaddr. The results are
							// AddressInfo, as with geocode.
							rd = manager.addrToNaddr(addr, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);

							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								AddressInfo poi  = (AddressInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getAddress());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 504: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						final HashMap<String, String> optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// The step geocode takes only the options map, so every input travels
							// as a key/value pair.
							rd = manager.geocodeByStep(optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							int len = result.size();
							
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// Each marker is titled with the full address from its
								// AddressStepInfo.
								AddressStepInfo poi  = (AddressStepInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getFullAddr());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		// Matched on requestCode only. onCreateCustomDialog calls this method directly, passing
		// 601 for both codes.
		case 601: {
			r_query= new Runnable() {
				public void run() {
					// These parses run inside the try, so a missing or non-numeric value is
					// reported as an Exception message.
					ResponseData rd;
					try {
						// Strings from the form's EditTexts, which the dialog pre-fills with
						// 955334, 1945041, 0 and 4.
						float x = Float.parseFloat(data.getStringExtra("x"));
						float y = Float.parseFloat(data.getStringExtra("y"));
						// Coordinate types are parsed as ints and handed to SearchManager.
						int fromCoordType = Integer.parseInt(data.getStringExtra("inCoordType"));
						int toCoordType = Integer.parseInt(data.getStringExtra("outCoordType"));
						// No options map is built for this call.
						rd = manager.convertCoord(x, y, fromCoordType, toCoordType);
					} catch (SearchException e) {
						StringBuffer sb = new StringBuffer();
						sb.append("searchException:");
						// Tagged with requestCode, so the toast reads "searchException:601="
						// followed by the message.
						sb.append(requestCode);
						sb.append("=");
						sb.append(e.getErrormsg());
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
						return;
					} 
					catch (SocketTimeoutException e) {
						String msg = "SocketTimeoutException:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					}catch (Exception e) {
						String msg = "Exception:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					} 
					if (rd != null) {
						ResultData data = rd.getResultData();
						int count = data.getCount();
						int total= data.getTotalCount();
						String id = rd.getId();
						String errcd = rd.getErrcd();
						String errmsg = rd.getErrmsg();
						String no = rd.getNo();
						Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
											.append("/common_id:").append(id)
											.append("/common_no:").append(no)
											.append("/common_errcd:").append(errcd)
											.append("/common_errmsg:").append(errmsg).toString()
								);

						// Each CoordInfo adds two lines. Type 4 with x 1.5 and y 2.5 gives "result
						// type:4" then "x:1.5 / y:2.5".
						ArrayList<Object> tmplist = data.getInfoList();
						ArrayList<String> result = new ArrayList<String>();
						int len = tmplist.size();
						for (int i = 0; i < len; i++) {
							CoordInfo poi  = (CoordInfo) tmplist.get(i);
							// The same values also go to the log, one line per item.
							Log.i("LTG","result type:"+poi.getCoordType()+"/x:"+poi.getCoord().getX()+"/y:"+poi.getCoord().getY());
							result.add(new StringBuilder("result type:").append(poi.getCoordType()).toString());
							result.add(new StringBuilder("x:").append(poi.getCoord().getX()).append(" / y:").append(poi.getCoord().getY()).toString());
						}
						// arg1 601 gives the ConvertCoord title.
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 601, -1,
								result));
					}else {
						// A null response is only logged; no toast or dialog appears.
						Log.i("LTG","result null");
					}
				}
			};
		}
			break;
		// Matched on requestCode alone. SX, SY, EX and EY are parsed inside the try, so a missing
		// or non-numeric one is reported as an Exception message.
		case 602: {
			r_query= new Runnable() {
				public void run() {
					// Options come from keys and values as elsewhere. The start and end points
					// arrive as strings and are parsed inside the try.
					String[] keys = data.getStringArrayExtra("keys");
					String[] values = data.getStringArrayExtra("values");
					final HashMap<String, String> optionalParameter = new HashMap<String, String>();
					for (int i = 0, len = keys.length; i < len; i++) {
						if (values[i] != null
								&& values[i].length() > 0)
							optionalParameter.put(keys[i], values[i]);
					}					
					ResponseData rd = null;
					try {
						float sx  = Float.parseFloat(data.getStringExtra("SX"));
						float sy  = Float.parseFloat(data.getStringExtra("SY"));
						float ex  = Float.parseFloat(data.getStringExtra("EX"));
						float ey  = Float.parseFloat(data.getStringExtra("EY"));
						// Route from (sx, sy) to (ex, ey).
						rd = manager.searchRoute(sx, sy, ex, ey, optionalParameter);
					} catch (SearchException e) {
						StringBuffer sb = new StringBuffer();
						sb.append("searchException:");
						// requestCode tags the error, so the toast reads "searchException:602="
						// followed by the message.
						sb.append(requestCode);
						sb.append("=");
						sb.append(e.getErrormsg());
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
						return;
					} 
					catch (SocketTimeoutException e) {
						String msg = "SocketTimeoutException:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					}catch (Exception e) {
						String msg = "Exception:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					} 
					if (rd != null) {
						ResultData data =rd.getResultData();
						int count = data.getCount();
						int total= data.getTotalCount();
						String id = rd.getId();
						String errcd = rd.getErrcd();
						String errmsg = rd.getErrmsg();
						String no = rd.getNo();
						Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
											.append("/common_id:").append(id)
											.append("/common_no:").append(no)
											.append("/common_errcd:").append(errcd)
											.append("/common_errmsg:").append(errmsg).toString()
								);												

						// Items are either SRouteInfo or handled as PRouteInfoList. Each adds
						// summary lines to the list and route lines to the map.
						ArrayList<Object> tmplist = data.getInfoList();

						ArrayList<String> result = new ArrayList<String>();
						int len = tmplist.size();
						for (int i = 0; i < len; i++) {
							Object obj = tmplist.get(i);
							// An SRouteInfo gives an "SRoute" header, three summary lines and its
							// polyline on the map.
							if ( obj instanceof SRouteInfo) {
								SRouteInfo srp = (SRouteInfo) obj;
								
								Log.i("LTG","result type:"+srp.getCoordType()+"/link count:"+srp.getLinkCount()+"/linkVer:"+srp.getLinkVersion());
								result.add("SRoute");
								result.add(new StringBuilder("CoordType:").append(srp.getCoordType()).toString());
								result.add(new StringBuilder("LinkCount:").append(srp.getLinkCount()).append(" / LinkVer: ").append(srp.getLinkVersion()).toString());
								result.add(new StringBuilder("TotalTime:").append(srp.getTotalTime()).append(" / TotalDist: ").append(srp.getTotalDistance()).toString());
								// The polyline is added through addOverlayOnUi, which defers the
								// list change to the UI thread.
								addOverlayOnUi(srp.getPolyline());
							}else {
								// Any item that is not an SRouteInfo is cast here.
								PRouteInfoList prp = (PRouteInfoList) obj;
								// Logs the four group counts before their lines are built.
								Log.i("LTG","result bus:"+prp.getBusCount()+"/ subway:"+prp.getSubwayCount()+"/ recommend:"+prp.getRecommendCount()+"/both:"+prp.getBothCount());
								int cnt = 0;
								//BUS
								result.add("PRoute");
								result.add(new StringBuilder("BusRouteCount:").append(prp.getBusCount()).toString());
								ArrayList<PRouteInfo> busroute = prp.getBusInfo();
								// The loops run to the reported count and index the list, so the
								// bus list must hold at least getBusCount() entries. The same
								// holds for the three groups below.
								cnt =prp.getBusCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = busroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									// Colour marks the group on the map: blue for bus, red for
									// subway, green for recommend and dark grey for both.
									line.setStrokeColor(Color.BLUE);
									addOverlayOnUi(line);
								}
								//Subway 
								result.add("=============");
								result.add(new StringBuilder("SubwayRouteCount:").append(prp.getSubwayCount()).toString());
								ArrayList<PRouteInfo> subwayroute = prp.getSubwayInfo();
								cnt =prp.getSubwayCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = subwayroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.RED);
									addOverlayOnUi(line);
								}
								//Recommend
								result.add("=============");
								result.add(new StringBuilder("RecommendRouteCount:").append(prp.getRecommendCount())
												.toString());
								ArrayList<PRouteInfo> recoroute = prp.getRecommendInfo();
								cnt =prp.getRecommendCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = recoroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.GREEN);
									addOverlayOnUi(line);
								}
								//Both(Bus와 Subway 노선정보 포함)
								result.add("=============");
								result.add(new StringBuilder("BothRouteCount:").append(prp.getBothCount()).toString());
								ArrayList<PRouteInfo> bothroute = prp.getBothInfo();
								cnt =prp.getBothCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = bothroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.DKGRAY);
									addOverlayOnUi(line);
								}						
							}
						}
						
						// arg1 602 gives the SearchRoute title. The polyline Runnables were queued
						// on the handler before this message.
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 602, -1,
								result));
					}else {
						Log.i("LTG","result null");
					}
				}
			};
		}
			break;
		}	
		// Each result gets its own thread, so queries running at the same time all add to the one
		// mylayer.
		Thread  t = new Thread(r_query);
		t.start();
		// Called after the thread starts. It passes the codes on to Activity's own handler, also
		// for the direct calls from the dialogs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a list of result strings. requestCode sets the title and list only for 601, 602, 108
	 * and 308; any other code returns a dialog with no title, view or button.
	 */
	protected AlertDialog onCreateCustomDialog(int requestCode, Object result) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);
		AlertDialog alert = builder.create();
		// result must be an ArrayList. ArrayAdapter shows each item's toString.
		ArrayList items = (ArrayList) result;
		// All four codes get the same list layout; only the title differs.
		switch (requestCode) {
		case 601:
			ListView list = new ListView(this);
			list.setAdapter( new ArrayAdapter(DemoActivity.this, android.R.layout.simple_list_item_1, items) );
			alert.setTitle("ConvertCoord");
			alert.setView(list);
			// The OK listener is empty, because an AlertDialog button dismisses the dialog by
			// itself.
			alert.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case 602:
			ListView list2 = new ListView(this);
			list2.setAdapter( new ArrayAdapter(DemoActivity.this, android.R.layout.simple_list_item_1, items) );
			alert.setTitle("SearchRoute");
			alert.setView(list2);
			alert.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
			case 108:
				ListView list3 = new ListView(this);
				list3.setAdapter( new ArrayAdapter(DemoActivity.this, android.R.layout.simple_list_item_1, items) );
				alert.setTitle("DetailPOI");
				alert.setView(list3);
				alert.setButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				break;
				
			case 308:
				ListView list4 = new ListView(this);
				list4.setAdapter( new ArrayAdapter(DemoActivity.this, android.R.layout.simple_list_item_1, items) );
				alert.setTitle("ThemeCodeList");
				alert.setView(list4);
				alert.setButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				break;
		} 
		
		return alert;
	}

	/**
	 * Builds the chooser for one query group. Each radio's id is the resultCode onActivityResult
	 * expects. OK starts the matching query activity with that id under "type" and with
	 * requestCode as the request code. 601 shows a coordinate form instead, 300 runs the theme
	 * list directly, and every variant gets a Cancel button.
	 */
	protected AlertDialog onCreateCustomDialog(final int requestCode) {
		// final so that the OK listeners can read the checked id when pressed.
		// getCheckedRadioButtonId returns -1 if nothing is checked.
		final RadioGroup group = new RadioGroup(DemoActivity.this);
		final RadioButton radio1;
		final RadioButton radio2;
		final RadioButton radio3;
		final RadioButton radio4;
	 	final RadioButton radio5;
		final RadioButton radio6;
		final RadioButton radio7;
		final RadioButton radio8;
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);

		// Created before the switch, which only adds a view and an OK button to it.
		AlertDialog alert = builder.create();

		// An unknown request code leaves the dialog empty apart from Cancel.
		switch (requestCode) {
		// Name choices 101 to 108. The ids double as the resultCodes of the 100 block.
		case 100:
			radio1 = new RadioButton(this);
			radio1.setId(101);
			radio1.setText("QUERY_REC_BY_NAME");
			group.addView(radio1);
			radio2 = new RadioButton(this);
			radio2.setId(102);
			radio2.setText("QUERY_POLY_BY_NAME");
			group.addView(radio2);
			radio3 = new RadioButton(this);
			radio3.setId(103);
			radio3.setText("QUERY_ADDR_BY_NAME");
			group.addView(radio3);
			radio4 = new RadioButton(this);
			radio4.setId(104);
			radio4.setText("QUERY_RADIUS_BY_NAME");
			group.addView(radio4);
			radio5 = new RadioButton(this);
			radio5.setId(105);
			radio5.setText("QUERY_NEAR_BY_NAME");
			group.addView(radio5);
			radio6 = new RadioButton(this);
			radio6.setId(106);
			radio6.setText("QUERY_LINE_BY_NAME");
			group.addView(radio6);
			radio7 = new RadioButton(this);
			radio7.setId(107);
			radio7.setText("QUERY_BY_NAME");
			group.addView(radio7);
			radio8 = new RadioButton(this);
			radio8.setId(108);
			radio8.setText("QUERY_DETAIL_POI");
			group.addView(radio8);
			
			// The group is wrapped in a ScrollView so its radios can scroll inside the dialog.
			ScrollView scroll = new ScrollView(this);
			scroll.addView(group);
			alert.setView(scroll);
			// "type" carries the checked id, 101 to 108 here, or -1 when nothing was picked.
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this, NameQueryActivity.class);
					intent.putExtra("type", group.getCheckedRadioButtonId());
					// requestCode 100 returns into onActivityResult's 100 block with the
					// activity's resultCode.
					DemoActivity.this.startActivityForResult(intent, requestCode);
				}
			});			  
			break;
			
		// Consonant choices 201 to 207. ConsonantQueryActivity returns to the 200 block.
		case 200:
			radio1 = new RadioButton(this);
			radio1.setId(201);
			radio1.setText("QUERY_REC_BY_CONSONANT");
			group.addView(radio1);
			radio2 = new RadioButton(this);
			radio2.setId(202);
			radio2.setText("QUERY_POLY_BY_CONSONANT");
			group.addView(radio2);
			radio3 = new RadioButton(this);
			radio3.setId(203);
			radio3.setText("QUERY_ADDR_BY_CONSONANT");
			group.addView(radio3);
			radio4 = new RadioButton(this);
			radio4.setId(204);
			radio4.setText("QUERY_RADIUS_BY_CONSONANT");
			group.addView(radio4);
			radio5 = new RadioButton(this);
			radio5.setId(205);
			radio5.setText("QUERY_NEAR_BY_CONSONANT");
			group.addView(radio5);
			radio6 = new RadioButton(this);
			radio6.setId(206);
			radio6.setText("QUERY_LINE_BY_CONSONANT");
			group.addView(radio6);
			radio7 = new RadioButton(this);
			radio7.setId(207);
			radio7.setText("QUERY_BY_CONSONANT");
			group.addView(radio7);
			
			ScrollView scroll3 = new ScrollView(this);
			scroll3.addView(group);
			alert.setView(scroll3);

			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this, ConsonantQueryActivity.class);
				      	intent.putExtra("type", group.getCheckedRadioButtonId());
				      	DemoActivity.this.startActivityForResult(intent, requestCode);
				}
			});		
			break;
			case 601:
				// final for the OK listener, which reads the form's four fields when pressed.
				final RelativeLayout convert_coord_layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.demo_convert, null);
				((EditText)convert_coord_layout.findViewById(R.id.demo_convert_x)).setText("955334");
				((EditText)convert_coord_layout.findViewById(R.id.demo_convert_y)).setText("1945041");
				((EditText)convert_coord_layout.findViewById(R.id.demo_convert_in)).setText("0");
				((EditText)convert_coord_layout.findViewById(R.id.demo_convert_out)).setText("4");
			
				ScrollView scroll6 = new ScrollView(this);
				scroll6.addView(convert_coord_layout);
				
				alert.setView(scroll6);

				// No activity is started here. The four strings go into a fresh Intent, and
				// onActivityResult is called straight away.
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String x = ((EditText)convert_coord_layout.findViewById(R.id.demo_convert_x)).getText().toString();
						String y = ((EditText)convert_coord_layout.findViewById(R.id.demo_convert_y)).getText().toString();
						String inCoordType = ((EditText)convert_coord_layout.findViewById(R.id.demo_convert_in)).getText().toString();
						String outCoordType = ((EditText)convert_coord_layout.findViewById(R.id.demo_convert_out)).getText().toString();
						
						// A bare Intent that names no component and is never started; it only
						// carries the form's strings.
						Intent intent = new Intent();
						intent.putExtra("x", x);
						intent.putExtra("y", y);
						intent.putExtra("inCoordType", inCoordType);
						intent.putExtra("outCoordType", outCoordType);
						
						// requestCode is passed as both codes, and the 601 case looks only at
						// requestCode.
						DemoActivity.this.onActivityResult(requestCode, requestCode, intent);
					}
				});	
				break;
			// Route choices: two radios whose ids go out as "type_opt".
			case 602:
				radio1 = new RadioButton(this);
				// Ids 0 and 1 are route options, not result codes.
				radio1.setId(0);
				radio1.setText("SEARCH_ROUTE_S");
				group.addView(radio1);
				radio2 = new RadioButton(this);
				radio2.setId(1);
				radio2.setText("SEARCH_ROUTE_P");
				group.addView(radio2);
				
				ScrollView scroll7 = new ScrollView(this);
				scroll7.addView(group);
				alert.setView(scroll7);
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DemoActivity.this, RouteSearchActivity.class);
					      	// Here "type" holds 602, not a radio id.
					      	intent.putExtra("type", requestCode);
					      	intent.putExtra("type_opt", group.getCheckedRadioButtonId());
					      	DemoActivity.this.startActivityForResult(intent, requestCode);
					}
				});	
			
			break;
			// Eight theme choices. 308 lists the theme codes and needs no query form.
			case 300:
				radio1 = new RadioButton(this);
				radio1.setId(301);
				radio1.setText("QUERY_REC_BY_THEME");
				group.addView(radio1);
				radio2 = new RadioButton(this);
				radio2.setId(302);
				radio2.setText("QUERY_POLY_BY_THEME");
				group.addView(radio2);
				radio3 = new RadioButton(this);
				radio3.setId(303);
				radio3.setText("QUERY_ADDR_BY_THEME");
				group.addView(radio3);
				radio4 = new RadioButton(this);
				radio4.setId(304);
				radio4.setText("QUERY_RADIUS_BY_THEME");
				group.addView(radio4);
				radio5 = new RadioButton(this);
				radio5.setId(305);
				radio5.setText("QUERY_NEAR_BY_THEME");
				group.addView(radio5);
				radio6 = new RadioButton(this);
				radio6.setId(306);
				radio6.setText("QUERY_LINE_BY_THEME");
				group.addView(radio6);
				radio7 = new RadioButton(this);
				radio7.setId(307);
				radio7.setText("QUERY_BY_THEME");
				group.addView(radio7);
				radio8 = new RadioButton(this);
				radio8.setId(308);
				radio8.setText("QUERY_THEME_CODE_LIST");
				group.addView(radio8);
				
				ScrollView scroll2 = new ScrollView(this);
				scroll2.addView(group);
				alert.setView(scroll2);
				// Every theme choice except 308 starts the theme query activity.
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DemoActivity.this, ThemeQueryActivity.class);
					      	intent.putExtra("type", group.getCheckedRadioButtonId());
					      	// the theme code list is handled here directly instead of starting the query activity
					      	if( group.getCheckedRadioButtonId() == 308 )
					      		DemoActivity.this.onActivityResult(requestCode, 308, intent);
					      	else
					      		DemoActivity.this.startActivityForResult(intent, requestCode);
					}
				});		
				break;
			// Telephone choices 401 to 406 open TelNumberQueryActivity.
			case 400:
				radio1 = new RadioButton(this);
				radio1.setId(401);
				radio1.setText("QUERY_REC_BY_TELNO");
				group.addView(radio1);
				radio2 = new RadioButton(this);
				radio2.setId(402);
				radio2.setText("QUERY_POLY_BY_TELNO");
				group.addView(radio2);
				radio3 = new RadioButton(this);
				radio3.setId(403);
				radio3.setText("QUERY_ADDR_BY_TELNO");
				group.addView(radio3);
				radio4 = new RadioButton(this);
				radio4.setId(404);
				radio4.setText("QUERY_RADIUS_BY_TELNO");
				group.addView(radio4);
				radio5 = new RadioButton(this);
				radio5.setId(405);
				radio5.setText("QUERY_NEAR_BY_TELNO");
				group.addView(radio5);
				radio6 = new RadioButton(this);
				radio6.setId(406);
				radio6.setText("QUERY_BY_TELNO");
				group.addView(radio6);
				
				ScrollView scroll4 = new ScrollView(this);
				scroll4.addView(group);
				alert.setView(scroll4);
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DemoActivity.this, TelNumberQueryActivity.class);
					      	intent.putExtra("type", group.getCheckedRadioButtonId());
					      	DemoActivity.this.startActivityForResult(intent, requestCode);
					}
				});		
				break;
				
			// Geocode choices 501 to 504 go to GeocodeQueryActivity and return to the 500 block.
			case 500:
				radio1 = new RadioButton(this);
				radio1.setId(501);
				radio1.setText("GEOCODE");
				group.addView(radio1);
				radio2 = new RadioButton(this);
				radio2.setId(502);
				radio2.setText("RGEOCODE");
				group.addView(radio2);
				radio3 = new RadioButton(this);
				radio3.setId(503);
				radio3.setText("ADDR_TO_NADDR");
				group.addView(radio3);
				radio4 = new RadioButton(this);
				radio4.setId(504);
				radio4.setText("GEOCODE_BY_STEP");
				group.addView(radio4);
						
				
				ScrollView scroll5 = new ScrollView(this);
				scroll5.addView(group);
				alert.setView(scroll5);
				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DemoActivity.this, GeocodeQueryActivity.class);
					      	intent.putExtra("type", group.getCheckedRadioButtonId());
					      	DemoActivity.this.startActivityForResult(intent, requestCode);
					}
				});		
				break;
				
		} 
		
		// Added for every request code, including ones with no OK button.
		alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return alert;
	}


	/**
	 * Called from worker threads. Posting to mHandler makes the overlay list change happen on the
	 * UI thread. No redraw is requested here.
	 */
	private void addOverlayOnUi(final Overlay overlay) {
		mHandler.post(new Runnable() {
			public void run() {
				mapView.getOverlays().add(overlay);
			}
		});
	}

	/**
	 * Type 0 makes a cluster of points for shapes; any other type makes a single random point. All
	 * points come from screen pixels converted through the map's projection.
	 */
	private Coord[] randomPoints(int type) {
		Projection pj = mapView.getProjection();
		if (type == 0) {
			// 3 to 1002 points, since nextInt(1000) gives 0 to 999.
			int pointCount = r.nextInt(1000) + 3;
			Coord[] ret = new Coord[pointCount];
			// The cluster centre can lie anywhere in the view.
			float bcX = r.nextFloat() * mapView.getWidth();
			float bcY = r.nextFloat() * mapView.getHeight();
	
			for (int i = 0; i < pointCount; i++) {
				// Offsets use integer division of the view size and run from just above minus an
				// eighth up to an eighth of it. A width of 800 gives 100 − f×200, so f = 0.25
				// gives 50.
				float dX = mapView.getWidth() / 8 - r.nextFloat() * (mapView.getWidth() / 4);
				float dY = mapView.getHeight() / 8 - r.nextFloat() * (mapView.getHeight() / 4);
	
				// Points near an edge can lie off screen, since the offsets are not clamped.
				ret[i] = pj.toCoord(new Pixel(bcX + dX, bcY + dY));
			}
	
			return ret;
		}
		else {
			Coord[] ret = new Coord[1];
			// nextInt needs a positive bound, so this path needs a laid-out view with nonzero
			// width and height.
			ret[0] = pj.toCoord(new Pixel(r.nextInt(mapView.getWidth()), r.nextInt(mapView.getHeight())));
			
			return ret;
		}

	}

	/**
	 * Logs and returns false. The other Pixel callbacks do the same, except onTouch, which also
	 * clears the balloon.
	 */
	@Override
	public boolean onDoubleTouch(Pixel p) {
		android.util.Log.i("main", "onDoubleTouch " + p.x + "/" + p.y);

		return false;
	}

	/**
	 * Reads p[0] and p[1], so the array must hold at least two pixels.
	 */
	@Override
	public boolean onMultiTouch(Pixel[] p) {
		android.util.Log.i("main", "onMultiTouch " + p[0].x + "/" + p[0].y + "," +p[1].x + "/" + p[1].y);

		return false;
	}

	/**
	 * A tap on the map removes the current balloon, clears the field and redraws.
	 */
	@Override
	public boolean onTouch(Pixel p) {
		android.util.Log.i("main", "onTouch " + p.x + "/" + p.y);
		// There may be no balloon yet, so removal only runs when the field is set.
		if (customBalloon != null) {
			mapView.getOverlays().remove(customBalloon);
			// Clearing the field lets the next marker touch skip the removal step.
			customBalloon = null;
			mapView.invalidate();
		}

		return false;
	}
	@Override
	public boolean onDoubleTouch(Overlay overlay, float x, float y) {
		android.util.Log.i("overlay", "onDoubleTouch");

		return false;
	}

	/**
	 * Logs mylayer's focus indexes, then acts on the overlay type. Only balloon and marker touches
	 * change the map.
	 */
	@Override
	public boolean onTouch(Overlay overlay, float x, float y) {
		int focusArray[] = null;
		// May be null; only a non-null array is logged.
		focusArray = mylayer.getFocusIndexArray();
		Log.d("hts","getZoomLevel : "+ mapView.getZoomLevel());
		
		if(focusArray != null){
			for(int i=0; i < focusArray.length; i++){
				android.util.Log.i("overlay", "focusArray : " + focusArray[i]);
			}
		}
		
		// overlay types: 0 balloon, 1 circle, 2 image, 3 image layer, 4 label,
		// 5 label layer, 6 marker, 7 marker layer, 8 polygon, 9 polyline
		switch (overlay.getOverlayType()) {
		case 0:
			android.util.Log.i("overlay", "balloon : " + x + "/" + y);
			// The balloon leaves the list, but the field keeps the object.
			if (customBalloon != null) {
				mapView.getOverlays().remove(customBalloon);
			}
			break;

		case 1:
			android.util.Log.i("overlay", "circle");
			break;

		case 2:
			android.util.Log.i("overlay", "image");
			break;

		case 3:
			android.util.Log.i("overlay", "image layer");
			break;

		case 4:
			android.util.Log.i("overlay", "label");
			break;

		case 5:
			android.util.Log.i("overlay", "label layer");
			break;

		case 6: 
			android.util.Log.i("overlay", "marker");
			Marker m = (Marker) overlay;
			// Icon height in pixels, used so the balloon sits above the marker icon instead of
			// over it.
			int markerHeight = m.getIconSize().getY().intValue();
			
			// Removing the old balloon first keeps at most one balloon from this path on the map.
			if (customBalloon != null) {
				mapView.getOverlays().remove(customBalloon);
			}
			
			// Anchored at the marker's Coord, so it follows the marker when the map moves.
			customBalloon = new CustomBalloon(m.getPoint());
			customBalloon.setMarkerHeight(markerHeight);
			
			mapView.getOverlays().add(customBalloon);

			// Redraws so the new balloon appears at once.
			mapView.invalidate();
			break;

		case 7:
			android.util.Log.i("overlay", "marker layer");
			break;

		case 8:
			android.util.Log.i("overlay", "polygon");
			break;

		case 9:
			android.util.Log.i("overlay", "polyline");
			break;
		}

		// Returns false for every overlay type.
		return false;
	}

	@Override
	public boolean onLongTouch(Overlay overlay, float x, float y) {
		android.util.Log.i("overlay", "onLongTouch");

		return false;
	}

	/**
	 * Draws a blue 80×40 box with a light grey border above a map point. A touch inside the box
	 * removes it and starts image capture.
	 */
	class CustomBalloon extends Overlay {
		Coord coord;
		Paint paint;
		Rect sampleRect;
		int width = 80;
		int height = 40;
		/**
		 * Pixels to raise the box by; 0 until setMarkerHeight is called.
		 */
		int markerHeight;

		public CustomBalloon(Coord coord) {
			// Type 0 is the value that onTouch(Overlay, ...) treats as a balloon.
			setOverlayType(0);
			this.coord = coord;

			// A box whose bottom edge is centred on the origin: width 80 and height 40 give left
			// −40, top −40, right 40 and bottom 0.
			sampleRect = new Rect(-width / 2, -height, width / 2, 0);
			// One Paint is reused for both passes in draw.
			paint = new Paint();
		}
		
		void setMarkerHeight(int markerHeight) {
			this.markerHeight = markerHeight;
		}

		@Override
		public void draw(Canvas canvas, KMap mapView) {
			// Projected on every draw, so the box follows the Coord when the map pans or zooms.
			Pixel p = mapView.getProjection().toPixel(coord);
			canvas.save();
			// Moves the origin to the point raised by markerHeight. A point at (200, 300) with
			// height 30 puts the box bottom at y 270, spanning x 160 to 240.
			canvas.translate(p.getX().intValue(), p.getY().intValue() - markerHeight);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawRect(sampleRect, paint);

			// The same rect is drawn twice: first filled, then with a 4-pixel stroke.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(4);
			canvas.drawRect(sampleRect, paint);

			// restore undoes the translate, so later overlays draw in map pixels.
			canvas.restore();
		}

		/**
		 * Returns null, so double touches are not claimed by the balloon.
		 */
		@Override
		public Overlay onDoubleTouchEvent(KMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(KMap mapView, float x, float y) {
			Pixel p = mapView.getProjection().toPixel(coord);

			// Maps the touch into the box's local space, the inverse of draw's translate. A point
			// at (200, 300), height 30 and a touch at (210, 265) give (10, −5).
			int contain_x = -p.getX().intValue() + (int) x;
			int contain_y = -p.getY().intValue() + markerHeight + (int) y;

			// Rect.contains treats left and top as inside and right and bottom as outside, so (10,
			// −5) is inside while y 0 is not.
			if (sampleRect.contains(contain_x, contain_y)) {
				System.out.println("contain");
				// The balloon removes itself from the map's list, but the activity's customBalloon
				// field is left as it is.
				mapView.getOverlays().remove(this);
				// Starts the system camera capture activity from the enclosing activity; no result
				// is requested.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivity(intent);
				// Returns itself on a hit and null on a miss.
				return this;
			} else {
				System.out.println("not contain");
			}

			return null;

		}

		@Override
		public Overlay onLongTouchEvent(KMap mapView, float x, float y) {
			return null;
		}

	}

	/**
	 * Logs the new level under two tags and returns false.
	 */
	@Override
	public boolean onChangeZoomLevel(boolean isZoomIn, int zoomLevel) {
		Log.i("TAG", "zoomlevel : "+zoomLevel);
		Log.d("hts", "zoomlevel : "+zoomLevel);
		return false;
	}

	/**
	 * Logs only and returns false.
	 */
	@Override
	public boolean onLongTouch(Pixel p) {
		Log.i("TAG", "onLongTouch");
		return false;
	}

	/**
	 * Logs the initialisation outcome and returns false.
	 */
	@Override
	public boolean onMapInitializing(boolean isSuccess) {
		Log.i("TAG", "return : "+isSuccess);
		return false;
	}


	/**
	 * Does nothing with the new bounds and returns false.
	 */
	@Override
	public boolean onBoundsChange(Bounds bounds) {
		return false;
	}
	

	SensorManager sensorManager;

	/**
	 * Marker source for the map: size and getMarker serve reads, while queries call addItem from
	 * worker threads. All four methods lock the layer, so a worker's add does not interleave with
	 * a read of the list.
	 */
	class MarkerLayerSample extends MarkersLayer {

		ArrayList<Marker> list = new ArrayList<Marker>();

		@Override
		protected synchronized Marker getMarker(int index) {
			// Past the end it returns null instead of throwing.
			if (index >= list.size()) {
				return null;
			}

			return list.get(index);
		}

		@Override
		protected synchronized int size() {
			return list.size();
		}

		public synchronized void addItem(Marker item) {
			list.add(item);
		}

		/**
		 * Clears the list and then swaps in a new one, both under the lock.
		 */
		public synchronized void removeAll() {
			list.clear();
			list = new ArrayList<Marker>();
		}
	}

	/**
	 * Image source built like MarkerLayerSample but without locking. In the shown code, its items
	 * are only added from onClick on the UI thread.
	 */
	class IconLayerSample extends ImageLayer {

		ArrayList<Image> list = new ArrayList<Image>();

		@Override
		protected Image getIcon(int index) {
			if (index >= list.size()) return null;
			return list.get(index);
		}

		@Override
		protected int size() {
			return list.size();
		}

		public void addItem(Image item) {
			list.add(item);
		}

		public void removeAll() {
			list.clear();
			list = new ArrayList<Image>();
		}
	}

	/**
	 * Label source built the same way. Labels are only added by the label button.
	 */
	class LabelLayerSample extends LabelsLayer {

		ArrayList<Label> list = new ArrayList<Label>();
		
		@Override
		protected Label getLabel(int index) {
			if (index >= list.size()) return null;
			return list.get(index);
		}

		@Override		
		protected int size() {
			return list.size();
		}

		public void addItem(Label item) {
			list.add(item);
		}

		public void removeAll() {
			list.clear();
			list = new ArrayList<Label>();
		}
	}

}
