/*
 * Adapter for a selection popup's text list, where one row may be drawn as selected. Rows come
 * from a list of strings given at construction, along with a selected index that stays fixed for
 * the adapter's life. getView recycles rows through ViewHolder and sets the text, color and bottom
 * divider on every bind. Because of that, a reused row carries nothing over from its previous
 * position.
 */
package com.teltatra.chungju_client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;

/**
 * 일반적으로 사용되는 텍스트 목록을 보여주고, 선택할 수 있는 팝업에서 사용되는 어댑터.<br>
 *
 * 이 클래스를 사용하려면 layout/item_select_dialog.xml 필요.
 */

public class CommonSelectListAdapter extends BaseAdapter {


    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<String> mList;
    /**
     * Index drawn in the selected color. -1 marks no selection, and an index outside the list
     * leaves every row unselected.
     */
    private final int mSelectedPosition;

    public CommonSelectListAdapter(Context context, ArrayList<String> list, int seletedPosition) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mSelectedPosition = seletedPosition;
    }

    @Override
    public int getCount() {
        if(mList == null || mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        // Positions past the end give an empty string instead of throwing; with three items,
        // position 3 returns "".
        if (mList == null || mList.size() - 1 < position) {
            return "";
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_dialog, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            // The parent's context must be a CommonBaseActivity, since the shared typeface comes
            // from its app object; any other host makes this cast fail.
            holder.textViewTitle.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.viewBottomLine = convertView.findViewById(R.id.viewBottomLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = getItem(position);
        if (item == null) {
            return convertView;
        }

        if (StringUtil.isEmptyString(item)) {
            holder.textViewTitle.setText("");
        } else {
            holder.textViewTitle.setText(item);
        }

        // Every branch sets a color, so a recycled row once drawn as selected is repainted when it
        // shows another position.
        if(mSelectedPosition != -1) {
            if(mSelectedPosition == position) {
                holder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.color_select_popup_selected));
            } else {
                holder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.color_select_popup_non_selected));
            }
        } else {
            holder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.color_select_popup_non_selected));
        }

        // Only the last row hides its divider; with 4 items, only position 3 loses it.
        if(position == getCount() - 1) {
            holder.viewBottomLine.setVisibility(View.GONE);
        } else {
            holder.viewBottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public class ViewHolder {
        TextView textViewTitle;
        View viewBottomLine;
    }

}
