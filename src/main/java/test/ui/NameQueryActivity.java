/*
 * Builds a form of labeled text rows for one of several numbered query types, then returns what
 * the user typed to the calling activity as result extras. onCreate reads the type, and initUI
 * lays out a required group and an optional group through addLayoutParam, which also files each
 * row in one of two lists. When queryStart runs, getParam reads those lists back through
 * getExtractParam. It converts the required values for the current type, packs the optional ones
 * as parallel key and value arrays, and finishes with the type as the result code. The row lists
 * are the only link between building the form and reading it, so a row is returned only if it was
 * added through addLayoutParam.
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

public class NameQueryActivity extends Activity {
	/**
	 * Query type taken from the launching intent; -1 means no type was given and no form was
	 * built.
	 */
	int typeValue = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	/**
	 * Required rows in the order they were added; getParam looks up specific entries from these by
	 * row title.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	/**
	 * Optional rows; each one is returned in the keys and values arrays, whatever its content.
	 */
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_dialog);
		
		inflater = this.getLayoutInflater();
		showLayout = (LinearLayout)findViewById(R.id.consonantAddList);
		
		Intent intent = getIntent();
		if(intent != null){
			typeValue = intent.getIntExtra("type", -1);
			
			// With no valid type the screen stays empty, and finish is only reached through
			// queryStart, which then returns just empty key and value arrays.
			if(typeValue == -1){
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			} else {
				initUI(typeValue);
			}
		}
	}
	
	/**
	 * Overriding without calling super makes the back key do nothing, so this screen cannot be
	 * dismissed by back without producing a result.
	 */
	@Override
	public void onBackPressed() {
		//단말 백버튼 비활성화
		return;
	}
	
	/**
	 * Submits the form. A required numeric field that does not parse makes getParam throw before
	 * setResult and finish, so the toast appears, nothing is returned and the form stays open for
	 * correction.
	 */
	public void queryStart(View v){
		try {
			getParam(typeValue);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "number format Error", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Inflates one row, sets its title to key and, when value is non-null, prefills its input.
	 * Rows appear on screen in call order and are filed as required or optional by isMust. The
	 * title later becomes the row's map key, so two rows with the same key in one list would
	 * collapse to the later one.
	 */
	private void addLayoutParam(String key, String value, boolean isMust){
		LinearLayout l = (LinearLayout)inflater.inflate(R.layout.query_dialog_additem, null);
		((TextView)l.findViewById(R.id.consonantTitle)).setText(key);
		if(value != null){
			((EditText)l.findViewById(R.id.consonantContent)).setText(value);
		}
		showLayout.addView(l);
		if (isMust){
			paramlist.add(l);
		}else{
			paramlist_optional.add(l);
		}
		l.clearFocus();
	}
	
	/**
	 * Required values are fetched by exact key name, so each case here must use the same keys that
	 * initUI added for that type. For example, type 104 with its defaults sends name as text, x
	 * 953226.0f and y 1950107.0f as floats, and radius 5000 as an int.
	 */
	private void getParam(int msgtype){
		Intent intent = new Intent();
		String keyTmp = null;
		String valueTmp = null;		
		switch(msgtype){
		case 101 :
			HashMap<String, String> inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			intent.putExtra("minX", Float.parseFloat(inputtags.get("minX")));
			intent.putExtra("minY", Float.parseFloat(inputtags.get("minY")));
			intent.putExtra("maxX", Float.parseFloat(inputtags.get("maxX")));
			intent.putExtra("maxY", Float.parseFloat(inputtags.get("maxY")));
			break;
		case 102 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			// The polygon, address code and line string values are passed as typed with no
			// parsing, so they cannot raise the caught exception.
			intent.putExtra("polygon", inputtags.get("polygon"));
			break;
		case 103 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			intent.putExtra("addrcd", inputtags.get("addrcd"));
			break;
		case 104 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			intent.putExtra("x", Float.parseFloat(inputtags.get("x")));
			intent.putExtra("y", Float.parseFloat(inputtags.get("y")));
			intent.putExtra("radius", Integer.parseInt(inputtags.get("radius")));
			break;
		case 105 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			intent.putExtra("x", Float.parseFloat(inputtags.get("x")));
			intent.putExtra("y", Float.parseFloat(inputtags.get("y")));
			break;
		case 106 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			intent.putExtra("lineString", inputtags.get("lineString"));
			break;
		case 107 :
			inputtags = getExtractParam(paramlist);
			intent.putExtra("name", inputtags.get("name"));
			break;
		case 108 :	
			inputtags = getExtractParam(paramlist);
			intent.putExtra("idpoi", inputtags.get("idpoi"));
			break;
		}


		/*옵션 태그 전달*/
		HashMap<String, String> inputtags = getExtractParam(paramlist_optional);
		
		// Optional entries are copied into two arrays aligned by index. Their order follows
		// HashMap iteration, not screen order, so a receiver must pair keys[i] with values[i].
		// Type 108 has no optional rows and yields two empty arrays.
		if (inputtags != null){
			Object[] keyset = inputtags.keySet().toArray();
			String[] tagkeys = new String[keyset.length];
			String[] tagvalues = new String[keyset.length];
			int idx = 0;
			for(Object key : keyset){
				keyTmp = (String)key;
				valueTmp = inputtags.get(keyTmp);
				tagkeys[idx] = keyTmp;
				tagvalues[idx] = valueTmp;
				idx++;
			}
			intent.putExtra("keys", tagkeys);
			intent.putExtra("values", tagvalues);
		}

		// The query type doubles as the result code, so a caller can tell which form produced the
		// intent; for example, a 103 form returns result code 103.
		setResult(msgtype, intent);
		finish();
	}

	/**
	 * Maps each row's title to its current input text; inputs left blank are still included.
	 * Returns null only for a null list.
	 */
	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> layouts){
		if(layouts == null) return null;
		HashMap<String, String> inputtags = new HashMap<String, String>();
		String keyTmp = null;
		String valueTmp = null;
		for(LinearLayout l : layouts){
			keyTmp = ((TextView)l.findViewById(R.id.consonantTitle)).getText().toString();
			valueTmp = ((EditText)l.findViewById(R.id.consonantContent)).getText().toString();
			inputtags.put(keyTmp, valueTmp);
			
		}
		return inputtags;
	}

	/**
	 * For each type, adds a header, the required rows with sample defaults, then a second header
	 * and the optional rows; type 108 gets only the required group. A type outside 101 to 108 adds
	 * nothing, leaving both row lists empty.
	 */
	private void initUI(int msgtype){
		TextView mustText, optionText;
		switch(msgtype){
		case 101 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "KT",true);
			addLayoutParam("minX", "928054",true);
			addLayoutParam("minY", "1941578",true);
			addLayoutParam("maxX", "931896",true);
			addLayoutParam("maxY", "1943835",true);

			//option
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort",null,false);
			addLayoutParam("resultCnt",null,false);
			addLayoutParam("p","0",false);
			addLayoutParam("x",null,false);
			addLayoutParam("y",null,false);
			showLayout.requestFocus();

			break;
		case 102 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "한국",true);
			addLayoutParam("polygon", "933496.9942,1955332.4393;956277.9371,1955198.4338;955741.9149,1947292.1066;933496.9942,1955332.4393;933496.9942,1955332.4393", true);
			
			//option
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort","0",false);
			addLayoutParam("resultCnt","10",false);
			addLayoutParam("p","0",false);
			addLayoutParam("x","953226",false);
			addLayoutParam("y","1950107",false);
			showLayout.requestFocus();
			
			break;
		case 103 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "한국",true);
			addLayoutParam("addrcd","1138010400",true);
			
			//option
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort",null,false);
			addLayoutParam("resultCnt",null,false);
			addLayoutParam("p",null,false);
			addLayoutParam("addrcdtype",null,false);
			addLayoutParam("x","953226",false);
			addLayoutParam("y","1950107",false);
			showLayout.requestFocus();
			
			break;
		case 104 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "KT",true);
			addLayoutParam("x", "953226",true);
			addLayoutParam("y", "1950107",true);
			addLayoutParam("radius","5000",true);
			
			//option
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort",null,false);
			addLayoutParam("resultCnt",null,false);
			addLayoutParam("p",null,false);
			showLayout.requestFocus();
			
			break;
		case 105 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "KT",true);
			addLayoutParam("x", "953226",true);
			addLayoutParam("y", "1950107",true);
			
			//option
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("resultCnt",null,false);
			showLayout.requestFocus();
			
			break;
		case 106 : 
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "한국",true);
			addLayoutParam("lineString", "947077,1950744;953904,1950595",true);
			
			//option		
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort","0",false);
			addLayoutParam("resultCnt","10",false);
			addLayoutParam("p","0",false);
			addLayoutParam("side","0",false);
			addLayoutParam("dis","20",false);
			addLayoutParam("x","953226",false);
			addLayoutParam("y","1950107",false);
			showLayout.requestFocus();
			
			break;
		case 107 : 
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("name", "KT",true);
			
			//option		
			optionText = new TextView(NameQueryActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("sort",null,false);
			addLayoutParam("resultCnt",null,false);
			addLayoutParam("p",null,false);
			addLayoutParam("side",null,false);
			addLayoutParam("dis",null,false);
			addLayoutParam("x","953226",false);
			addLayoutParam("y","1950107",false);
			showLayout.requestFocus();
			
			break;
		case 108 :
			//must
			mustText = new TextView(NameQueryActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("idpoi", "MP101001013406545",true);

			showLayout.requestFocus();
			
			break;
		}
	}
}
