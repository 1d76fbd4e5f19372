/*
 * A one-button notice dialog: newInstance puts the title and content into the fragment arguments
 * and keeps the listener in a field. onCreateView reads the arguments back into the layout, and
 * the confirm click closes the dialog before calling the listener. The dialog has no window title
 * and can't be cancelled, so the button is its one way out.
 */
package com.teltatra.chungju_client.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.teltatra.chungju_client.R;

/**
 * The notice shown once after an install or update: a title (left out when empty), a text and a
 * confirm button that closes it and tells the listener.
 */
public class FraDialogFirst extends DialogFragment implements View.OnClickListener {

    public interface DlgClickListener {
        void onUpdateClickListener();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    private DlgClickListener mListener;

    public static FraDialogFirst newInstance(DlgClickListener listener, String title, String content) {
        FraDialogFirst dialog = new FraDialogFirst();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        dialog.setArguments(args);
        // The listener is a plain field rather than an argument, so only this instance holds it.
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and touches outside leave the dialog open, so the listener is reached only through
        // the confirm button.
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fra_first, container, false);
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        String content = getArguments() == null ? null : getArguments().getString(ARG_CONTENT);
        TextView textViewTitle = view.findViewById(R.id.textViewFirstTitle);
        textViewTitle.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        textViewTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.textViewFirstContent)).setText(content);
        view.findViewById(R.id.btnFirstConfirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The state-loss variant dismisses even after the host's state has been saved, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onUpdateClickListener();
        }
    }
}
