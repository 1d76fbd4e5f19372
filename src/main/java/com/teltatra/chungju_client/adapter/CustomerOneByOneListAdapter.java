/*
 * Adapter that shows one row per map in the list. Each row uses the "상세내용" value as its text, plus
 * a separate reply view that is visible only for some rows. Every bind sets both the reply view's
 * visibility and the text, so rows recycled through ViewHolder show only the current item.
 */
package com.teltatra.chungju_client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerOneByOneListAdapter extends BaseAdapter {


    private final ArrayList<HashMap<String, String>> mList;

    public CustomerOneByOneListAdapter(ArrayList<HashMap<String, String>> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        if(mList == null || mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        // A null or empty list, or a position past the end, yields null, which getView treats as a
        // row to return unbound.
        if (mList == null || mList.size() == 0 || mList.size() - 1 < position) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onebyone_list, parent, false);
            holder = new ViewHolder();
            holder.textViewReply = (TextView) convertView.findViewById(R.id.textViewReply);
            // Both text views take the typeface from the hosting CommonBaseActivity's app, so
            // another host makes the cast fail.
            holder.textViewReply.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.textViewContent.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> item = getItem(position);
        if (item == null) {
            return convertView;
        }

        String strContent = item.get("상세내용");

        String strType = item.get("분류");
        // Only a "분류" value of exactly "1" shows the reply view; any other value or a missing key
        // hides it. The constant-first equals avoids a null dereference.
        if("1".equals(strType)) {
            holder.textViewReply.setVisibility(View.VISIBLE);
        } else {
            holder.textViewReply.setVisibility(View.GONE);
        }

        // A missing or empty value clears the text instead of leaving a recycled row's old
        // content.
        if (StringUtil.isEmptyString(strContent)) {
            holder.textViewContent.setText("");
        } else {
            holder.textViewContent.setText(strContent);
        }

        return convertView;
    }


    public class ViewHolder {
        TextView textViewReply;
        TextView textViewContent;
    }
}
