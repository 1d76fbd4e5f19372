/*
 * Adapter that shows one row per map in the given list, with the value under the "제목" key as the
 * row text. Rows are recycled through ViewHolder. The list is held by reference, so changes to it
 * appear after the owner notifies the adapter.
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

public class CustomerFAQListAdapter extends BaseAdapter {


    private final ArrayList<HashMap<String, String>> mList;

    public CustomerFAQListAdapter(ArrayList<HashMap<String, String>> list) {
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
        // A null or empty list, or a position past the end, yields null, and getView then returns
        // the row without rebinding it.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_list, parent, false);
            holder = new ViewHolder();
            holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
            // The list must sit in a CommonBaseActivity, because the typeface is taken from its
            // app object.
            holder.textViewContent.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> item = getItem(position);
        if (item == null) {
            return convertView;
        }

        String strContent = item.get("제목");
        // A missing or empty value clears the text, so a recycled row does not keep an earlier
        // entry.
        if (StringUtil.isEmptyString(strContent)) {
            holder.textViewContent.setText("");
        } else {
            holder.textViewContent.setText(strContent);
        }

        return convertView;
    }


    public class ViewHolder {
        TextView textViewContent;
    }
}
