/*
 * Shows one terms page: a title bar and a WebView that loads the address passed by
 * AgreementFragment in the arguments "AGREEMENT_TITLE" and "AGREEMENT_URL". The close button
 * leaves the page through onBackPressed.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonSlideFragment;
import com.teltatra.chungju_client.util.StringUtil;

// 서비스 동의 WEB
public class AgreementWebFragment extends CommonSlideFragment implements View.OnClickListener {

    private static final String TAG = AgreementWebFragment.class.getName();

    public static AgreementWebFragment getInstance() {
        AgreementWebFragment agreementWebFragment = new AgreementWebFragment();
        return agreementWebFragment;
    }

    private WebView mWebView;
    private TextView mTextViewWebViewTitle;

    /**
     * Empty public constructor so the framework can recreate the fragment; getInstance adds
     * nothing beyond calling it.
     */
    public AgreementWebFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement_web, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);

        mWebView = (WebView)findViewById(R.id.webViewContent);
        mTextViewWebViewTitle = (TextView)findViewById(R.id.textViewWebViewTitle);

        if(getArguments() != null) {
            String agreementTitle = getArguments().getString("AGREEMENT_TITLE");
            String agreementUrl = getArguments().getString("AGREEMENT_URL");

            // The page loads only when the title is non-empty. A missing title leaves both the
            // title bar and the web view blank, even if an address was given.
            if(!StringUtil.isEmptyString(agreementTitle)){
                mTextViewWebViewTitle.setText(agreementTitle);
                mWebView.loadUrl(agreementUrl);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
        }
    }
}
