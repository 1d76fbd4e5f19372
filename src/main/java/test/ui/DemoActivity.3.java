package test.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.teltatra.chungju_client.R;
import java.util.ArrayList;
import java.util.Random;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.Pixel;
import beldatro.android.map.overlay.Image;
import beldatro.android.map.overlay.ImageLayer;
import beldatro.android.map.overlay.Label;
import beldatro.android.map.overlay.LabelsLayer;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;
import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.utils.Projection;

/**
 * Demo screen that opens query dialogs and reacts to map and overlay touches. A tapped marker gets
 * a single balloon drawn above it.
 */
public class DemoActivity extends Activity implements View.OnClickListener, MapEventListener, OverlayEventListener {
	
	KMap mapView;
	private Button button;
	Random r = new Random();
	/**
	 * Its focus indexes are read on each overlay touch.
	 */
	MarkerLayerSample mylayer = new MarkerLayerSample();
	/**
	 * Holds the single balloon on the map, or null when none is shown. It is shared by the map and
	 * overlay touch handlers.
	 */
	CustomBalloon customBalloon;
    
	/**
	 * Shows the result list of a finished request in a dialog titled by its request code.
	 */
	protected AlertDialog onCreateCustomDialog(int requestCode, Object result) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(DemoActivity.this);
		AlertDialog alert = builder.create();
		// The result must be an ArrayList, or this cast throws. Every case shows the same list; an
		// unknown requestCode returns an untitled alert with no content.
		ArrayList items = (ArrayList) result;
		switch (requestCode) {
		case 601:
			ListView list = new ListView(this);
			list.setAdapter( new ArrayAdapter(DemoActivity.this, android.R.layout.simple_list_item_1, items) );
			alert.setTitle("ConvertCoord");
			alert.setView(list);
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
	 * Builds the option dialog for one query category. OK starts the matching query screen with
	 * the same request code, so results come back to onActivityResult under that code.
	 */
	protected AlertDialog onCreateCustomDialog(final int requestCode) {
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

		AlertDialog alert = builder.create();

		switch (requestCode) {
		case 100:
			radio1 = new RadioButton(this);
			// Ids 101-108 are sent as the query type. 108 also matches the DetailPOI case of the
			// result dialog.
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
			
			ScrollView scroll = new ScrollView(this);
			scroll.addView(group);
			alert.setView(scroll);
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(DemoActivity.this, NameQueryActivity.class);
					// The checked radio id doubles as the query type code. RadioGroup returns -1
					// when nothing is checked, so "type" can be -1.
					intent.putExtra("type", group.getCheckedRadioButtonId());
					DemoActivity.this.startActivityForResult(intent, requestCode);
				}
			});			  
			break;
			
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
				// The four fields are prefilled with default x, y and coordinate type codes. The
				// OK handler reads them back by the same ids, so the two sets of ids must stay in
				// step.
				final RelativeLayout convert_coord_layout = (RelativeLayout) getLayoutInflater().inflate(R.array.taxi_type_array, null);
				((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_background_cache_hint_selector_material_light)).setText("955334");
				((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_btn_colored_text_material)).setText("1945041");
				((EditText)convert_coord_layout.findViewById(com.gun0912.tedpermission.R.color.abc_decor_view_status_guard)).setText("0");
				((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_hint_foreground_material_dark)).setText("4");
			
				ScrollView scroll6 = new ScrollView(this);
				scroll6.addView(convert_coord_layout);
				
				alert.setView(scroll6);

				alert.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String x = ((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_background_cache_hint_selector_material_light)).getText().toString();
						String y = ((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_btn_colored_text_material)).getText().toString();
						String type1 = ((EditText)convert_coord_layout.findViewById(com.gun0912.tedpermission.R.color.abc_decor_view_status_guard)).getText().toString();
						String type2 = ((EditText)convert_coord_layout.findViewById(androidx.appcompat.R.color.abc_hint_foreground_material_dark)).getText().toString();
						
						Intent intent = new Intent();
						intent.putExtra("x", x);
						intent.putExtra("y", y);
						intent.putExtra("inCoordType", type1);
						intent.putExtra("outCoordType", type2);
						
						// Nothing is started here. The result is delivered straight to
						// onActivityResult, with requestCode also passed as the result code and
						// the four fields passed as strings.
						DemoActivity.this.onActivityResult(requestCode, requestCode, intent);
					}
				});	
				break;
			case 602:
				radio1 = new RadioButton(this);
				// Ids 0 and 1 are the route option passed as "type_opt". The request code itself
				// travels as "type".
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
					      	intent.putExtra("type", requestCode);
					      	intent.putExtra("type_opt", group.getCheckedRadioButtonId());
					      	DemoActivity.this.startActivityForResult(intent, requestCode);
					}
				});	
			
			break;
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
		
		// Cancel is added after the switch, so every dialog gets it, including one for an
		// unhandled requestCode.
		alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return alert;
	}


	private Coord[] randomPoints(int type) {
		Projection pj = mapView.getProjection();
		if (type == 0) {
			// Gives 3 to 1002 points. Each is scattered within width/8 and height/8 of one random
			// centre. For an 800-pixel-wide view, dX lies in (-100, 100].
			int pointCount = r.nextInt(1000) + 3;
			Coord[] ret = new Coord[pointCount];
			float bcX = r.nextFloat() * mapView.getWidth();
			float bcY = r.nextFloat() * mapView.getHeight();
	
			for (int i = 0; i < pointCount; i++) {
				// width / 8 and width / 4 are integer divisions, so odd widths are truncated
				// before scaling.
				float dX = mapView.getWidth() / 8 - r.nextFloat() * (mapView.getWidth() / 4);
				float dY = mapView.getHeight() / 8 - r.nextFloat() * (mapView.getHeight() / 4);
	
				ret[i] = pj.toCoord(new Pixel(bcX + dX, bcY + dY));
			}
	
			return ret;
		}
		else {
			Coord[] ret = new Coord[1];
			// r.nextInt throws when its bound is 0, so the view must already have a non-zero size.
			ret[0] = pj.toCoord(new Pixel(r.nextInt(mapView.getWidth()), r.nextInt(mapView.getHeight())));
			
			return ret;
		}

	}

	@Override
	public boolean onDoubleTouch(Pixel p) {
		android.util.Log.i("main", "onDoubleTouch " + p.x + "/" + p.y);

		return false;
	}

	@Override
	public boolean onMultiTouch(Pixel[] p) {
		// Reads p[0] and p[1], so at least two pointers must be supplied.
		android.util.Log.i("main", "onMultiTouch " + p[0].x + "/" + p[0].y + "," +p[1].x + "/" + p[1].y);

		return false;
	}

	@Override
	public boolean onTouch(Pixel p) {
		android.util.Log.i("main", "onTouch " + p.x + "/" + p.y);
		// A plain map tap dismisses the open balloon. Clearing the field stops later taps from
		// removing it again.
		if (customBalloon != null) {
			mapView.getOverlays().remove(customBalloon);
			customBalloon = null;
			mapView.invalidate();
		}

		return false;
	}
	
	class IconLayerSample extends ImageLayer {
		ArrayList<Image> list = new ArrayList<Image>();
		@Override
		protected Image getIcon(int index) {
			// An index at or past the end yields null instead of throwing. The layer learns the
			// item count from size().
			if(index >= list.size())
				return null;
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
	
	
	class LabelLayerSample extends LabelsLayer {
		ArrayList<Label> list = new ArrayList<Label>();
		@Override
		protected Label getLabel(int index) {
			// Same bound rule as the image layer: an index at or past the end returns null.
			if(index >= list.size())
				return null;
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
	
	class MarkerLayerSample extends MarkersLayer {
		ArrayList<Marker> list = new ArrayList<Marker>();
		@Override
		protected Marker getMarker(int index) {
			// Same bound rule: an index at or past the end returns null.
			if(index >= list.size())
				return null;
			return list.get(index);
		}

		@Override
		protected int size() {
			return list.size();
		}

		public void addItem(Marker item) {
			list.add(item);
		}
		
		public void removeAll() {
			list.clear();
			list = new ArrayList<Marker>();
		}
		
	}

	@Override
	public boolean onDoubleTouch(Overlay overlay, float x, float y) {
		android.util.Log.i("overlay", "onDoubleTouch");

		return false;
	}

	@Override
	public boolean onTouch(Overlay overlay, float x, float y) {
		int focusArray[] = null;
		// The focused marker indexes are only logged. The switch below does not use them.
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
			// Removes the balloon from the map but leaves customBalloon set. The next map tap
			// removes it again and then clears the field.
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
			// The icon height is handed to the balloon so both drawing and hit testing place it
			// above the icon.
			int markerHeight = m.getIconSize().getY().intValue();
			
			// Only one balloon is kept at a time: the previous one is removed before a new one is
			// anchored at the tapped marker.
			if (customBalloon != null) {
				mapView.getOverlays().remove(customBalloon);
			}
			
			customBalloon = new CustomBalloon(m.getPoint());
			customBalloon.setMarkerHeight(markerHeight);
			
			mapView.getOverlays().add(customBalloon);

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

		return false;
	}

	@Override
	public boolean onLongTouch(Overlay overlay, float x, float y) {
		android.util.Log.i("overlay", "onLongTouch");

		return false;
	}

	/**
	 * A fixed 80x40 box anchored above a map coordinate. Touching inside it removes it and opens
	 * the camera.
	 */
	class CustomBalloon extends Overlay {
		Coord coord;
		Paint paint;
		Rect sampleRect;
		int width = 80;
		int height = 40;
		int markerHeight;

		public CustomBalloon(Coord coord) {
			// Type 0 is the balloon type, so a touch on this overlay lands in case 0 of the
			// overlay onTouch.
			setOverlayType(0);
			this.coord = coord;

			// The rectangle spans x -40..40 and y -40..0, so after translation the balloon's
			// bottom edge sits on the anchor point and the box extends upward.
			sampleRect = new Rect(-width / 2, -height, width / 2, 0);
			paint = new Paint();
		}
		
		void setMarkerHeight(int markerHeight) {
			this.markerHeight = markerHeight;
		}

		@Override
		public void draw(Canvas canvas, KMap mapView) {
			Pixel p = mapView.getProjection().toPixel(coord);
			// save/restore keeps this translation from leaking into whatever the map draws after
			// this overlay.
			canvas.save();
			// Lifts the origin by the marker's icon height so the balloon is drawn above the
			// marker rather than over it. onTouchEvent must apply the same offset or hits will not
			// line up.
			canvas.translate(p.getX().intValue(), p.getY().intValue() - markerHeight);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			canvas.drawRect(sampleRect, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.LTGRAY);
			paint.setStrokeWidth(4);
			canvas.drawRect(sampleRect, paint);

			canvas.restore();
		}

		@Override
		public Overlay onDoubleTouchEvent(KMap mapView, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(KMap mapView, float x, float y) {
			Pixel p = mapView.getProjection().toPixel(coord);

			int contain_x = -p.getX().intValue() + (int) x;
			// Converts the touch into the balloon's drawing frame by undoing the translate in
			// draw(). With the marker at pixel (200,300), markerHeight 30 and a touch at
			// (210,265): contain_x = 10, contain_y = -300 + 30 + 265 = -5, which falls inside
			// sampleRect (-40,-40)-(40,0).
			int contain_y = -p.getY().intValue() + markerHeight + (int) y;

			if (sampleRect.contains(contain_x, contain_y)) {
				System.out.println("contain");
				// A hit removes the balloon from the map and opens the camera capture screen.
				// Returning this reports the hit; null means the touch missed.
				mapView.getOverlays().remove(this);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivity(intent);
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

	@Override
	public boolean onChangeZoomLevel(boolean toZoomOut, int afterZoomLevel) {
		Log.i("TAG", "zoomlevel : "+afterZoomLevel);
		Log.d("hts", "zoomlevel : "+afterZoomLevel);
		return false;
	}

	@Override
	public boolean onLongTouch(Pixel p) {
		Log.i("TAG", "onLongTouch");
		return false;
	}

	@Override
	public boolean onMapInitializing(boolean data) {
		Log.i("TAG", "return : "+data);
		return false;
	}


	@Override
	public boolean onBoundsChange(Bounds bounds) {
		return false;
	}
	
}
