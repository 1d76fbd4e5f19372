/*
 * Shows a full-window dimmed popup holding a single-choice list of strings, placed beside a given
 * anchor view. A Builder collects the context, anchor, list, preselected index and click listener;
 * build runs the private constructor, which creates the PopupWindow and calls init to inflate the
 * layout, wire the list and close button, and offset the inner layout toward the anchor. show then
 * displays it, and picking a row dismisses the popup and reports the string and its index to the
 * listener. The context has to be an Activity whenever an anchor is given, and also when show runs
 * without one, since both paths cast it.
 */
package com.teltatra.chungju_client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.CommonSelectListAdapter;

import java.util.ArrayList;

public class CommonSelectDialog {

    private final String TAG = getClass().getName();
    public interface CommonSelectDialogClickListener {
        void onClick(String selectedStr, int position);
    }

    private final Context mContext;
    private final View mFocusedView;
    private final ArrayList<String> mDisplayList;
    private final LayoutInflater mInflater;
    private final CommonSelectDialogClickListener mCommonSelectDialogClickListener;
    /**
     * Row the adapter highlights; the Builder's default of -1 applies when setDataList is never
     * called.
     */
    private final int mSelectedPosition;
    private final PopupWindow mPopup;

    /**
     * Inner layout that init moves with margins so the list appears next to the anchor.
     */
    private RelativeLayout mMovingLayout;
    private ImageView mImageViewArrowUp;
    private ImageView mImageViewArrowDown;
    private View customView;
    private ListView listViewSelectBox;
    private View mViewCloseButton;
    /**
     * Which half of the content area the anchor lies in; assigned only when an anchor view is
     * given.
     */
    private PositionY mPositionY;
    private PositionX mPositionX;
    private CommonSelectListAdapter mCommonSelectListAdapter;

    private enum PositionX {
        LEFT, RIGHT
    }

    private enum PositionY {
        TOP, BOTTOM
    }

    private CommonSelectDialog(final CommonSelectDialog.Builder builder) {
        this.mContext = builder.context;
        this.mFocusedView = builder.focusedView;
        this.mDisplayList = builder.displayList;
        this.mInflater = LayoutInflater.from(builder.context);
        this.mCommonSelectDialogClickListener = builder.commonSelectDialogClickListener;
        this.mSelectedPosition = builder.selectedPosition;

        // The popup has to exist before init, because the item and close listeners set up there
        // dismiss it.
        mPopup = new PopupWindow(mContext);

        init();
    }


    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customView = inflater.inflate(R.layout.custom_select_dialog, null);

        mMovingLayout = customView.findViewById(R.id.layoutMoveDialog);
        mImageViewArrowUp = customView.findViewById(R.id.imageViewArrowUp);
        listViewSelectBox = customView.findViewById(R.id.listViewSelectBox);
        mCommonSelectListAdapter = new CommonSelectListAdapter(mContext, mDisplayList, mSelectedPosition);
        listViewSelectBox.setAdapter(mCommonSelectListAdapter);
        listViewSelectBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The popup is dismissed before the listener runs, and the reported string is read
                // from the adapter at the clicked position.
                mCommonSelectListAdapter.notifyDataSetChanged();
                mPopup.dismiss();
                if (null != mCommonSelectDialogClickListener) {

                    mCommonSelectDialogClickListener.onClick(mCommonSelectListAdapter.getItem(position), position);
                }
            }
        });


        mViewCloseButton = customView.findViewById(R.id.viewCloseButton);
        mViewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPopup.dismiss();
            }
        });

        // Without an anchor the arrow is hidden and the inner layout keeps the margins from its
        // XML.
        if (mFocusedView == null) {
            mImageViewArrowUp.setVisibility(View.GONE);
        } else {

            int[] location = new int[2];
            // The midlines of the activity's content area decide on which side and above or below
            // the anchor the list opens.
            int widthActivity = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content).getWidth();
            int heightActivity = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content).getHeight();

            mFocusedView.getLocationInWindow(location);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMovingLayout.getLayoutParams();
            RelativeLayout.LayoutParams imageViewArrowParams = (RelativeLayout.LayoutParams) mImageViewArrowUp.getLayoutParams();

            if (location[0] > widthActivity / 2) {
                mPositionX = PositionX.RIGHT;
                // 오른쪽에 있을때
                int x = location[0] + mFocusedView.getWidth() - mFocusedView.getPaddingRight();
                imageViewArrowParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_88dp);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = mContext.getResources().getDisplayMetrics().widthPixels - x;

                layoutParams.leftMargin = 0;
            } else {
                mPositionX = PositionX.LEFT;
                // Anchor in the left half: the list's left edge lines up with the anchor's left
                // padding edge.
                layoutParams.leftMargin = location[0] + mFocusedView.getPaddingLeft();
                imageViewArrowParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_18dp);
            }

            // In the lower half the arrow is hidden and the list keeps a top margin of 0; in the
            // upper half it starts below the anchor. Example: anchor top 200, height 100, bottom
            // padding 10, status bar 60 gives topMargin 230.
            if (location[1] > heightActivity / 2) {
                mPositionY = PositionY.BOTTOM;
                mImageViewArrowUp.setVisibility(View.GONE);

                layoutParams.topMargin = 0;
            } else {
                mPositionY = PositionY.TOP;
                mImageViewArrowUp.setVisibility(View.VISIBLE);
                int y = location[1] + mFocusedView.getHeight();
                layoutParams.topMargin = y - mFocusedView.getPaddingBottom() - getStatusBarHeight();
            }

            mMovingLayout.setLayoutParams(layoutParams);
        }

        // The popup fills the whole window with the dim colour, so everything around the list is
        // darkened; being focusable lets it receive key events such as Back.
        mPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 외부영역 터치 가능
        mPopup.setTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_dimm)));

        mPopup.setContentView(customView);
    }

    // 상단 status bar height
    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimension is looked up by name; if it is missing, the id is 0 and the
        // height counts as 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void show() {
        if (null != mPopup) {
            // With a full-window popup and no gravity, the list's position comes from the inner
            // layout margins set in init, not from the anchor.
            View anchor = mFocusedView != null ? mFocusedView : ((Activity) mContext).getWindow().getDecorView();
            mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public static class Builder {
        private Context context;
        private View focusedView;
        private ArrayList<String> displayList;
        private CommonSelectDialogClickListener commonSelectDialogClickListener;
        private int selectedPosition = -1;

        public Builder(final Context context, final View focusedView) {
            this.context = context;
            this.focusedView = focusedView;
        }

        public CommonSelectDialog.Builder setDataList(final ArrayList<String> displayList, final int selectedPosition) {
            this.displayList = displayList;
            this.selectedPosition = selectedPosition;
            return this;
        }

        public CommonSelectDialog.Builder setCommonSelectDialogClickListener(final CommonSelectDialogClickListener commonSelectDialogClickListener) {
            this.commonSelectDialogClickListener = commonSelectDialogClickListener;
            return this;
        }

        /**
         * Each call builds a separate dialog and popup from the same settings.
         */
        public CommonSelectDialog build() {
            return new CommonSelectDialog(this);
        }
    }
}
