/*
 * Builds a form of labelled text rows for one consonant POI search type and returns what the user
 * enters as the activity result. The type comes from the launching intent's "type" extra; 201 to
 * 207 are handled. initUI adds two headers and a set of rows per type through addLayoutParam,
 * which files each row into the required list or the optional list. queryStart then runs getParam,
 * which reads both lists through getExtractParam and sends required values as named extras, some
 * parsed to float or int. Optional values go out as parallel "keys"/"values" arrays, and the
 * activity finishes with the type as the result code.
 */
package test.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.chungju_client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
* 자음 POI 검색 파라미터 입력 화면
* 적용 기능 : 201 ~ 207
*/

public class ConsonantQueryActivity extends Activity
{
	/**
	 * Holds -1 when no "type" extra arrived; getParam with -1 matches no case, so only empty
	 * "keys"/"values" arrays go out, with -1 as the result code.
	 */
	int    typeValue   = -1;
	/**
	 * Both are set in onCreate before initUI runs, because addLayoutParam dereferences them and
	 * would throw NullPointerException if called earlier.
	 */
	LayoutInflater inflater = null;
	LinearLayout   showLayout = null;
	
	/**
	 * Rows added with isMust true. Their values go out as named extras chosen per request type. Rows
	 * added with isMust false go to paramlist_optional and go out as the parallel "keys"/"values"
	 * arrays.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The content view must be set first; otherwise findViewById on the next lines would
		// return null.
		setContentView(R.layout.query_dialog);
		inflater = getLayoutInflater(); 
		showLayout = (LinearLayout)findViewById(R.id.consonantAddList);
		
		Intent intent = getIntent();
        if (null != intent)
        {
        	typeValue = intent.getIntExtra("type", -1);
        	
        	// With no type, no rows are built and the form stays empty, but queryStart still works
        	// and returns the empty result described at typeValue.
        	if(typeValue == -1) {
        		Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
        	} else {
	        	initUI(typeValue);
        	}
        }
	}
	
	/**
	 * Public with one View parameter so that a layout's android:onClick can bind to it. It ends
	 * the screen through getParam, unless a numeric field does not parse; then the screen stays open.
	 */
	public void queryStart(View v)
	{	
		try {
			// getParam ends the screen. Float.parseFloat or Integer.parseInt throws here on blank
			// or non-numeric text, for example an empty minX or a radius of "5000.5". In that case
			// neither setResult nor finish runs, so the user can correct the field and press
			// again.
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number Error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inflates one row, puts key in its title and, only when value is non-null, pre-fills its
	 * field; a null value leaves the field as the layout defines it. The title text later becomes
	 * the map key in getExtractParam, so titles double as parameter names. Rows are appended to
	 * showLayout in call order, so each one appears under the most recent header.
	 */
	private void addLayoutParam(String key, String value, boolean isMust){
		LinearLayout consonantLayout = (LinearLayout)inflater.inflate(R.layout.query_dialog_additem, null);
		
		TextView keyTextView =  (TextView)consonantLayout.findViewById(R.id.consonantTitle);
		keyTextView.setText(key);
		if(value != null){
			EditText valueEditText = (EditText)consonantLayout.findViewById(R.id.consonantContent);
		    valueEditText.setText(value);
		}
		showLayout.addView(consonantLayout);
		// The list chosen here decides how the value leaves: as a named extra picked by getParam,
		// or inside the "keys"/"values" arrays.
		if(isMust)
			paramlist.add(consonantLayout);
		else
			paramlist_optional.add(consonantLayout);
		consonantLayout.clearFocus();
	}
	
	/**
	 * Each case looks up only the names its initUI case gave the required rows, so the two
	 * switches must stay in step. A name that was never added makes map.get return null; a type
	 * with no case sends only the optional arrays.
	 */
	private void getParam(int requestCode){
		Intent intent = new Intent();
		
		HashMap<String,String> map;
		
		switch(requestCode){
		case 201:
			/*******************************************************************************************************
			** 1.1 부분 검색(minX, minY, maxX, maxY)
			** 지정된 좌표계 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			
			intent.putExtra("consonant", map.get("consonant"));
			// Worked example: the default "928054" becomes 928054.0f. A float stores every integer
			// up to 16777216 exactly, so these defaults survive unchanged, while larger or
			// fractional values may be rounded.
			intent.putExtra("minX", Float.parseFloat(map.get("minX")));
			intent.putExtra("minY", Float.parseFloat(map.get("minY")));
			intent.putExtra("maxX", Float.parseFloat(map.get("maxX")));
			intent.putExtra("maxY", Float.parseFloat(map.get("maxY")));
			break;
		case 202:
			/*******************************************************************************************************
			** 1.2 부분 검색(polygon)
			** 지정된 polygon 영역 을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			** (x1, y1)(x2,y2)(x3,y3)(x1, y1)
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
			// The polygon text is passed on as typed, without parsing, so a malformed point list
			// is not caught on this screen.
			intent.putExtra("polygon", map.get("polygon"));
			break;
		case 203:
			/*******************************************************************************************************
			** 1.3 부분 검색(ADDRCD)
			** 지정된 ADDRCD 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
			intent.putExtra("addrcd", map.get("addrcd"));
			break;
		case 204:
			/*******************************************************************************************************
			** 1.4 부분 검색(Radius)
			** 지정된 중심(x, y) 포인트와 반경(radius) 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
			intent.putExtra("x", Float.parseFloat(map.get("x")));
			intent.putExtra("y", Float.parseFloat(map.get("y")));
			// radius must be a whole number: "5000" gives 5000, while "5000.0" throws
			// NumberFormatException, which queryStart catches.
			intent.putExtra("radius", Integer.parseInt(map.get("radius")));
			break;
		case 205:
			/*******************************************************************************************************
			** 1.5 부분 검색(Point)
			** 지정된 중심(x, y) 포인트 를 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
			intent.putExtra("x", Float.parseFloat(map.get("x")));
			intent.putExtra("y", Float.parseFloat(map.get("y")));
			break;
		case 206:
			/*******************************************************************************************************
			** 1.6 부분 검색(LineString)
			** 지정된 LineString 을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
			intent.putExtra("lineString", map.get("lineString"));
			break;
		case 207:
			/*******************************************************************************************************
			** 1.7 전체 검색
			** 자음만으로 자음 POI 검색을 합니다.
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("consonant", map.get("consonant"));
		}
		/****************************************************************************************
		** 옵션구간
		****************************************************************************************/
		map = getExtractParam(paramlist_optional);
		
		// The key order follows HashMap iteration, not the order on screen. keys[i] and values[i]
		// still belong together, because both are filled in the same loop from the same key.
		// Optional rows left blank are still included with whatever text their field holds.
		Object key[] = map.keySet().toArray();
		String arrKey[] = new String[key.length];
		String arrValue[] = new String[key.length];
		
		for (int i = 0, n = key.length; i < n; i++) {
		      String build = (String)key[i];
		      String build_value = map.get(build);
		      arrKey[i] = build;
		      arrValue[i] = build_value;
		}
		intent.putExtra("keys", arrKey);
		intent.putExtra("values", arrValue);
		
		// The type doubles as the result code, so the caller can tell which search the extras
		// belong to.
		this.setResult(requestCode, intent);
		this.finish();
	}
	
	/**
	 * Maps each row's title text to its field text; an empty list gives an empty map. Rows that
	 * share a title collapse into one entry holding the later row's value.
	 */
	private HashMap<String,String> getExtractParam(ArrayList<LinearLayout> param){
		int size;
		HashMap<String,String> map = new HashMap<String,String>(); 
		size = param.size();
		
		for(int x = 0; x < size; x++){
			LinearLayout temp = param.get(x);
			TextView key = (TextView)temp.findViewById(R.id.consonantTitle);
			
			EditText value = (EditText)temp.findViewById(R.id.consonantContent);
			
			map.put(key.getText().toString(), value.getText().toString() );
		}
		return map;
	}
	
	/**
	 * For each type, adds a header, then the required rows, then a second header and the optional
	 * rows, with sample values pre-filled in some of them. An unknown type adds nothing, which
	 * leaves the screen empty.
	 */
	private void initUI(int requestCode){
		TextView optionName;
		
		switch(requestCode){
		case 201:
			/*******************************************************************************************************
			** 1.1 부분 검색(minX, minY, maxX, maxY)
			** 지정된 좌표계 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			// Headers are plain TextViews added to showLayout only, never to either list, so
			// getExtractParam never sees them.
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("minX", "928054", true);
			addLayoutParam("minY", "1941578", true);
			addLayoutParam("maxX", "931896", true);
			addLayoutParam("maxY", "1943835", true);	
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", null, false);	
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", "953226", false);	
			addLayoutParam("y", "1950107", false);
			
			// Runs after all rows are added; each row cleared its own focus in addLayoutParam, and
			// focus is then requested on the container.
			showLayout.requestFocus();
			break;
		case 202:
			/*******************************************************************************************************
			** 1.2 부분 검색(polygon)
			** 지정된 polygon 영역 을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			** (x1, y1)(x2,y2)(x3,y3)(x1, y1)
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			// The points are separated by ";" and each x,y pair by ","; the default ends on the
			// same point it starts with.
			addLayoutParam("polygon", "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", "0", false);	
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", null, false);	
			addLayoutParam("y", null, false);
			
			showLayout.requestFocus();
			break;
		case 203:
			/*******************************************************************************************************
			** 1.3 부분 검색(ADDRCD)
			** 지정된 ADDRCD 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("addrcd", "1138010400", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", null, false);	
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("addrcdtype", null, false);	
			addLayoutParam("x", "953226", false);
			addLayoutParam("y","1950107", false);
			
			showLayout.requestFocus();
			break;
		case 204:
			/*******************************************************************************************************
			** 1.4 부분 검색(Radius)
			** 지정된 중심(x, y) 포인트와 반경(radius) 영역을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			// Here x and y are required and parsed to float, whereas in 201, 202, 203, 206 and 207
			// they are optional rows sent as strings in the arrays.
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);
			addLayoutParam("radius", "5000", true);	
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", null, false);	
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			
			showLayout.requestFocus();
			break;
		case 205:
			/*******************************************************************************************************
			** 1.5 부분 검색(Point)
			** 지정된 중심(x, y) 포인트 를 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("x", "953226", true);	
			addLayoutParam("y", "1950107", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			// resultCnt is the only optional row for this type.
			addLayoutParam("resultCnt", null, false);	
			
			showLayout.requestFocus();
			break;
		case 206:
			/*******************************************************************************************************
			** 1.6 부분 검색(LineString)
			** 지정된 LineString 을 AOI 영역으로 하여 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			addLayoutParam("lineString", "947077,1950744;953904,1950595", true);
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", "0", false);	
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			// side and dis are optional only for 206 and 207.
			addLayoutParam("side", "0", false);
			addLayoutParam("dis", "20", false);	
			addLayoutParam("x", null, false);
			addLayoutParam("y",null, false);
			
			showLayout.requestFocus();
			break;
		case 207:
			/*******************************************************************************************************
			** 1.7 전체 검색
			** 자음만으로 자음 POI 검색을 합니다.
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("consonant", "ㄷㅇ", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("sort", null, false);	
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("side", null, false);	
			addLayoutParam("dis", null, false);
			addLayoutParam("x", "953226", false);	
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
			break;
		}
	}
	
	// 뒤로가기 무시
	@Override
	public void onBackPressed() {
	}
}
