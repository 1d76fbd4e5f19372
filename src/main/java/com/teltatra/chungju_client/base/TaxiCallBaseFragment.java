/*
 * Serves as the base for taxi-call step fragments and carries the call's state from one step to
 * the next. Each step keeps its location, taxi, destination and direct-call data in HashMaps, plus
 * a few strings and a flag. onActivityCreated loads these from the fragment arguments. goNextStep
 * writes them into a Bundle under the same keys and opens the next step fragment by adding or
 * replacing it. The host activity must implement OnTTSListener, which onAttach checks.
 */
package com.teltatra.chungju_client.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teltatra.chungju_client.listener.OnTTSListener;
import com.teltatra.chungju_client.util.LogPion;

import java.util.HashMap;

public class TaxiCallBaseFragment extends CommonSlideFragment implements View.OnClickListener {
	
	private static final String TAG = TaxiCallBaseFragment.class.getName();
	//택시호출 Step Base
	
	private OnTTSListener mListener;
	//검색한 대상 정보
	protected HashMap<String, String> mSerchLocationData;
	//현재 위치정보
	private HashMap<String, String> mUserLocationData;
	//찾은 택시 위치 정보
	private HashMap<String, String> mChooseTaxiLocationData;
	//유저가 선택한 위치
	private HashMap<String, String> mUserTouchLocationData;
	//선택한 택시정보 
	private HashMap<String, String> mChooseTaxiInfoData;
	//선택한 택시상세정보
	private HashMap<String, String> mChooseTaxiDetailInfoData;
	//선택한 목적지정보
	private HashMap<String, String> mDestinationInfo;
	//다이렉트 호출 위치에 해당하는 정보
	private HashMap<String, String> mDirectInfo;
	private String mChooseType;
	//다이렉트콜여부
	private boolean isDirect = false;
	private String mUserLocationAddData;
	//Step추가시 true 이면 addTransaction, false 면 replaceTransaction
	private boolean isTrue = true;
	
	

	
	
	public TaxiCallBaseFragment() {
		// Required empty public constructor
	}
		
	//검색한데이터
	protected HashMap<String, String> getSerchLocationData() {
		LogPion.w(TAG, "bb mSerchLocationData: "+mSerchLocationData);
		// Like the other lazy getters, this returns a new empty map instead of null. The search
		// data is never written to or read from a step's arguments, so each step starts without
		// it.
		if (mSerchLocationData == null) {
			mSerchLocationData = new HashMap<String, String>();
			return mSerchLocationData;
		}
		return mSerchLocationData;
	}
	
	protected void setSerchLocationData(HashMap<String, String> mData) {
		LogPion.w(TAG, "bb mSerchLocationData: "+mData);
		this.mSerchLocationData = mData;
	}
	
	//현재 위치정보
	public HashMap<String, String> getUserLocationData() {
		// A map created here is empty, and goNextStep skips empty maps, so just calling this
		// getter does not pass a key on to the next step.
		if (mUserLocationData == null) {
			mUserLocationData = new HashMap<String, String>();
			return mUserLocationData;
		}
		return mUserLocationData;
	}
	
	public void setUserLocationData(HashMap<String, String> mUserLocationData) {

		this.mUserLocationData = mUserLocationData;
	}
	
	//찾은 택시 위치 정보
	public HashMap<String, String> getChooseTaxiLocationData() {
		
		if (mChooseTaxiLocationData == null) {
			mChooseTaxiLocationData = new HashMap<String, String>();
			return mChooseTaxiLocationData;
		}
		return mChooseTaxiLocationData;
	}
	
	public void setChooseTaxiLocationData(HashMap<String, String> mChooseTaxiLocationData) {
		
		this.mChooseTaxiLocationData = mChooseTaxiLocationData;
	}
	//유저가 선택한 위치
	public HashMap<String, String> getUserTouchLocationData() {
		
		if (mUserTouchLocationData == null) {
			mUserTouchLocationData = new HashMap<String, String>();
			return mUserTouchLocationData;
		}
		return mUserTouchLocationData;
	}
	
	public void setUserTouchLocationData(HashMap<String, String> mUserTouchLocationData) {
		
		this.mUserTouchLocationData = mUserTouchLocationData;
	}
	
	//선택한 택시정보 
	public HashMap<String, String> getChooseTaxiInfoData() {
		if (mChooseTaxiInfoData == null) {
			mChooseTaxiInfoData = new HashMap<String, String>();
			return mChooseTaxiInfoData;
		}
		return mChooseTaxiInfoData;
	}
	
	public void setChooseTaxiInfoData(HashMap<String, String> mChooseTaxiInfoData) {
		
		this.mChooseTaxiInfoData = mChooseTaxiInfoData;
	}
	
	//선택한 택시상세정보
	public HashMap<String, String> getChooseTaxiDetailInfoData() {
		if (mChooseTaxiDetailInfoData == null) {
			mChooseTaxiDetailInfoData = new HashMap<String, String>();
			return mChooseTaxiDetailInfoData;
		}
		return mChooseTaxiDetailInfoData;
	}
	
	public void setChooseTaxiDetailInfoData(HashMap<String, String> mChooseTaxiDetailInfoData) {
		this.mChooseTaxiDetailInfoData = mChooseTaxiDetailInfoData;
	}

	/**
	 * Unlike the map getters above, this and getDirectInfo may return null, so callers must check
	 * the result.
	 */
	public HashMap<String, String> getDestinationInfo() {
		return mDestinationInfo;
	}

	public void setDestinationInfo(HashMap<String, String> mDestinationInfo) {
		// The previous map is left as it is: goNextStep hands it on by reference, so other steps
		// may still hold it.
		this.mDestinationInfo = mDestinationInfo;

	}

	public HashMap<String, String> getDirectInfo() {
		return mDirectInfo;
	}
	
	public void setDirectInfo(HashMap<String, String> mDirectInfo) {
		this.mDirectInfo = mDirectInfo;
	}
	
	public String getChooseType() {
		return mChooseType;
	}

	public void setChooseType(String mChooseType) {
		this.mChooseType = mChooseType;
	}
	
	public boolean isDirect() {
		return isDirect;
	}

	public void setIsDirect(boolean isDirect) {
		this.isDirect = isDirect;
	}
	
	public String getUserLocationAddData() {
		return mUserLocationAddData;
	}

	public void setUserLocationAddData(String mUserLocationAddData) {
		this.mUserLocationAddData = mUserLocationAddData;
	}

	

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Keys missing from the arguments come back as null, which the lazy getters later turn
		// into empty maps. The values are set before super, so they are already in place when the
		// parent's onActivityCreated runs.
		if(getArguments() != null){
			 setUserLocationData((HashMap<String, String>) getArguments().getSerializable("USER_LOCATION_DATA"));
			 setUserTouchLocationData((HashMap<String, String>) getArguments().getSerializable("USER_TOUCH_LOCATION_DATA"));
			 setChooseTaxiLocationData((HashMap<String, String>) getArguments().getSerializable("CHOOSE_TAXI_LOCATION_DATA"));
			 setChooseTaxiInfoData((HashMap<String, String>) getArguments().getSerializable("CHOOSE_TAXI_INFO_DATA"));
			 setChooseTaxiDetailInfoData((HashMap<String, String>) getArguments().getSerializable("CHOOSE_TAXI_DETAIL_INFO_DATA"));
			 setDestinationInfo((HashMap<String, String>) getArguments().getSerializable("DESTINATION_INFO"));
			 setDirectInfo((HashMap<String, String>) getArguments().getSerializable("DIRECT_INFO"));
			 setChooseType(getArguments().getString("CHOOSE_TYPE"));
			 // The "IS_DRIECT" key is spelled the same way in goNextStep. The two must stay
			 // identical, or the flag always reads as false.
			 setIsDirect(getArguments().getBoolean("IS_DRIECT", false));
			 setUserLocationAddData(getArguments().getString("USER_LOCATION_ADD_DATA"));
		}
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with ClassCastException when the host activity does not
			// implement OnTTSListener, instead of failing later on first use.
			mListener = (OnTTSListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}
	
	public OnTTSListener getmListener() {
		return mListener;
	}

	/**
	 * Replaces the activity reference taken in onAttach; a later attach overwrites it again.
	 */
	public void setListener(OnTTSListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 프래그먼트 이동
	 */

	public void goNextStep(Class<? extends Fragment> fragmentClass, boolean isTrue) {
		// The chosen mode stays in the field, so a later direct call to goNextStep(Class, Bundle)
		// reuses it.
		this.isTrue = isTrue;
		this.goNextStep(fragmentClass,null);
	}
	
	public void goNextStep(Class<? extends Fragment> fragmentClass) {
		// Resets to add mode. For example, after goNextStep(A, false) replaces the current step,
		// goNextStep(B) adds B again.
		this.isTrue = true;
		this.goNextStep(fragmentClass,null);
	}
	
	public void goNextStep(Class<? extends Fragment> fragmentClass, Bundle bundle) {
		// A null class is ignored and nothing opens.
		if (fragmentClass == null)
			return;
		
		// A bundle passed in by the caller is extended in place, and the puts below replace any of
		// its entries that share a key.
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		// A map is written only when it is non-null and non-empty. For example, an untouched
		// mDirectInfo (null) or a map with zero entries leaves its key out, and the next step
		// reads null for it.
		if(mUserLocationData != null && mUserLocationData.size() > 0)
			bundle.putSerializable("USER_LOCATION_DATA", mUserLocationData);
		
		if (mUserTouchLocationData != null && mUserTouchLocationData.size() > 0)
			 bundle.putSerializable("USER_TOUCH_LOCATION_DATA", mUserTouchLocationData);
		if (mChooseTaxiLocationData != null && mChooseTaxiLocationData.size() > 0)
			bundle.putSerializable("CHOOSE_TAXI_LOCATION_DATA", mChooseTaxiLocationData);
		if (mChooseTaxiInfoData != null && mChooseTaxiInfoData.size() > 0)
			bundle.putSerializable("CHOOSE_TAXI_INFO_DATA", mChooseTaxiInfoData);
		if (mChooseTaxiDetailInfoData != null && mChooseTaxiDetailInfoData.size() > 0)
			bundle.putSerializable("CHOOSE_TAXI_DETAIL_INFO_DATA", mChooseTaxiDetailInfoData);
		if (mDestinationInfo != null && mDestinationInfo.size() > 0)
			bundle.putSerializable("DESTINATION_INFO", mDestinationInfo);
		if (mDirectInfo != null && mDirectInfo.size() > 0)
			bundle.putSerializable("DIRECT_INFO", mDirectInfo);
		
		// The strings and the flag are always written, even when null or false, so the next step
		// always receives these keys.
		bundle.putString("CHOOSE_TYPE", this.getChooseType());
		bundle.putString("USER_LOCATION_ADD_DATA", this.getUserLocationAddData());
		
		bundle.putBoolean("IS_DRIECT", this.isDirect());
		
		if(isTrue) {
			this.addTransaction(fragmentClass, bundle);
		}
		else {
			this.replaceTransaction(fragmentClass,bundle);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
