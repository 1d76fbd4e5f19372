/*
 * Menu screen with a close button and two buttons that each open another screen; the fragment acts
 * as its own click listener for all three.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonSlideFragment;

/**
 * 고객센터: the menu's FAQ entry. It leads to the FAQ list and to the 1:1 inquiries.
 */
public class CustomerCenterFragment extends CommonSlideFragment implements View.OnClickListener {

	public static CustomerCenterFragment getInstance() {
		return new CustomerCenterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_customer_center, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The listeners are attached here, after onCreateView has returned the inflated layout.
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnGoCustomerFAQ).setOnClickListener(this);
		findViewById(R.id.btnGoCustomerOneByOne).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than these three are ignored. The FAQ and 1:1 buttons pass a fragment class to
		// addTransaction rather than an instance, and close behaves like the back key.
		int id = v.getId();
		if (id == R.id.btnClose) {
			onBackPressed();
		} else if (id == R.id.btnGoCustomerFAQ) {
			addTransaction(CustomerFAQFragment.class);
		} else if (id == R.id.btnGoCustomerOneByOne) {
			addTransaction(CustomerOneByOneFragment.class);
		}
	}
}
