package test.ui;

import android.app.Activity;
import android.graphics.Color;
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teltatra.chungju_client.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import kt.service.SearchManager;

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
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polygon;
import beldatro.android.map.overlay.Polyline;

public class DemoActivity extends Activity implements View.OnClickListener, MapEventListener, OverlayEventListener{

	private Animation animation;
	Drawable balloon2;
	Drawable blueCircle;
	private Button button;
	Circle c;
	
	View controlView;
	CustomBalloon customBalloon;
	Drawable leftIcon;
	Marker m;
	Drawable mapDirection;
	Drawable mapRedDirection;
	KMap mapView;
	List overlays;
	Drawable poi_blue;
	Drawable poi_green;
	Drawable poi_red;
	Drawable redCircle;
	Drawable rightIcon;
	RadioGroup tempRG;
	Bounds testBounds;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				mapView.invalidate();
				break;
			}
			case 1: {
				mapView.refreshSize();
				break;
			}
			case 2: {
				// For what == 2, obj must be a String, or the cast throws. Code 0 only redraws and
				// code 1 only resizes. Other codes are ignored.
				String result = (String)msg.obj;
				Toast.makeText(DemoActivity.this, result, Toast.LENGTH_LONG).show();
				break;
			}
			}
		};
	};
	
	// POI 테스트	
	int degree = 0;
	Random r = new Random();
	MarkerLayerSample mylayer = new MarkerLayerSample();
	IconLayerSample iconlayer = new IconLayerSample();
	LabelLayerSample labelslayer = new LabelLayerSample();
	String userKey = "YOUR_USER_KEY";
	
	SearchManager manager = null;

	// Rotates the map with the orientation sensor
	SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				// For TYPE_ORIENTATION, values[0] is the azimuth in degrees, so the map turns with
				// the device heading.
				mapView.setAngle(event.values[0]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	HashMap<String, String> optionalParameter = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(2130903042);
		mapView = (KMap) findViewById(R.color.common_google_signin_btn_text_dark);

		mapView.setZoomLevel(10);
		mapView.dispatchMapEvent(this);
		Coord coord = new Coord( 957097.7f, 1943966.0f);
	    mapView.setMapCenter(coord);
	    
		controlView = getLayoutInflater().inflate(R.array.taxicall_sms_array, null);
		// The control panel starts hidden and is laid over the map at full size.
		controlView.setVisibility(View.GONE);
		addContentView(controlView, param);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_search_url_text_normal)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_primary_text_disable_only_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_primary_text_disable_only_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_primary_text_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_primary_text_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_search_url_text)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_search_url_text_selected)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_secondary_text_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.abc_secondary_text_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(com.gun0912.tedpermission.R.color.abc_tint_btn_checkable)).setOnClickListener(this);
		((Button) controlView.findViewById(com.gun0912.tedpermission.R.color.abc_tint_default)).setOnClickListener(this);
		((Button) controlView.findViewById(com.gun0912.tedpermission.R.color.abc_tint_edittext)).setOnClickListener(this);
		((Button) controlView.findViewById(com.gun0912.tedpermission.R.color.abc_tint_seek_thumb)).setOnClickListener(this);
		((Button) controlView.findViewById(com.gun0912.tedpermission.R.color.abc_tint_spinner)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.accent_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.accent_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.core.R.color.androidx_core_ripple_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.core.R.color.androidx_core_secondary_text_default_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.background_floating_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.background_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.background_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.bg_color)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.bright_foreground_disabled_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.bright_foreground_disabled_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.bright_foreground_inverse_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.colorWhite)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.color_dimm)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.color_select_popup_non_selected)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.bright_foreground_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.bright_foreground_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.btn_txt)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.button_material_dark)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.colorAccent)).setOnClickListener(this);
		((Button) controlView.findViewById(androidx.appcompat.R.color.button_material_light)).setOnClickListener(this);
		((Button) controlView.findViewById(R.color.colorPrimary)).setOnClickListener(this);

		// Sample Marker
		poi_red = getBaseContext().getResources().getDrawable(2130837514);
		poi_green = getBaseContext().getResources().getDrawable(2130837513);
		poi_blue = getBaseContext().getResources().getDrawable(2130837512);

		blueCircle = getBaseContext().getResources().getDrawable(androidx.appcompat.R.animator.fragment_close_enter);
		mapDirection = getBaseContext().getResources().getDrawable(2130837510);
		redCircle = getBaseContext().getResources().getDrawable(2130837515);
		mapRedDirection = getBaseContext().getResources().getDrawable(2130837511);

		overlays = mapView.getOverlays();

		// POI 테스트
		mylayer.setEnableBalloon(false); // 말풍선 설정
		mylayer.dispatchOverlayEvent(this);

		iconlayer.setEnableBalloon(true);
		iconlayer.dispatchOverlayEvent(this);
		
		labelslayer.dispatchOverlayEvent(this);

		// The layers are added in this order, and the reset button re-adds them in the same order.
		overlays.add(mylayer);
		overlays.add(iconlayer);
		overlays.add(labelslayer);
		
		Marker marker = new Marker(new Coord(961381.0f, 1945605.0f));
		marker.setTitle("1");
		
		Marker marker1 = new Marker(new Coord(960138.0f, 1945129.0f));
		marker1.setTitle("2");

		mylayer.addItem(marker);
		mylayer.addItem(marker1);
		
		// 검색 라이브러리 생성
		manager = new SearchManager(userKey);

		mapView.getMaxZoomLevel();
		// This logs the native heap plus used Java heap in MiB. For example, 8 MiB native plus 4
		// MiB Java is 12582912 bytes, and dividing by 1024 twice gives 12.0.
		Log.i("LTG", "current size 1:" + (float) (Debug.getNativeHeapAllocatedSize() + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1024.00/ 1024.00 + "/ " + Environment.getRootDirectory());
		mapView.setMapResolution(1002);
		mapView.getMapCenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu key toggles the hidden control panel. Returning false means Android shows no
		// options menu, so this toggle is the only effect of the key.
		if (controlView.isShown()) {
			controlView.setVisibility(View.GONE);
		} else {
			controlView.setVisibility(View.VISIBLE);
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case androidx.appcompat.R.color.abc_search_url_text_normal:
			mapView.setCadastral(!mapView.isCadastral());
			break;
		case androidx.appcompat.R.color.abc_primary_text_material_dark:
			mapView.setHybrid(!mapView.isHybrid());
			break;
		case androidx.appcompat.R.color.abc_primary_text_material_light:
			mapView.setTraffic(!mapView.isTraffic());
			break;
		case androidx.appcompat.R.color.abc_primary_text_disable_only_material_light:
			// When satellite mode is already on, this press only reports the max zoom level. The
			// next case is the mirror: it turns satellite off, or only reports when it is already
			// off.
			if (mapView.isSatellite()) {
				Toast.makeText(this, "satelliteMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
			} else {
				mapView.setSatellite(true);
			}
			break;
		case androidx.appcompat.R.color.abc_primary_text_disable_only_material_dark:
			if (mapView.isSatellite()) {
				mapView.setSatellite(false);
			} else {
				Toast.makeText(this, "roadMap maxZoomLevel :" + mapView.getMaxZoomLevel(), Toast.LENGTH_SHORT).show();
			}
			break;
		case androidx.appcompat.R.color.abc_search_url_text:
			mapView.refreshTrafficMap();
			break;
		case androidx.appcompat.R.color.abc_search_url_text_selected:
			// This toggles the user location display, using the circle and direction drawables
			// loaded in onCreate.
			if (mapView.isUserLocationEnabled()) {
				mapView.stopUserLocation();
			} else {
				mapView.showUserLocation(blueCircle, mapDirection);
			}
			break;
		case androidx.appcompat.R.color.abc_secondary_text_material_dark:
			// Any type other than compass trace switches to compass trace. A second press returns
			// to TYPE_BASE, not to the type that was set before.
			if (mapView.getUserLocationType() != KMap.UserLocationType.TYPE_COMPASS_TRACE) {
				mapView.setUserLocation(KMap.UserLocationType.TYPE_COMPASS_TRACE);
			} else if (mapView.getUserLocationType() == KMap.UserLocationType.TYPE_COMPASS_TRACE) {
				mapView.setUserLocation(KMap.UserLocationType.TYPE_BASE);
			}
			break;

		case androidx.appcompat.R.color.abc_secondary_text_material_light:
			mapView.setUserLocation(KMap.UserLocationType.TYPE_NORTH_UP_TRACE);
			break;

		case com.gun0912.tedpermission.R.color.abc_tint_edittext:
			mapView.setMapResolution(1002);
			break;
		case com.gun0912.tedpermission.R.color.abc_tint_seek_thumb:
			mapView.setMapResolution(1001);
			break;
		case com.gun0912.tedpermission.R.color.abc_tint_spinner:
			mapView.setMapResolution(1000);
			break;

		case androidx.core.R.color.androidx_core_ripple_material_light:
			mapView.zoomIn();
			break;
		case androidx.core.R.color.androidx_core_secondary_text_default_material_light:
			mapView.zoomOut();
			break;
		case androidx.appcompat.R.color.accent_material_dark:
			// degree accumulates across clicks and is never wrapped. Three clicks here give 45,
			// and one click on the next button brings it back to 30. Sensor updates call setAngle
			// directly without changing degree.
			mapView.setAngle(degree += 15);
			break;
		case androidx.appcompat.R.color.accent_material_light:
			mapView.setAngle(degree -= 15);
			break;
		case androidx.appcompat.R.color.background_material_dark:
		{
			// Unlike markers, each icon gets a random size and a title.
			Image testIcon=new Image(randomPoints(1)[0], getResources().getDrawable(androidx.appcompat.R.animator.fragment_open_exit));
			testIcon.setTitle("testIcon");
			// Math.random() is in [0, 1), so the icon is 50 to 99 pixels square.
			int size=(int)(Math.random()*50)+50;
			testIcon.setIconSize(new Pixel(size, size));
			iconlayer.addItem(testIcon);
			mapView.invalidate();
		}
		break;		
		case androidx.appcompat.R.color.background_floating_material_light:
			// 500 markers are added and the map is invalidated once after the loop, not once per
			// marker.
			for (int i = 0; i < 500; i++) {
				Coord coord = randomPoints(1)[0];
				Marker marker = new Marker(randomPoints(1)[0]);
				mylayer.addItem(marker);
			}
			mapView.invalidate();
			
			break;
		case androidx.appcompat.R.color.background_material_light:
		{
			// Integer division scales the radius down with zoom. For example, a draw of 22000 at
			// zoom 10 gives 22000 / 11 = 2000. The result ranges from 0 to 29999 / (zoom + 1), so
			// it can be 0. Each colour channel comes from nextInt(255), which gives 0 to 254.
			Circle circle = new Circle(randomPoints(1)[0], Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)),  r.nextInt(30000) / (mapView.getZoomLevel() + 1));
			circle.setFillOpacity(100);
			circle.setStrokeColor(Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			Log.i("LTG", "circle!!!");
			overlays.add(circle);
			circle.dispatchOverlayEvent(this);
			mapView.invalidate();
		}
			break;
		case R.color.bg_color:
		{
			// The last argument is r.nextInt(3) + 1, which is 1 to 3.
			Polygon polygon = new Polygon(randomPoints(0), Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)), Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)), r.nextInt(3)+1);
			polygon.dispatchOverlayEvent(this);
			overlays.add(polygon);
			mapView.invalidate();
		}

			break;
		case androidx.appcompat.R.color.bright_foreground_disabled_material_dark:
			// The second argument is r.nextInt(5) + 5, which is 5 to 9.
			Polyline polyline = new Polyline(randomPoints(0), r.nextInt(5)+5, Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			polyline.dispatchOverlayEvent(this);
			overlays.add(polyline);
			mapView.invalidate();

			break;
		case androidx.appcompat.R.color.bright_foreground_disabled_material_light:
			// The label is placed at the map center at the time of the click, not at a random
			// point.
			Label label = new Label("TEST Label", mapView.getMapCenter(), 18, Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255)));
			labelslayer.addItem(label);
			mapView.invalidate();
			break;
			
		// The map's overlays are cleared, then the list is read again, so later additions go to
		// the list the map now returns. The three sample layers are emptied and re-added in their
		// original order, so markers, icons and labels can still be added after the reset.
		case androidx.appcompat.R.color.bright_foreground_inverse_material_dark:
			mapView.removeAllOverlays();
			overlays =mapView.getOverlays();
			mylayer.removeAll();
			iconlayer.removeAll();
			labelslayer.removeAll();
			overlays.add(mylayer);
			overlays.add(iconlayer);
			overlays.add(labelslayer);
			break;
		case androidx.appcompat.R.color.bright_foreground_material_dark:
			onCreateCustomDialog(100).show();
			break;
		case androidx.appcompat.R.color.bright_foreground_material_light:
			onCreateCustomDialog(200).show();
			break;
		case R.color.btn_txt:
			onCreateCustomDialog(300).show();
			break;
		case androidx.appcompat.R.color.button_material_dark:
			onCreateCustomDialog(400).show();
			break;
		case androidx.appcompat.R.color.button_material_light:
			onCreateCustomDialog(500).show();
			break;
		case R.color.colorAccent:
			onCreateCustomDialog(601).show();
			break;
		case R.color.colorPrimary:
			onCreateCustomDialog(602).show();
			break;
		case R.color.colorWhite:
			mapView.setDistanceUIMode(true);
			break;
		case R.color.color_dimm:
			mapView.setSizeUIMode(true);
			break;
		// This button turns off both modes enabled by the two buttons before it.
		case R.color.color_select_popup_non_selected:
			mapView.setDistanceUIMode(false);
			mapView.setSizeUIMode(false);
			break;
		default:
			break;
		}
		// Every branch, including default, falls through to here, so any button press hides the
		// control panel again. It is reopened only through onCreateOptionsMenu.
		controlView.setVisibility(View.GONE);

	}

	SensorManager sensorManager;

	/**
	 * This adapts a plain ArrayList to MarkersLayer. Items are kept in insertion order, and
	 * duplicates are allowed.
	 */
	class MarkerLayerSample extends MarkersLayer {

		ArrayList<Marker> list = new ArrayList<Marker>();

		@Override
		protected Marker getMarker(int index) {
			// An index at or past the end yields null instead of throwing. A negative index still
			// throws from ArrayList.get.
			if (index >= list.size()) {
				return null;
			}

			return list.get(index);
		}

		@Override
		protected int size() {
			return list.size();
		}

		public void addItem(Marker item) {
			list.add(item);
		}

		/**
		 * After this call the layer reports size 0 until new items are added.
		 */
		public void removeAll() {
			list.clear();
			list = new ArrayList<Marker>();
		}
	}

	/**
	 * This follows the same list-backed pattern as MarkerLayerSample, but for Image items.
	 */
	class IconLayerSample extends ImageLayer {

		ArrayList<Image> list = new ArrayList<Image>();

		@Override
		protected Image getIcon(int index) {
			// Out-of-range indices at or past the end return null, and negative indices throw.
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
	 * This follows the same list-backed pattern again, for Label items.
	 */
	class LabelLayerSample extends LabelsLayer {

		ArrayList<Label> list = new ArrayList<Label>();
		
		@Override
		protected Label getLabel(int index) {
			// Out-of-range indices at or past the end return null, and negative indices throw.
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
