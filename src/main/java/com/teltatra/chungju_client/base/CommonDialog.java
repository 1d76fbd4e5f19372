/*
 * Shows a fixed-layout alert dialog configured through CommonDialog.Builder. The builder collects
 * the title, body text, button labels, click listeners and body gravity, and build() hands them to
 * the private constructor as final fields. Nothing is drawn until onCreate runs, which inflates
 * R.layout.custom_dialog, applies the app typeface, fills in the texts and wires up the buttons.
 * Each button first calls its DialogInterface listener, if one was set, with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and then dismisses the dialog. The dialog is made non-cancelable, so its
 * buttons are the only way the user can close it.
 */
package com.teltatra.chungju_client.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.util.StringUtil;

public class CommonDialog extends Dialog{

	private final Context context;

	private final int layoutResource;
	private final View layoutView;
	
	private final String title;
	private final String contents;

	private final String okBtn;
	private final String cancelBtn;

	private final ViewGroup.LayoutParams params;

	private final DialogInterface.OnClickListener okBtnListener;
	private final DialogInterface.OnClickListener cancelBtnListener;
	
	/**
	 * Points to this dialog. It is set in onCreate before the button listeners that read it are
	 * attached, so a click never sees it null.
	 */
	private Dialog mDialog;
	private final int gravity;
	
	/**
	 * Reachable only through Builder.build(). Every builder value is assigned to a final field
	 * here, so later builder setter calls do not change a dialog that is already built.
	 */
	private CommonDialog(Builder builder) {
		super(builder.context);
		this.context = builder.context;
		this.layoutResource = builder.layoutResource;
		this.layoutView = builder.layoutView;
		this.title = builder.title;
		this.contents = builder.contents;
		this.okBtn = builder.okBtn;
		this.cancelBtn = builder.cancelBtn;
		this.okBtnListener = builder.okBtnListener;
		this.cancelBtnListener = builder.cancelBtnListener;
		this.params = builder.params;
		this.gravity = builder.gravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = this;

		// 다이얼로그 바탕화면을 투명하게 설정함
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 타이틀안띄우기
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// This must run after requestWindowFeature, because Android requires window features to be
		// requested before content is added. The typeface calls below cast the context to
		// CommonBaseActivity, so the dialog must be built with such an activity or onCreate throws
		// ClassCastException.
		setContentView(R.layout.custom_dialog);

		((TextView) findViewById(R.id.commonDialogContent))
				.setTypeface(((CommonBaseActivity) context).getApp().getTypeFace());
		((TextView) findViewById(R.id.commonDialogTitle))
				.setTypeface(((CommonBaseActivity) context).getApp().getTypeFace());
		((TextView) findViewById(R.id.textViewPopupOk))
				.setTypeface(((CommonBaseActivity) context).getApp().getTypeFace());
		((TextView) findViewById(R.id.textViewPopupCancel))
				.setTypeface(((CommonBaseActivity) context).getApp().getTypeFace());

		// An empty title hides the whole title section, not just the title text.
		if (StringUtil.isEmptyString(title)) {
			findViewById(R.id.layoutTitleSector).setVisibility(View.GONE);
			((TextView) findViewById(R.id.commonDialogTitle)).setText("");
		} else {
			((TextView) findViewById(R.id.commonDialogTitle)).setText(title);
		}

		// The builder's gravity is applied only when there is body text. Its default is
		// CENTER_HORIZONTAL.
		if (StringUtil.isEmptyString(contents)) {
			((TextView) findViewById(R.id.commonDialogContent)).setText("");
		} else {
			((TextView) findViewById(R.id.commonDialogContent)).setText(contents);
			((TextView) findViewById(R.id.commonDialogContent)).setGravity(gravity);
		}

		// When no label is set, the OK button shows a fixed default text.
		if (StringUtil.isEmptyString(okBtn)) {
			((TextView) findViewById(R.id.textViewPopupOk)).setText("확인");
		} else {
			((TextView) findViewById(R.id.textViewPopupOk)).setText(okBtn);
		}

	
		//확인버튼 설정
		((RelativeLayout) findViewById(R.id.btnCommonDialogConfirm)).setOnClickListener(mPositiveListener);
		// Without a cancel label, the cancel button and its spacer are hidden and mCancelListener
		// is never attached. A cancel listener set on the builder then never fires, and the dialog
		// shows only the OK button.
		if(StringUtil.isEmptyString(cancelBtn)) {
			findViewById(R.id.viewSpace).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.btnCommonDialogCancel)).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.viewSpace).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textViewPopupCancel)).setText(cancelBtn);
			((RelativeLayout) findViewById(R.id.btnCommonDialogCancel)).setOnClickListener(mCancelListener);
		}


		setTitle(null);
		// The back key and touches outside the dialog no longer close it, so only the two button
		// handlers dismiss it.
		setCancelable(false);
	}

	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(cancelBtnListener != null) {
				cancelBtnListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
			}
			// Dismissal happens after the listener returns, and it happens even when no listener
			// was set.
			mDialog.dismiss();
		}
	};
	
	private View.OnClickListener mPositiveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(okBtnListener != null) {
				okBtnListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
			}
			mDialog.dismiss();
		}
	};
	

	/**
	 * Collects settings fluently, with each setter returning this. All strings and listeners start
	 * as null and the gravity starts as CENTER_HORIZONTAL.
	 */
	public static class Builder {

		private Context context;

		private int layoutResource = -1;
		private View layoutView = null;

		private String title = null;
		private String contents = null;

		private String okBtn = null;
		private String cancelBtn = null;

		private ViewGroup.LayoutParams params = null;

		private DialogInterface.OnClickListener okBtnListener = null;
		private DialogInterface.OnClickListener cancelBtnListener = null;
		
		private int gravity = Gravity.CENTER_HORIZONTAL;

		@SuppressWarnings("unused")
		private int btnCount = 1;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(int layoutResource) {
			this.layoutResource = layoutResource;
			return this;
		}

		public Builder setContentView(View layoutView) {
			this.layoutView = layoutView;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContents(String contents) {
			this.contents = contents;
			return this;
		}

		public Builder setPositiveButtonName(String okBtn) {
			this.okBtn = okBtn;
			return this;
		}

		public Builder setNagativeButtonName(String cancelBtn) {
			this.cancelBtn = cancelBtn;
			return this;
		}

		public Builder setPositiveButtonListener(DialogInterface.OnClickListener okBtnListener) {
			this.okBtnListener = okBtnListener;
			return this;
		}

		public Builder setNagativeButtonListener(DialogInterface.OnClickListener cancelBtnListener) {
			this.cancelBtnListener = cancelBtnListener;
			return this;
		}

		public Builder setViewLayoutParams(ViewGroup.LayoutParams p) {
			this.params = p;
			return this;
		}
		
		public Builder setContentsGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public CommonDialog build() {
			return new CommonDialog(this);
		}
	}

}
