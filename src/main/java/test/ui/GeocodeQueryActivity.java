/*
 * Builds the same kind of row form for geocoding types 501 to 504 and returns the entries as the
 * activity result. Rows come from initUI through addLayoutParam and are read back by
 * getExtractParam in getParam. Unlike the consonant screen, every required value is sent as a
 * String extra without parsing. Type 504 builds only optional rows and has no case in getParam, so
 * it returns just the "keys"/"values" arrays.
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
* 지오코딩 조회 파라미터 입력 화면
* 적용 기능 : 501 (주소검색 기능),  502(역지오코딩 기능), 503(주소코드 검색기능), 504(주소코드 옵션 입력)
*/

public class GeocodeQueryActivity extends Activity
{
	/**
	 * -1 means no "type" extra arrived; the form is then empty and getParam returns only empty
	 * arrays, with -1 as the result code.
	 */
	int    typeValue   = -1;
	LayoutInflater inflater = null;
	LinearLayout   showLayout = null;
	
	/**
	 * Rows added with isMust true are sent as named extras; the rest go to paramlist_optional and
	 * are sent as the "keys"/"values" arrays.
	 */
	ArrayList<LinearLayout> paramlist = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> paramlist_optional = new ArrayList<LinearLayout>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.query_dialog);
		inflater = getLayoutInflater(); 
		showLayout = (LinearLayout)findViewById(R.id.consonantAddList);
		
		Intent intent = getIntent();
        if (null != intent)
        {
        	typeValue = intent.getIntExtra("type", -1);
        	
        	if(typeValue == -1) {
        		Toast.makeText(this, "type Error", Toast.LENGTH_SHORT).show();
        	} else {
	        	initUI(typeValue);
        	}
        }
	}
	
	/**
	 * No exception handling is needed here, because getParam parses no numbers; it always sets the
	 * result and finishes.
	 */
	public void queryStart(View v)
	{	
		getParam(typeValue);
	}

	/**
	 * Same as the consonant screen: the row title becomes the parameter name, and a null value
	 * leaves the field unfilled.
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
		if(isMust)
			paramlist.add(consonantLayout);
		else
			paramlist_optional.add(consonantLayout);
		consonantLayout.clearFocus();
	}
	
	/**
	 * Each case reads only the names initUI added for that type. Type 504 and unknown types fall
	 * through to the optional section alone.
	 */
	private void getParam(int requestCode){
		Intent intent = new Intent();
		
		HashMap<String,String> map;
		
		switch(requestCode){
		case 501:
			/*******************************************************************************************************
			** 1.1 주소검색
			** 주소검색을 합니다.
			** [검색조건]
			** addr:  검색할 주소문자열
			** `[예]`)
  		    **addr:“삼성동”, “강남대로 303”, “송파구 오금로6길 16”
			********************************************************************************************************/
			map = getExtractParam(paramlist);
			intent.putExtra("addr", map.get("addr"));
			break;
		case 502:
			/*******************************************************************************************************
			** 1.2 역지오코딩
			** x,  y(epsg2097값)을 주면 역지오코딩을 통해 위경도, 주소값 등 연관동의 주소정보를 제공합니다.
			** 	[매개변수]
			**  x : epsg2097의 x좌표 값
			**  y : epsg2097의 y좌표 값
			 ********************************************************************************************************/
			map = getExtractParam(paramlist);
			// x and y are sent as raw strings, so "928054" arrives as the text "928054", not as a
			// float.
			intent.putExtra("x", map.get("x"));
			intent.putExtra("y", map.get("y"));
			break;
		case 503:
		/*******************************************************************************************************
		** 1.3 주소코드검색
		** 주소코드검색을 합니다.
		** [검색조건]
		** addr:  검색할 주소
		********************************************************************************************************/
		map = getExtractParam(paramlist);
		intent.putExtra("addr", map.get("addr"));
		break;
		}
		/****************************************************************************************
		** 옵션구간
		****************************************************************************************/
		map = getExtractParam(paramlist_optional);
		
		// The arrays follow HashMap order, not screen order; index i of keys and values always
		// refers to the same row.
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
		
		// The type is the result code, so the caller can branch on which query was filled in.
		this.setResult(requestCode, intent);
		this.finish();
	}
	
	/**
	 * Rows that share a title keep the later value; blank fields map to their current text.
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
	 * Type 504 skips the required header and rows entirely; the other cases add one required group
	 * and one optional group.
	 */
	private void initUI(int requestCode){
		TextView optionName;
		
		switch(requestCode){
		case 501:
			/*******************************************************************************************************
			** 1.1 주소검색
			** 주소검색을 합니다.
			** [검색조건]
			** addr:  검색할 주소문자열
			** `[예]`)
  		    **addr:“삼성동”, “강남대로 303”, “송파구 오금로6길 16”
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("addr", "삼성동", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("addrcdtype", "1", false);
			
			showLayout.requestFocus();
			break;
		case 502:
			/*******************************************************************************************************
			** 1.2 역지오코딩
			** x,  y(epsg2097값)을 주면 역지오코딩을 통해 위경도, 주소값 등 연관동의 주소정보를 제공합니다.
			** 	[매개변수]
			**  x : epsg2097의 x좌표 값
			**  y : epsg2097의 y좌표 값
			 ********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("x", "928054", true);
			addLayoutParam("y", "1941578", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			// These four optional rows exist only for 502 and go out through the arrays like every
			// other optional row.
			addLayoutParam("isMPoi", "1", false);
			addLayoutParam("addrcdtype", "0", false);	
			addLayoutParam("newAddr", "1", false);
			addLayoutParam("isJibun", "1", false);	
			
			showLayout.requestFocus();
			break;
		case 503:
			/*******************************************************************************************************
			** 1.3 주소코드검색
			** 주소코드검색을 합니다.
			** [검색조건]
			** addr:  검색할 주소
			********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("필수");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			
			addLayoutParam("addr", "서울특별시 은평구 갈현동 432-15", true);
			
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			addLayoutParam("addrcdtype", null, false);	
			
			showLayout.requestFocus();
			break;
		case 504:
			/*******************************************************************************************************
			** 주소코드(addrcd) 옵션 입력
			** 필수 항목 없이 addrcd, addrcdtype 옵션만 받습니다.
			 ********************************************************************************************************/
			optionName = new TextView(this);
			optionName.setText("옵션");
			optionName.setTextSize(25);
			showLayout.addView(optionName);
			// addrcd has no default, so it is sent with whatever text the field holds, possibly
			// empty.
			addLayoutParam("addrcd", null, false);	
			addLayoutParam("addrcdtype", "0", false);
		
			showLayout.requestFocus();
			break;
		}
	}
	
	// 뒤로가기 무시
	@Override
	public void onBackPressed() {
	}
}
