/*
 * Shows a route query form and returns its values to the caller as result extras. onCreate reads
 * the query type and a route option, initUI builds required start and end coordinate rows plus
 * optional rows, and getParam sends them back when queryStart runs. Only type 602 builds or reads
 * any required fields.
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

public class RouteSearchActivity extends Activity {
	int typeValue = -1;
	/**
	 * Route option from the "type_opt" extra; it is -1 when that extra is absent.
	 */
	int typeValue_opt = -1;
	LayoutInflater inflater = null;
	LinearLayout showLayout = null;
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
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
			typeValue_opt = intent.getIntExtra("type_opt", -1);
			if(typeValue == -1){
				Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
			} else {
				initUI(typeValue, typeValue_opt);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		//단말 백버튼 비활성화
		return;
	}
	
	/**
	 * Every value goes back as the raw field text with no parsing, so no exception from field
	 * contents is caught here.
	 */
	public void queryStart(View v){
		getParam(typeValue);
	}
	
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
	
	private void getParam(int msgtype){
		Intent intent = new Intent();
		String keyTmp = null;
		String valueTmp = null;		
		HashMap<String, String> inputtags;
		switch(msgtype){
		case 602:
			inputtags = getExtractParam(paramlist);
			intent.putExtra("SX", inputtags.get("SX"));
			intent.putExtra("SY", inputtags.get("SY"));
			intent.putExtra("EX", inputtags.get("EX"));
			intent.putExtra("EY", inputtags.get("EY"));
			break;
		}
		
		/*옵션 태그 전달*/
		inputtags = getExtractParam(paramlist_optional);
		// The optional map is never null here, so the keys and values arrays are always sent,
		// aligned by index in HashMap iteration order. For any type other than 602 both arrays are
		// empty.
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

		// The query type is the result code; 602 is the only case that returns coordinates.
		setResult(msgtype, intent);
		finish();
	}

	private HashMap<String, String> getExtractParam(ArrayList<LinearLayout> layouts){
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
	 * routeOption only chooses the RPTYPE default: 0 gives "0", and any other value, including -1
	 * when the extra is missing, gives "1". The user can still edit the field before submitting.
	 */
	private void initUI(int msgtype, int routeOption){
		TextView mustText, optionText;
		switch(msgtype){
		case 602 :
			//must
			mustText = new TextView(RouteSearchActivity.this);
			mustText.setText("필수");
			mustText.setTextSize(25);
			showLayout.addView(mustText);
			
			addLayoutParam("SX", "961381",true);
			addLayoutParam("SY", "1945605",true);
			addLayoutParam("EX", "1143762",true);
			addLayoutParam("EY", "1688101",true);
			
			//option
			optionText = new TextView(RouteSearchActivity.this);
			optionText.setText("옵션");
			optionText.setTextSize(25);
			showLayout.addView(optionText);
			addLayoutParam("COORDTYPE","7",false);
			
			if(routeOption == 0)
			{
				addLayoutParam("RPTYPE","0",false);
			}else{
				addLayoutParam("RPTYPE","1",false);
			}
			
			addLayoutParam("PRIORITY","0",false);
			// The via rows start blank, and each one is still returned in the arrays even if left
			// untouched.
			addLayoutParam("VX1",null,false);
			addLayoutParam("VY1",null,false);
			addLayoutParam("VX2",null,false);
			addLayoutParam("VY2",null,false);
			addLayoutParam("VX3",null,false);
			addLayoutParam("VY3",null,false);
			
			showLayout.requestFocus();
			
			break;
		}
	}
}
