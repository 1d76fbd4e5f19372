/*
 * Shows one FAQ entry's title and body, read from a HashMap passed in the arguments under
 * "FAQ_DATA_ITEM". Both the close and the confirm button leave the screen through onBackPressed.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonSlideFragment;

import java.util.HashMap;

public class CustomerFAQDetailFragment extends CommonSlideFragment implements View.OnClickListener {

    private static final String TAG = CustomerFAQDetailFragment.class.getName();

    public static CustomerFAQDetailFragment getInstance() {
        CustomerFAQDetailFragment faqDetailFragment = new CustomerFAQDetailFragment();
        return faqDetailFragment;
    }

    private TextView mTextViewTitle;
    private TextView mTextViewContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_center_faq_detail, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        mTextViewTitle = (TextView)findViewById(R.id.textViewTitle);
        mTextViewContent = (TextView)findViewById(R.id.textViewContent);

        if(getArguments() != null) {
            // The argument under this key is expected to be a HashMap<String, String>. Its "제목"
            // entry fills the title and its "상세내용" entry fills the content.
            HashMap<String, String> faqData = (HashMap<String, String>)getArguments().getSerializable("FAQ_DATA_ITEM");

            mTextViewTitle.setText(faqData.get("제목"));
            mTextViewContent.setText(faqData.get("상세내용"));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id) {
            // Close and confirm share one branch, so either button simply goes back.
            case R.id.btnClose:
            case R.id.btnConfirm:
                onBackPressed();
                break;
        }
    }
}
