/*
 * A full-screen, translucent consent dialog: it shows an HTML-formatted notice from a string
 * resource, loads a provision page in a WebView, and lets the agree button work only while the
 * checkbox is ticked. setListener needs to run before the user clicks: agree runs the first
 * listener and close runs the second, each followed by dismiss. onCreate sets dimming, inflates
 * the layout, wires the checkbox and buttons, fills the notice text and then configures the
 * WebView.
 */
package com.teltatra.chungju_client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.util.LogPion;

public class DialogPnCheck extends Dialog implements View.OnClickListener {



    private static final String TAG = DialogPnCheck.class.getName();
    public static final String PARAM = "FraDialogPnCheck";
    private DlgClickListener m1stListener;
    private DlgClickListener m2ndListener;

    private CheckBox cb_Agree;
    private Button Dlg_btn_Agree;
    private Button Dlg_btn_close;

    private TextView tv_pn_content;
    
    private DialogPnCheck m_oDialog;

    private Context mContext;

    private WebView wv_pn_content;
    public DialogPnCheck(Context context) 
    {
        // The translucent, title-less theme gives a see-through window, and onCreate adds the
        // dimming behind it.
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        
        mContext = context;

    }

    public void setListener(DlgClickListener listener1, DlgClickListener listener2)
    {
    	m1stListener = listener1;
        m2ndListener = listener2;
    }  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
 
            //set dialog dimming property using window attributes

            WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
            lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // With FLAG_DIM_BEHIND, a dimAmount of 0.5 darkens whatever is behind the dialog by
            // half.
            lpWindow.dimAmount = 0.5f;
            getWindow().setAttributes(lpWindow);

            setContentView(R.layout.dialog_pncheck);

            m_oDialog = this;

            cb_Agree = (CheckBox) findViewById(R.id.cb_Agree);
            // The listener uses Dlg_btn_Agree, which is looked up a few lines further down; a
            // click can only arrive after onCreate has finished, so the field is set by then.
            cb_Agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;

                    // Ticked: agree becomes clickable with the bg_color background; unticked: not
                    // clickable with the btn_txt2 background, so the first listener cannot fire.
                    if (cb.isChecked()) {
                        Dlg_btn_Agree.setClickable(true);
                        Dlg_btn_Agree.setBackgroundResource(R.color.bg_color);
                    } else {
                        Dlg_btn_Agree.setClickable(false);
                        Dlg_btn_Agree.setBackgroundResource(R.drawable.btn_txt2);
                    }

                }
            });


            Dlg_btn_Agree = (Button) findViewById(R.id.Dlg_btn_Agree);
            Dlg_btn_close = (Button) findViewById(R.id.Dlg_btn_close);

            Dlg_btn_Agree.setOnClickListener(this);
            Dlg_btn_close.setOnClickListener(this);

            // Agree stays blocked until a checkbox click makes it clickable.
            Dlg_btn_Agree.setClickable(false);

            AlertPN();


        wv_pn_content = (WebView) findViewById(R.id.wv_pn_content);

        wv_pn_content.loadUrl("https://provision.example/customer/provision_phonenumber.jsp");

        wv_pn_content.setWebChromeClient(new WebChromeClient()); //추가해줘야 javascript 가 실행됨.

        wv_pn_content.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogPion.w(TAG, "setWebViewClient url: " + url);

                view.loadUrl(url); //현재 웹뷰에서 주소 실행
                return true;
            }

        });

        wv_pn_content.clearCache(true);
        wv_pn_content.clearHistory();

        wv_pn_content.getSettings().setJavaScriptEnabled(true);
        wv_pn_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The taxicall_pn_context string is parsed as HTML so its markup shows as formatting in the
     * text view.
     */
    private void AlertPN()
    {
        tv_pn_content = (TextView)findViewById(R.id.tv_pn_content);

        String phoneTitle;

        phoneTitle = mContext.getResources().getString(R.string.taxicall_pn_context);

        // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
        // we are using this flag to give a consistent behaviour
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_pn_content.setText(Html.fromHtml(phoneTitle, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_pn_content.setText(Html.fromHtml(phoneTitle));
        }

    }

    /**
     * Dismisses the dialog whatever view is passed, since the switch has only a default branch.
     */
    public void onClickBtn(View _oView)
    {
    	switch(_oView.getId())
    	{
    		default:
    			this.dismiss();
    			break;
    	}
    }
    
    
 
    //interface.
    public interface DlgClickListener 
    {
        /**
         * Takes no arguments; which button was pressed is known only from which of the two
         * registered listeners is called.
         */
        public void onUpdateClickListener();
    }
 
    @Override
    public void onClick(View v) //You'll trap 2 different listeners within this function
    {

        // Each listener runs before dismiss, while the dialog is still showing; the close case
        // falls through to default, which only breaks, so both buttons end the same way.
        switch(v.getId()){
            case R.id.Dlg_btn_Agree:
                if(m1stListener!=null)
                    this.m1stListener.onUpdateClickListener();
                this.dismiss(); //dismiss this message box. can remove this line.
                break;
            case R.id.Dlg_btn_close:
                if(m2ndListener!=null)
                    this.m2ndListener.onUpdateClickListener();
                this.dismiss(); //dismiss this message box. can remove this line.
            default:
                break;
        }
    }
}
