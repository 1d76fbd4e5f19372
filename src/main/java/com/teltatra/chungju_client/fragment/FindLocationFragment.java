/*
 * Lets the user look up a taxi start or destination place. It shows up to twenty recently picked
 * places from the local start-search table. On a keyboard search it runs a nearby keyword search
 * around the device location, then an address search for the same word. isStart records which of
 * the two text fields is active and is copied into every picked row as KMAP_SERCH_TYPE before the
 * row goes to the OnMyDestinationListener. Both network steps are chained through Handlers, and
 * both ListViews share their backing lists with their adapters, so the code refreshes them by
 * clearing and refilling rather than replacing them.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.FindMyDestinationPoiListAdapter;
import com.teltatra.chungju_client.adapter.FindMyDestinationSearchListAdapter;
import com.teltatra.chungju_client.base.TaxiCallBaseFragment;
import com.teltatra.chungju_client.dao.DAODestinationSearch;
import com.teltatra.chungju_client.dao.DAOStartSearch;
import com.teltatra.chungju_client.dao.DatabaseHelper;
import com.teltatra.chungju_client.listener.KeypadStatusListener;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 목적지 찾기 화면
 */
public class FindLocationFragment extends TaxiCallBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = FindLocationFragment.class.getCanonicalName();
    private InputMethodManager mInputMethodManager;
    private ListView mListViewPOIList;
    /**
     * Rows of the recent-places list, newest first. The same list object is handed to the POI
     * adapter, so it must be changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> mMyPoiListInfo;
    private FindMyDestinationPoiListAdapter mFindMyDestinationPoiListAdapter;
    private String utmk_x;
    private String utmk_y;
    private ListView mListViewSearchList;
    /**
     * Rows of the search result list, shared with the search adapter. Keyword results fill it, and
     * the address match, when one is found, is inserted at index 0.
     */
    private ArrayList<HashMap<String, String>> mSearchAddressInfo;
    private FindMyDestinationSearchListAdapter mFindMyDestinationSearchListAdapter;
    /**
     * Word of the last accepted search. Both Handlers read it when they run and it is passed to
     * the search adapter, so it must be set before the keyword request is posted.
     */
    private String mSearchWord;
    /**
     * true while the start field is active, false for the destination field. It is set from the
     * arguments, from the incoming search data and by the focus listeners, and written into each
     * picked row as the text "true" or "false".
     */
    private boolean isStart = true;
    private LinearLayout ll_NoAdress;
    private boolean isSerchType = false;
    /**
     * Last searched text of each field. The focus listeners put the stored text back into the
     * field that is not active.
     */
    private String isKeyword_Start = "";
    private String isKeyword_End = "";
    private EditText et_SearchEnd, et_SearchStart;
    private ImageView iv_SearchStart, iv_SearchEnd;
    private TextView tvNoAdress;

    private Context mContext;
    private DatabaseHelper databaseHelper;
    /**
     * Passed unchanged to the search adapter along with mSearchWord; nothing in this class changes
     * it from 0.
     */
    private int searchType = 0;
    private DAODestinationSearch dAODestinationSearch = new DAODestinationSearch();
    /**
     * One entity object reused for every save from the search list: its fields are overwritten and
     * then it is passed to create().
     */
    private DAOStartSearch dAOStartSearch = new DAOStartSearch();

    /**
     * 생성자
     *
     * @return
     */
    public static FindLocationFragment getInstance() {
        // Returns a fragment without arguments, so onCreate skips the Bundle reads and isStart
        // stays true with both keywords empty.
        return new FindLocationFragment();
    }

    public static FindLocationFragment newInstance() {
        FindLocationFragment fragment = new FindLocationFragment();
        // An empty Bundle still makes getArguments non-null, so onCreate reads it: the missing
        // boolean comes back false, which selects the destination field, and the missing strings
        // come back null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // A retained instance keeps fields such as isStart and both lists across activity
        // recreation.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public OnMyDestinationListener getOnMyDestinationListener() {
        return mOnMyDestinationListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The boolean is stored under the class's simple name; a caller that sends no value
            // gets false, which is destination mode.
            isStart = getArguments().getBoolean(FindLocationFragment.class.getSimpleName());
            isKeyword_Start = getArguments().getString("KEY_WORD_START");
            isKeyword_End = getArguments().getString("KEY_WORD_END");
        }
    }

    private OnMyDestinationListener mOnMyDestinationListener;

    public void setOnMyDestinationListener(OnMyDestinationListener listener) {
        mOnMyDestinationListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        // The helper is fetched here, before onActivityCreated, because startGetMyPoi at the end
        // of that method queries it.
        databaseHelper = DatabaseHelper.getHelper(getActivity().getBaseContext());
        return inflater.inflate(R.layout.fragment_search_location, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taps on the outer layout, the close button, the delete-all button and the no-address
        // text all go to onClick.
        findViewById(R.id.FindLocationLayout).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);

        findViewById(R.id.btnDeletePOIList).setOnClickListener(this);

        ll_NoAdress = (LinearLayout) findViewById(R.id.ll_NoAdress);
        tvNoAdress = (TextView) findViewById(R.id.tvNoAdress);
        tvNoAdress.setOnClickListener(this);
        tvNoAdress.setTypeface(getApp().getTypeFace());

        // The screen opens on the recent-places panel; a search swaps it for the result panel.
        findViewById(R.id.layoutPOIList).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutSearchList).setVisibility(View.GONE);

        mListViewPOIList = (ListView) findViewById(R.id.listViewPOIList);
        mMyPoiListInfo = new ArrayList<HashMap<String, String>>();
        // mOnPoiListSelectListener receives both a tap on a row and a tap on its delete control,
        // told apart by isDelete.
        mFindMyDestinationPoiListAdapter = new FindMyDestinationPoiListAdapter(mMyPoiListInfo, mOnPoiListSelectListener);
        mListViewPOIList.setAdapter(mFindMyDestinationPoiListAdapter);

        mListViewSearchList = (ListView) findViewById(R.id.listViewSearchList);
        mSearchAddressInfo = new ArrayList<HashMap<String, String>>();
        mFindMyDestinationSearchListAdapter = new FindMyDestinationSearchListAdapter(mSearchAddressInfo, mOnSearchListSelectListener);
        mListViewSearchList.setAdapter(mFindMyDestinationSearchListAdapter);

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        et_SearchStart = (EditText) findViewById(R.id.et_SearchStart);
        et_SearchEnd = (EditText) findViewById(R.id.et_SearchEnd);
        et_SearchStart.setOnClickListener(this);
        et_SearchEnd.setOnClickListener(this);
        setupUI(et_SearchStart);
        setupUI(et_SearchEnd);
        iv_SearchStart = (ImageView) findViewById(R.id.iv_SearchStart);
        iv_SearchEnd = (ImageView) findViewById(R.id.iv_SearchEnd);

        LogPion.w(TAG, "ss getSerchLocationData: " + getSerchLocationData());

        // With no incoming search data, the start field shows only the text after the last ')' of
        // the start keyword. "(주)역앞" splits into "(주" and "역앞", leaving "역앞"; text without ')' is
        // kept whole.
        if ((getSerchLocationData() == null) || getSerchLocationData().isEmpty()) {
            String[] array = isKeyword_Start.split("\\)");
            isKeyword_Start = array[array.length - 1];
            et_SearchStart.setText(isKeyword_Start);
        } else {
            LogPion.w(TAG, "ss getSerchLocationData: " + getSerchLocationData());

            // Incoming search data says which field it belongs to through KMAP_SERCH_TYPE,
            // compared without case. Only the start case puts its 상호명 into a field; the
            // destination field takes isKeyword_End below in both cases.
            if (getSerchLocationData().get("KMAP_SERCH_TYPE").equalsIgnoreCase("true")) {
                //start
                isStart = true;
                et_SearchStart.setText((CharSequence) getSerchLocationData().get("상호명"));

            } else {
                isStart = false;
            }
        }
        et_SearchEnd.setText(isKeyword_End);

        // The active field gets the plain icon and the other field the _dm variant; the focus
        // listeners repeat the same swap.
        if (isStart) {
            iv_SearchStart.setBackgroundResource(R.drawable.baro_start_edit);
            iv_SearchEnd.setBackgroundResource(R.drawable.baro_dest_edit_dm);
        } else {
            iv_SearchStart.setBackgroundResource(R.drawable.baro_start_edit_dm);
            iv_SearchEnd.setBackgroundResource(R.drawable.baro_dest_edit);
        }

        et_SearchStart.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup. Returning false leaves the
                // event unconsumed, so the IME's default handling still runs, including after the
                // empty-field toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_SearchStart.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "et_SearchStart 입력: ", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    isSerchType = false;
                    // Stored before the request so that focusing the destination field later puts
                    // this text back into the start field.
                    isKeyword_Start = et_SearchStart.getText().toString();
                    sendRequestGetSearchAddressInfo(et_SearchStart.getText().toString());
                }
                return false;
            }


        });
        et_SearchEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_SearchEnd.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "et_SearchEnd 입력: ", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    isSerchType = true;
                    // Stored so that focusing the start field later puts this text back into the
                    // destination field.
                    isKeyword_End = et_SearchEnd.getText().toString();
                    sendRequestGetSearchAddressInfo(et_SearchEnd.getText().toString());
                }
                return false;
            }


        });


        et_SearchStart.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogPion.w(TAG, "onFocusChange: " + hasFocus);


                // hasFocus is not checked, so gaining and losing focus both run this body. The
                // field is cleared for new input, the other field gets its stored keyword back,
                // and isStart is set for this field, so whichever focus listener runs last decides
                // isStart.
                et_SearchStart.setText("");
                et_SearchEnd.setText(isKeyword_End);

                iv_SearchStart.setBackgroundResource(R.drawable.baro_start_edit);
                iv_SearchEnd.setBackgroundResource(R.drawable.baro_dest_edit_dm);
                isStart = true;


            }
        });

        et_SearchEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                LogPion.w(TAG, "onFocusChange: " + hasFocus);

                // Mirror of the start listener: the destination field is cleared, the start field
                // is restored from isKeyword_Start, and isStart is set false.
                et_SearchStart.setText(isKeyword_Start);
                et_SearchEnd.setText("");

                iv_SearchStart.setBackgroundResource(R.drawable.baro_start_edit_dm);
                iv_SearchEnd.setBackgroundResource(R.drawable.baro_dest_edit);
                isStart = false;


            }
        });

        // Runs last because it needs databaseHelper from onCreateView and the POI adapter built
        // above.
        startGetMyPoi();

        LogPion.w(TAG, "nn getSerchLocationData: " + getSerchLocationData());
    }

    @Override
    public void onKeyPadStatus(KeypadStatusListener.KeypadStatus status) {
        // The keypad callback can arrive while the fragment is detached or before its view exists,
        // so both are checked first.
        if (getActivity() == null) {
            return;
        }
        if (findViewById(R.id.btnDeletePOIList) == null) {
            return;
        }
        // The delete-all button is hidden while the keypad is up and shown again when it closes.
        switch (status) {
            case KEYPAD_OFF:
                findViewById(R.id.btnDeletePOIList).setVisibility(View.VISIBLE);
                break;
            case KEYPAD_ON:
                findViewById(R.id.btnDeletePOIList).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * My POI 정보 요청
     */
    private void startGetMyPoi() {

        // Clearing keeps the list object the adapter holds; a new list is made only when none
        // exists yet.
        if (mMyPoiListInfo == null) {
            mMyPoiListInfo = new ArrayList<HashMap<String, String>>();
        } else {
            mMyPoiListInfo.clear();
        }

        try {

            // The loop below treats the end of this list as the newest rows.
            List<DAOStartSearch> dAOStartSearchList = databaseHelper.getStartSearch().queryForAll();


            // Caps the list at 20 rows; with 7 stored rows, cnt becomes 7 and all of them are
            // shown.
            int cnt = 20;
            if (dAOStartSearchList.size() <= cnt) {
                cnt = dAOStartSearchList.size();
            }

            LogPion.w(TAG, "cnt: " + cnt);
            // Walks the last cnt rows backwards, so the newest comes first in the list. With 25
            // stored rows, cnt is 20 and rows 24 down to 5 are shown.
            for (int i = dAOStartSearchList.size() - 1; i >= dAOStartSearchList.size() - cnt; i--) {


                LogPion.w(TAG, "ss getSangho: " + dAOStartSearchList.get(i).getSangho());
                LogPion.w(TAG, "ss getAddress: " + dAOStartSearchList.get(i).getAddress());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("상호명", dAOStartSearchList.get(i).getSangho());
                map.put("지번주소", dAOStartSearchList.get(i).getAddress());
                map.put("X", dAOStartSearchList.get(i).getX());
                map.put("Y", dAOStartSearchList.get(i).getY());
                mMyPoiListInfo.add(map);


            }


        } catch (SQLException e) {
            // If the query fails, the list stays empty and sendRequestGetMyPoi shows the empty
            // message.
            e.printStackTrace();
        }

        // Refreshes the views only; no network request is made.
        sendRequestGetMyPoi();
    }

    /**
     * My POI 목록 표시 갱신
     */
    private void sendRequestGetMyPoi() {

        // When there are rows, the delete-all button becomes clickable and the empty text is
        // hidden; when there are none, the reverse happens.
        if (mMyPoiListInfo.size() > 0) {
            findViewById(R.id.btnDeletePOIList).setClickable(true);
            findViewById(R.id.textViewPOIListEmpty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnDeletePOIList).setClickable(false);
            findViewById(R.id.textViewPOIListEmpty).setVisibility(View.VISIBLE);
        }

        mFindMyDestinationPoiListAdapter.notifyDataSetChanged();
    }

    /**
     * My POI 전체 삭제
     */
    private void sendRequestDeleteMyPoi() {
        try {
            // A DeleteBuilder with no where clause removes every row of the start-search table.
            databaseHelper.getStartSearch().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The shown list is cleared to match the emptied table.
        mMyPoiListInfo.clear();
        mFindMyDestinationPoiListAdapter.notifyDataSetChanged();
    }

    private FindMyDestinationPoiListAdapter.OnPoiListSelectListener mOnPoiListSelectListener = new FindMyDestinationPoiListAdapter.OnPoiListSelectListener() {

        @Override
        public void OnClickSelectedButton(final HashMap<String, String> data, final int position, boolean isDelete) {
            LogPion.w(TAG, "mOnPoiListSelectListener data: " + data);

            // When no listener is set, taps are ignored entirely, deletes included.
            if (mOnMyDestinationListener != null) {
                if (isDelete) {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_dialog_delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogPion.w(TAG, "778 onClick: " + which);


                            try {
                                List<DAOStartSearch> dAOStartSearchList = databaseHelper.getStartSearch().queryForAll();


                                DeleteBuilder<DAOStartSearch, Integer> geletBuilder = databaseHelper.getStartSearch().deleteBuilder();
                                // The list shows rows reversed, so display position p maps to
                                // table index size - p - 1: with 5 rows, position 0 is index 4.
                                // Every row whose Sangho equals that row's name is deleted, so
                                // duplicates of one name go together.
                                geletBuilder.where().eq("Sangho", dAOStartSearchList.get(dAOStartSearchList.size() - position - 1).getSangho());
                                geletBuilder.delete();

                                // My POI 정보 요청
                                startGetMyPoi();
                                mFindMyDestinationPoiListAdapter.notifyDataSetChanged();

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);

                } else {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_dialog_destination), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogPion.w(TAG, "787 onClick: " + which);
                            // The picked row is marked with projection type "6", given a name of
                            // "6" and tagged with the active field before it is passed on. The
                            // fragment then leaves through onRealBackPressed.
                            data.put("KMAP_PROJECTION_TYPE", "6");
                            data.put("name", "6");
                            data.put("KMAP_SERCH_TYPE", isStart + "");
                            mOnMyDestinationListener.onSelectedLocation(data);
                            onRealBackPressed();
                        }
                    }, null);
                }
            }
        }

    };
    /**
     * 주변 POI 핸들러
     */
    private Handler daumNear_PoiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries "longitude:latitude", built in sendRequestGetSearchAddressInfo.
            // "127.93:36.99" gives got[0] = "127.93", the longitude, and got[1] = "36.99".
            String[] got = ((String) msg.obj).split(":");

            NetworkStatics.NET_API NetApi = NetworkStatics.NET_API.GET_DAUM_SEARCH;
            // NetworkData gets the activity and a fresh FindLocationFragment from getInstance; the
            // response is delivered to mGetDaumNear_PoiListener.
            NetworkData networkData = new NetworkData(getActivity(), FindLocationFragment.getInstance(), NetworkData.RequestType.GET_DAUM, NetApi.getDaumURL());

            // Builds keyword-search parameters from mSearchWord and the two coordinates.
            networkData.setRequestParams(NetworkHelper.ApiParamKeyAddress(mSearchWord, got[0], got[1], 0, true));

            NetworkLoader.getInstance().sendRequest(networkData, mGetDaumNear_PoiListener);

        }
    };

    /**
     * 다음 POI 결과 리스너
     */
    private NetworkResultListener mGetDaumNear_PoiListener = new NetworkResultListener() {

        @Override
        public void onSuccess(NetworkData result) {
            // Only the loading dialog is handled here; parsing and list updates happen in
            // doInBackground.
            dismissLoadingDialog();
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(final NetworkData result) {

            //Result 정보를 Hashmap으로 저장
            final ArrayList<HashMap<String, String>> searchResults = new ArrayList<HashMap<String, String>>();

            try {
                JSONObject jsonObject = result.getResult();
                LogPion.w(TAG, "ResultJSON: " + jsonObject.toString());
                // getJSONArray throws when "documents" is missing. The exception lands in the
                // catch below, which leaves the result list untouched and the address search
                // unsent.
                JSONArray jsonArray2 = jsonObject.getJSONArray("documents");

                HashMap<String, String> jsonResult = null;
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        jsonResult = new HashMap<String, String>();
                        JSONObject object = jsonArray2.optJSONObject(i);

                        HashMap<String, String> map = NetworkHelper.JSONObjectToHashMap(object);
                        String longi = map.get("x");
                        String lati = map.get("y");
                        LogPion.w(TAG, "Longi: " + longi);
                        LogPion.w(TAG, "GURI_KR: " + map.get("distance"));

                        // Coordinates are copied to upper-case X and Y, the keys that the save
                        // code and the no-address row also use.
                        map.put("X", longi);
                        map.put("Y", lati);
                        map.put("경도", utmk_x);
                        map.put("위도", utmk_y);
                        searchResults.add(map);
                    }
                    LogPion.w(TAG, "77 isStart: " + isStart);
                    // Only start searches are reordered by distance; destination results keep the
                    // order of the response.
                    if (isStart) {
                        // 거리순 정렬
                        Collections.sort(searchResults, new Comparator<HashMap<String, String>>() {

                            @Override
                            public int compare(HashMap<String, String> arg0, HashMap<String, String> arg1) {

                                // distance is parsed as an integer. For "120" against "45" the
                                // comparator returns 1, so the 45 entry comes first.
                                int dist1 = Integer.parseInt(arg0.get("distance"));
                                int dist2 = Integer.parseInt(arg1.get("distance"));

                                if (dist1 < dist2) {
                                    return -1;
                                }
                                if (dist1 > dist2) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                    }

                }
                // A detached fragment has no activity, so the results are dropped instead of
                // posted.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The list shared with the adapter is only touched on the UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mSearchAddressInfo == null) {
                            mSearchAddressInfo = new ArrayList<HashMap<String, String>>();
                        } else {
                            mSearchAddressInfo.clear();
                        }
                        mSearchAddressInfo.addAll(searchResults);
                        LogPion.w(TAG, "mSearchAddressInfo: " + mSearchAddressInfo.toString());
                        // The address search starts only after the keyword results are in the
                        // list, so its row can be inserted ahead of them.
                        daumAdressPoiHandler.sendEmptyMessage(0);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * POI 리스트와 Search List 리스너
     */
    private FindMyDestinationSearchListAdapter.OnSearchListSelectListener mOnSearchListSelectListener = new FindMyDestinationSearchListAdapter.OnSearchListSelectListener() {
        @Override
        public void OnClickSelectedButton(final HashMap<String, String> data, int position) {
            LogPion.w(TAG, "mOnSearchListSelectListener 1data: " + data);
            showAlertDialog(getString(R.string.taxicall_notice), "선택하시겠습니까?", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int positon) {
                    if (mOnMyDestinationListener != null) {
                        // Same tagging as a recent-places pick, without the "name" key.
                        data.put("KMAP_PROJECTION_TYPE", "6");
                        data.put("KMAP_SERCH_TYPE", isStart + "");
                        mOnMyDestinationListener.onSelectedLocation(data);

                        LogPion.w(TAG, "SANGHO_NM_KR: " + "상호명");
                        LogPion.w(TAG, "JIBUN_ADDRESS_KR: " + "지번주소");

                        // The picked place is saved into the start-search table whatever isStart
                        // is, so it appears in the recent list next time.
                        try {
                            dAOStartSearch.setSangho(data.get("상호명"));
                            dAOStartSearch.setAddress(data.get("지번주소"));
                            dAOStartSearch.setX(data.get("X"));
                            dAOStartSearch.setY(data.get("Y"));

                            databaseHelper.getStartSearch().create(dAOStartSearch);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            LogPion.e(TAG, "!!!!!!!!!!!!OnClickSelectedButton!!!!!!!!!!!!!!!");
                        }


                        onRealBackPressed();


                    }
                }
            }, null);
        }
    };

    /**
     * 주소 검색 핸들러
     */
    private Handler daumAdressPoiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_DAUM_ADDR_SERACH;
            // The address request carries only mSearchWord; coordinates play no part.
            NetworkData networkData = new NetworkData(getActivity(), FindLocationFragment.getInstance(), NetworkData.RequestType.GET_DAUM, api.getDaumURL());
            networkData.setRequestParams(NetworkHelper.ApiParamAddress(mSearchWord));

            NetworkLoader.getInstance().sendRequest(networkData, mGetDaumAdressPoiListener);

        }
    };

    /**
     * 다음 주소 검색 결과 리스너
     */
    private NetworkResultListener mGetDaumAdressPoiListener = new NetworkResultListener() {

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(final NetworkData result) {

            // Stays null unless the first document has a non-empty address object.
            HashMap<String, String> addressRow = null;
            try {
                JSONObject jsonObject = result.getResult();
                LogPion.w(TAG, "ResultJSON: " + jsonObject.toString());

                JSONArray jsonArray2 = jsonObject.getJSONArray("documents");
                HashMap<String, String> jsonResult = null;
                jsonResult = new HashMap<String, String>();

                // Only documents[0] is used. An empty array makes getJSONObject(0) throw, which
                // the catch logs, leaving addressRow null.
                JSONObject object = jsonArray2.getJSONObject(0).optJSONObject("address");
                String roadName = jsonArray2.getJSONObject(0).optString("address_name");//도로명 주소
                LogPion.w(TAG, "roadName: " + roadName);
                if (object != null && object.length() > 0) {


                    HashMap<String, String> map = NetworkHelper.JSONObjectToHashMap(object);
                    String longi = map.get("x");
                    String lati = map.get("y");
                    LogPion.w(TAG, "Longi: " + longi);
                    LogPion.w(TAG, "GURI_KR: " + map.get("distance"));

                    map.put("X", longi);
                    map.put("Y", lati);
                    map.put("경도", utmk_x);
                    map.put("위도", utmk_y);
                    // The first document's address_name is saved on the row as place_name.
                    map.put("place_name", roadName);
                    addressRow = map;


                }
            } catch (JSONException e) {
                LogPion.TraceLog("JSONException: " + e.getMessage());
            }


            // Copied to a final local so the Runnable can read it.
            final HashMap<String, String> firstRow = addressRow;
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (firstRow != null) {
                        // Index 0 puts the address match above the keyword results already in the
                        // list.
                        mSearchAddressInfo.add(0, firstRow);
                    }
                    LogPion.w(TAG, "mSearchAddressInfo.size(): " + mSearchAddressInfo.size());
                    // When both searches found nothing, a start search shows only the empty text.
                    // A destination search also shows a tappable line for using the typed text as
                    // is.
                    if (mSearchAddressInfo.size() > 0) {
                        findViewById(R.id.textViewSearchEmpty).setVisibility(View.GONE);
                        ll_NoAdress.setVisibility(View.GONE);
                    } else {

                        findViewById(R.id.textViewSearchEmpty).setVisibility(View.VISIBLE);

                        if (isStart) {
                            ll_NoAdress.setVisibility(View.GONE);
                        } else {
                            ll_NoAdress.setVisibility(View.VISIBLE);
                            String post = "<font color=\"#eb5765\">" + et_SearchEnd.getText().toString() + "</font>";
                            String postfix = "<font color=\"#999999\">" + "주소 정보가 없습니다." + "\n" + "</font>" + "'" + post + "' 목적지로 설정하기";
                            // Html.fromHtml does not break lines on plain newlines, so "\n"
                            // becomes <br>. Typing 시청 shows the grey no-address line, then '시청' in
                            // red followed by the set-as-destination text.
                            tvNoAdress.setText(Html.fromHtml(postfix.replaceAll("\n", "<br>")));


                        }
                    }

                    // The adapter gets the search word and searchType before it redraws.
                    mFindMyDestinationSearchListAdapter.setSearchWord(mSearchWord, searchType);
                    mFindMyDestinationSearchListAdapter.notifyDataSetChanged();

                    hideSoftKeyboard(getActivity());
                }
            });
        }
    };

    /**
     * 위치정보 검색을 요청
     */
    private void sendRequestGetSearchAddressInfo(String keyWord) {
        // An empty keyword falls back to the start field's text.
        if (keyWord.length() == 0) {
            keyWord = et_SearchStart.getText().toString();
        }

        // Nothing happens when StringUtil reports the keyword as empty. A one-character word such
        // as "역" only raises a notice, so two characters are the least that start a search.
        if (StringUtil.isEmptyString(keyWord)) {
            return;
        } else if (keyWord.length() <= 1) {
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_dialog_search));
            return;
        }
        // Stored before the request because both Handlers read mSearchWord when they run.
        mSearchWord = keyWord;

        findViewById(R.id.layoutPOIList).setVisibility(View.GONE);
        findViewById(R.id.layoutSearchList).setVisibility(View.VISIBLE);

        showLoadingDialog();

        // Coordinates are packed as "longitude:latitude", the order in which daumNear_PoiHandler
        // unpacks them.
        Location location = getLocation();
        if (location != null) {
            String Latitude = String.valueOf(location.getLatitude());
            String Longitude = String.valueOf(location.getLongitude());
            daumNear_PoiHandler.obtainMessage(0, Longitude + ":" + Latitude).sendToTarget();
        } else {
            // Without a location no request is made, so the loading dialog is closed here and an
            // error notice is shown.
            dismissLoadingDialog();
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_connect_err), null);
        }
    }

    /**
     * Hides the keyboard for the window of the focused view. The activity must have a focused
     * view, because the token is taken from getCurrentFocus().
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Walks a view tree depth-first. Each view that is not an EditText gets a touch listener that
     * hides the keyboard and returns false, so the touch still reaches the view's own handling.
     * ViewGroups are then walked child by child.
     */
    private void setupUI(View view) {

        if (!(view instanceof EditText)) {
            LogPion.w(TAG, "view== EditText");
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogPion.w(TAG, "didTouchFocusSelect: " + et_SearchStart.didTouchFocusSelect());
        LogPion.w(TAG, "isFocused: " + et_SearchStart.isFocused());
        LogPion.w(TAG, "isFocusableInTouchMode: " + et_SearchStart.isFocusableInTouchMode());
        switch (v.getId()) {
            case R.id.FindLocationLayout:
                // A tap on the background layout hides the keyboard using the start field's window
                // token.
                mInputMethodManager.hideSoftInputFromWindow(et_SearchStart.getWindowToken(), 0);
                break;

            case R.id.btnClose:
                onBackPressed();
                break;

            case R.id.btnDeletePOIList:
                // The delete-all confirmation is shown only when there are rows.
                if (mMyPoiListInfo.size() > 0) {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_dialog_delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogPion.w(TAG, "777 onClick: " + which);
                            sendRequestDeleteMyPoi();
                        }
                    }, null);
                }
                break;

            case R.id.tvNoAdress:
                // The no-address line does nothing for start searches; only the destination field
                // may be set without an address.
                if (isStart) {

                } else {

                    showAlertDialog(getString(R.string.taxicall_notice), "'" + et_SearchEnd.getText().toString() + "'" + "\n목적지로 설정하시겠습니까?", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (mOnMyDestinationListener != null) {

                                try {
                                    List<DAODestinationSearch> dAODestinationSearchList = databaseHelper.getDestinationSearch().queryForAll();

                                    for (int i = 0; i < dAODestinationSearchList.size(); i++) {
                                        if (dAODestinationSearchList.get(i).getSangho().equalsIgnoreCase(et_SearchEnd.getText().toString())) {
                                            break;
                                        }
                                    }

                                    // A row with no address: the typed text is the name, the
                                    // address is a placeholder, X and Y are "0", and
                                    // KMAP_SERCH_TYPE is fixed to "false" for destination.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("상호명", et_SearchEnd.getText().toString());
                                    map.put("지번주소", "주소정보가 없습니다.");
                                    map.put("X", "0");
                                    map.put("Y", "0");
                                    map.put("KMAP_PROJECTION_TYPE", "6");
                                    map.put("KMAP_SERCH_TYPE", "false");

                                    mOnMyDestinationListener.onSelectedLocation(map);

                                    onRealBackPressed();

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, null);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Receives the chosen row. Every pick made here adds KMAP_PROJECTION_TYPE and KMAP_SERCH_TYPE
     * to it; the other keys depend on where the row came from.
     */
    public interface OnMyDestinationListener {
        void onSelectedLocation(HashMap<String, String> upData);
    }
}
