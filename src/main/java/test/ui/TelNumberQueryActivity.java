/*
 * Builds an editable parameter form for a phone-number query chosen by the integer "type" extra,
 * then hands the edited values back to the caller as a result intent. onCreate reads the type, and
 * initUI adds one key/value row per parameter through addLayoutParam, filing each row in either
 * the required or the optional list. When queryStart runs, getParam reads the rows back through
 * getExtractParam. It puts required values under fixed extra names, parsing coordinates as float
 * and radius as int, packs every optional row into parallel "keys" and "values" arrays, and
 * finishes with the type as the result code.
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

public class TelNumberQueryActivity extends Activity{
	/**
	 * Query type from the launching intent; it stays -1 when the extra is absent, and both initUI
	 * and getParam switch on it with the same 401 to 406 cases.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	
	/**
	 * Rows whose values getParam reads by fixed key; only addLayoutParam with isMust true adds to
	 * it.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Rows returned generically as the "keys"/"values" arrays, whatever their keys are.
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
			// With no valid type the form stays empty, so a later query returns only empty "keys"
			// and "values" arrays.
			typeValue = intent.getIntExtra("type", -1);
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
		// A blank or non-numeric coordinate or radius makes getParam throw before setResult, so
		// the activity stays open with the form intact for correction.
		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Number Error", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private void addLayoutParam(String key, String value, boolean isMust){
		// Each row is a fresh param_elem layout; the param_key and param_value ids are how
		// getExtractParam finds the key and value again later.
		LinearLayout paramlayout = (LinearLayout)inflater.inflate(R.layout.param_elem, null);
		
		TextView keyText = (TextView)paramlayout.findViewById(R.id.param_key);
		keyText.setText(key);
		
		// With a null value the field keeps whatever text the layout gives it, and that text is
		// what getExtractParam later reads if the user leaves it alone.
		if(value != null){
			EditText valueEditText = (EditText)paramlayout.findViewById(R.id.param_value);
			valueEditText.setText(value);
		}
		// Rows appear in call order, so each section title added by initUI must be added before
		// its rows.
		showLayout.addView(paramlayout);
		
		// The list, not the position on screen, decides how getParam sends the row back.
		if(isMust == true){paramlist.add(paramlayout);}
		else{paramlist_optional.add(paramlayout);}
		
		paramlayout.clearFocus();
	}
	
	private void getParam(int type){
		// Starts empty and each case adds only its own required extras, so extras from different
		// types never mix.
		Intent intent = new Intent();
		
		switch (type) {
		case 401: // telno map
		{
			// The lookups rely on initUI having built the same case, so every required key is
			// present in the map.
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
			
			// For example the default "928054" parses to 928054.0f; an emptied field throws
			// NumberFormatException, which queryStart catches.
			intent.putExtra("minX", Float.parseFloat(param_map.get("minX")));/*minX*/
			intent.putExtra("minY", Float.parseFloat(param_map.get("minY")));/*minY*/
			intent.putExtra("maxX", Float.parseFloat(param_map.get("maxX")));/*maxX*/
			intent.putExtra("maxY", Float.parseFloat(param_map.get("maxY")));/*maxY*/
			
		}
			break;
			
		case 402: // telno polygon
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
			// The polygon text is passed through unparsed, so its format is not checked here.
			intent.putExtra("polygon", param_map.get("polygon"));/*polygon*/
		}
			break;
			
		case 403: // telno addrcd
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
			intent.putExtra("addrcd", param_map.get("addrcd"));/*addrcd*/
		}
			break;
			
		case 404: // telno point radius
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
			
			intent.putExtra("x", Float.parseFloat(param_map.get("x")));/*x*/
			intent.putExtra("y", Float.parseFloat(param_map.get("y")));/*y*/
			// Radius is the one integer extra: "5000" becomes 5000, while "5000.5" would throw.
			intent.putExtra("radius", Integer.parseInt(param_map.get("radius")));/*radius*/
		}
			break;
			
		case 405: // telno point
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
			
			intent.putExtra("x", Float.parseFloat(param_map.get("x")));/*x*/
			intent.putExtra("y", Float.parseFloat(param_map.get("y")));/*y*/
		}
			break;
			
		case 406: // telno only
		{
			HashMap<String, String> param_map = getExtractParam(paramlist);
			intent.putExtra("telno", param_map.get("telno"));/*telno*/
		}
			break;
			
		default:
			break;
		}
		
		
		/*Optional param set [keys, values]*/
		HashMap<String, String> param_map = getExtractParam(paramlist_optional);
		// HashMap key order need not match the row order on screen, but keys[i] and values[i]
		// always stay paired.
		Object[] objArray = param_map.keySet().toArray();
		String keys[] = new String[objArray.length];
		String values[] = new String[objArray.length];
		// Every optional row is included, even one left blank, whose value is then an empty
		// string.
		for(int i = 0; i < keys.length; i++){String key = (String)objArray[i];
			String value = param_map.get(key);
			keys[i] = key;
			values[i] = value;
		}
		intent.putExtra("keys", keys);
		intent.putExtra("values", values);
	
		// The result code is the query type itself, so the caller can tell which query the extras
		// belong to; finish is the only way this code leaves the screen, since back is disabled.
		this.setResult(type, intent);
		TelNumberQueryActivity.this.finish();
	}
	
	/** Param extract from UI*/
	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> list){
		// Values are read live from the fields, so user edits are included; a repeated key keeps
		// only the last row's value.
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
		// Each case adds a title, its required rows, a second title and its optional rows, then
		// requests focus on the container; an unknown type adds nothing.
		switch(initValue) { // Query Test
		case 401: // telno map
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "03255", true); /*==[Param Place]==*/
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
			
		case 402: // telno polygon
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "02355", true); /*==[Param Place]==*/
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
			
		case 403: // telno addrcd
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "02355", true); /*==[Param Place]==*/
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
			
		case 404: // telno point radius
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "02355", true); /*==[Param Place]==*/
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
			
		case 405: // telno point
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "02355", true); /*==[Param Place]==*/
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
			
		case 406: // telno only
		{
			// Set title
			TextView title = new TextView(this);
			title.setText("필수");
			title.setTextSize(25);
			showLayout.addView(title);
			
			// Set param
			addLayoutParam("telno", "02355", true); /*==[Param Place]==*/
			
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
