/*
 * Binds call history records, each a map with regdate, calltime, poiaddress and poiname, to rows
 * showing a date, a time and a location. getView reuses row views through ViewHolder and rewrites
 * every field on each bind. A missing value gets empty text, so a recycled row does not keep the
 * previous record's text. The adapter only reads the list it was given and handles no clicks.
 */
package com.teltatra.chungju_client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.util.DateUtil;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * com.teltatra.chungju_client.adapter
 * Class: HistoryCallListAdapter
 *
 * Description: 히스토리 리스트
 */
public class HistoryCallListAdapter extends BaseAdapter {

    private final ArrayList<HashMap<String, String>> mList;

    public HistoryCallListAdapter(ArrayList<HashMap<String, String>> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public HashMap<String, String> getItem(final int position) {
        // Positions past the end yield null, and getView then returns the row without rebinding
        // it.
        return mList != null && mList.size() != 0 && mList.size() - 1 >= position
                ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_call, parent, false);

            holder = new ViewHolder();
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            // Assumes the list's context is a CommonBaseActivity so the app-wide typeface can be
            // applied once per inflated row.
            holder.textViewDate.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewTime.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewLocation = (TextView) convertView.findViewById(R.id.textViewLocation);
            holder.textViewLocation.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) return convertView;

        String regdate = item.get("regdate");
        String calltime = item.get("calltime");
        String poiaddress = item.get("poiaddress");
        String poiname = item.get("poiname");

        if (StringUtil.isEmptyString(regdate)) {
            holder.textViewDate.setText("");
        } else {
            // regdate is reformatted through DateUtil into the yyyy.MM.dd pattern; how the input
            // is parsed depends on DateUtil.
            String date = DateUtil.getParseStringDate(regdate, "yyyy.MM.dd");
            holder.textViewDate.setText(date);
        }

        if (StringUtil.isEmptyString(calltime)) {
            holder.textViewTime.setText("");
        } else {
            try {
                // Keeps the first five characters, e.g. "14:32:10" becomes "14:32". A value
                // shorter than five characters throws from substring, and the catch blanks the
                // time.
                calltime = calltime.substring(0, 5);

                holder.textViewTime.setText(calltime);
            } catch (Exception e) {
                holder.textViewTime.setText("");
            }
        }

        // The address goes on the first line and the place name on the second. When only one is
        // present it is shown alone, and with neither the text is cleared.
        if (!StringUtil.isEmptyString(poiaddress) && !StringUtil.isEmptyString(poiname)) {
            String content = poiaddress + "\n" + poiname;

            holder.textViewLocation.setText(content);
        } else if (!StringUtil.isEmptyString(poiaddress) && StringUtil.isEmptyString(poiname)) {
            holder.textViewLocation.setText(poiaddress);
        } else if (StringUtil.isEmptyString(poiaddress) && !StringUtil.isEmptyString(poiname)) {
            holder.textViewLocation.setText(poiname);
        } else {
            holder.textViewLocation.setText("");
        }

        return convertView;
    }

    /**
     * Caches the three text views in the row's tag so rebinding avoids repeated findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView textViewDate;
        TextView textViewTime;
        TextView textViewLocation;
    }

}
