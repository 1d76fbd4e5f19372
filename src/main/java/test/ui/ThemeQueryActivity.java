/*
 * Shows a form of parameters for a theme query selected by the integer "type" extra and returns
 * the values the user confirms as the activity result. onCreate stores the type, and initUI lays
 * out a title, the required rows, a second title and the optional rows, each row made by
 * addLayoutParam and remembered in one of two lists. queryStart calls getParam, which collects the
 * rows with getExtractParam. There, required values become named extras, with floats for
 * coordinates and an int for radius, and all optional rows become parallel "keys" and "values"
 * arrays before the activity finishes with the type as the result code.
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

public class ThemeQueryActivity extends Activity{
	/**
	 * Selected query type; -1 means the "type" extra was missing, and the 301 to 307 cases in
	 * initUI and getParam must stay in step.
	 */
	int typeValue = -1;
	/**
	 * Obtained in onCreate before initUI runs, since addLayoutParam inflates every row with it.
	 */
	LayoutInflater inflater = null;
	/**
	 * Container that receives the titles and rows in the order they are added.
	 */
	LinearLayout showLayout = null;
	
	/**
	 * Required rows; getParam looks their values up by the exact key text shown in each row.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Optional rows; getParam forwards them all without knowing their keys.
	 */
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_param_test);
		
		inflater = getLayoutInflater();
		showLayout = (LinearLayout)this.findViewById(R.id.tel_parmam_show_layout);
		
		Intent intent = getIntent();
		if(intent != null){
			typeValue = intent.getIntExtra("type", -1);
			// If the type is missing no rows are built, and a query would then finish with result
			// code -1 and empty arrays.
			if(typeValue == -1)	Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			else{
				initUI(typeValue);
			}
			
		}
		
	}
	
	/** Back key is disabled*/
	@Override
	public void onBackPressed() {
	}
	
	/** Start Query*/
	public void queryStart(View v){
		// Float.parseFloat and Integer.parseInt in getParam throw on empty or non-numeric text;
		// catching it here leaves the form open so the user can correct the value.
		try{
			getParam(typeValue);
		}catch(NumberFormatException e){
			Toast.makeText(this, "Invalid number", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private void addLayoutParam(String key, String value, boolean isMust){
		// Inflated with no parent, then attached to showLayout explicitly below.
		LinearLayout paramlayout = (LinearLayout)inflater.inflate(R.layout.param_elem, null);
		
		TextView keyText = (TextView)paramlayout.findViewById(R.id.param_key);
		keyText.setText(key);
		
		// A null value leaves the field with the layout's own text, which is what a query later
		// reads if the user types nothing.
		if(value != null){
			EditText valueEditText = (EditText)paramlayout.findViewById(R.id.param_value);
			valueEditText.setText(value);
		}
		showLayout.addView(paramlayout);
		
		// The row goes to exactly one list, so it is sent either as a named extra or inside the
		// arrays, never both.
		if(isMust == true){paramlist.add(paramlayout);}
		else{paramlist_optional.add(paramlayout);}
		
		paramlayout.clearFocus();
	}
	
	private void getParam(int type){
		// Built fresh for each query; only the matching case fills required extras.
		Intent intent = new Intent();
		
		switch (type) {
		case 301: // thcd map
		{
			// Every case reads the whole required list, then picks only the keys it knows, so an
			// extra required row would be ignored.
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			
			// The four bounds come back as floats; the default "1941578" becomes 1941578.0f.
			intent.putExtra("minX", Float.parseFloat(param_map.get("minX")));/*minX*/
			intent.putExtra("minY", Float.parseFloat(param_map.get("minY")));/*minY*/
			intent.putExtra("maxX", Float.parseFloat(param_map.get("maxX")));/*maxX*/
			intent.putExtra("maxY", Float.parseFloat(param_map.get("maxY")));/*maxY*/
		}
			break;
			
		case 302: // thcd polygon
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			intent.putExtra("polygon", param_map.get("polygon"));/*polygon*/
		}
			break;
			
		case 303: // thcd addrcd
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			intent.putExtra("addrcd", param_map.get("addrcd"));/*addrcd*/
		}
			break;
			
		case 304: // thcd point radius
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			
			intent.putExtra("x", Float.parseFloat(param_map.get("x")));/*x*/
			intent.putExtra("y", Float.parseFloat(param_map.get("y")));/*y*/
			// Only radius is parsed as an int; a value such as "5000.0" would throw
			// NumberFormatException.
			intent.putExtra("radius", Integer.parseInt(param_map.get("radius")));/*radius*/
		}
			break;
			
		case 305: // thcd point
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			
			intent.putExtra("x", Float.parseFloat(param_map.get("x")));/*x*/
			intent.putExtra("y", Float.parseFloat(param_map.get("y")));/*y*/
		}
			break;
		
		case 306: // thcd lineString
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
			
			// The lineString text is forwarded as typed, without parsing.
			intent.putExtra("lineString", param_map.get("lineString"));/*lineString*/
		}	
			break;
		
		case 307: // thcd only
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("thcd", param_map.get("thcd"));/*thcd*/
		}
			break;
			
		default:
			break;
		}
		
		
		/*Optional param set [keys, values]*/
		HashMap<String, String> param_map = getExtractParam(paramlist_optional);
		// Iteration order comes from the HashMap, not from the screen, so the caller must pair
		// keys[i] with values[i] by index.
		Object[] objArray = param_map.keySet().toArray();
		String keys[] = new String[objArray.length];
		String values[] = new String[objArray.length];
		// Each optional key is kept even when its field is blank, giving an empty string value.
		for(int i = 0; i < keys.length; i++){String key = (String)objArray[i];
			String value = param_map.get(key);
			keys[i] = key;
			values[i] = value;
		}
		intent.putExtra("keys", keys);
		intent.putExtra("values", values);
	
		// The type doubles as the result code; finish follows at once, and with back disabled it
		// is the only way this code closes the activity.
		this.setResult(type, intent);
		ThemeQueryActivity.this.finish();
	}
	
	/** Param extract from UI*/
	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> list){
		// The map reflects current field text, including edits; if two rows shared a key, the
		// later row would win.
		HashMap<String, String> hMap = new HashMap<String, String>();
		for(int i = 0, limit = list.size(); i < limit; i++){
			LinearLayout p = list.get(i); // param
			
			TextView tmp_key_TextView = (TextView)p.findViewById(R.id.param_key);
			String key = tmp_key_TextView.getText().toString();
			EditText tmp_value_EditText = (EditText)p.findViewById(R.id.param_value);
			String value = tmp_value_EditText.getText().toString();
			
			hMap.put(key, value);
		}	
		
		return hMap;
	}
	
	/** UI init*/
	private void initUI(int initValue){
		// Cases differ only in which rows they add and their default values; an unrecognised type
		// leaves the form with no rows.
		switch(initValue) { // Query Test
		case 301: // thcd map
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			addLayoutParam("minX", "928054", true);
			addLayoutParam("minY", "1941578", true);
			addLayoutParam("maxX", "931896", true);
			addLayoutParam("maxY", "1943835", true);

			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", null, false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
		}
			break;
			
		case 302: // thcd polygon
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			addLayoutParam("polygon", "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,"
					+ "1955332.4393;933496.9942,1955332.4393", true); /*polygon*/
			
			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", "0", false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
		}
			break;
			
		case 303: // thcd addrcd
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			addLayoutParam("addrcd", "1138010400", true); /*[법정동코드]*/
			
			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", null, false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			addLayoutParam("addrcdtype", null, false);
			
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
		}
			break;
			
		case 304: // thcd point radius
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);
			addLayoutParam("radius", "5000", true);

			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", null, false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", null, false);
			addLayoutParam("p", null, false);
			
			showLayout.requestFocus();
		}
			break;
			
		case 305: // thcd point
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			addLayoutParam("x", "953226", true);
			addLayoutParam("y", "1950107", true);

			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("resultCnt", null, false); /*==[Param Place]==*/
			
			showLayout.requestFocus();
		}
			break;
			
		case 306: // thcd lineString
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "01", true); /*==[Param Place]==*/
			addLayoutParam("lineString", "947077,1950744;953904,1950595", true); /*lineString*/
			
			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", "0", false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			// Unlike 307, this case fills side and dis with defaults, so they are sent as "0" and
			// "20" unless edited.
			addLayoutParam("side", "0", false);
			addLayoutParam("dis", "20", false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
		}
			break;
			
		case 307: // thcd only
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("thcd", "1000", true); /*==[Param Place]==*/
			
			/************/
			// Set title
			title = new TextView(this);
			title.setText("옵션");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("sort", "0", false); /*==[Param Place]==*/
			addLayoutParam("resultCnt", "10", false);
			addLayoutParam("p", "0", false);
			addLayoutParam("side", null, false);
			addLayoutParam("dis", null, false);
			addLayoutParam("x", "953226", false);
			addLayoutParam("y", "1950107", false);
			
			showLayout.requestFocus();
		}
			break;
		
		}
	}

}
