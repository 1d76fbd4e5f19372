/*
 * Adapter that shows one row per map, combining the "상호명" and "지번주소" values into a single label,
 * and reports taps to an OnPoiListSelectListener. Each row has two tap targets for the same item:
 * the label reports it with isClear false, and the clear button reports it with isClear true.
 * Click handlers are bound on every getView call, so a recycled row reports the item and position
 * it currently shows.
 */
package com.teltatra.chungju_client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FindMyDestinationPoiListAdapter extends BaseAdapter {


    private final ArrayList<HashMap<String, String>> mList;
    /**
     * May be null; rows are then still drawn, but no click handlers are attached.
     */
    private final OnPoiListSelectListener mListener;

    public FindMyDestinationPoiListAdapter(ArrayList<HashMap<String, String>> list, OnPoiListSelectListener listener) {
        mList = list;
        mListener = listener;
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
        // A null or empty list, or a position past the end, yields null, and getView returns the
        // row without rebinding it.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination_poi, parent, false);
            holder = new ViewHolder();
            holder.textViewLocation = (TextView) convertView.findViewById(R.id.textViewLocation);
            // Both views take the typeface from the hosting CommonBaseActivity's app, so the list
            // must live in one.
            holder.textViewLocation.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewBtnClear = (TextView) convertView.findViewById(R.id.textViewBtnClear);
            holder.textViewBtnClear.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) {
            return convertView;
        }

        String tempLocationName = item.get("상호명");
        String tempAddress = item.get("지번주소");
        // Logs only the address value of each bound row.
        LogPion.w("FindMyDestinationPoiListAdapter", "address: " + tempAddress);

        // When both values exist they are joined on two lines, e.g. "name\naddress"; either one
        // alone is shown by itself; when both are empty the label's text is not touched.
        if (!StringUtil.isEmptyString(tempAddress) && !StringUtil.isEmptyString(tempLocationName)) {
            holder.textViewLocation.setText(tempLocationName + "\n" + tempAddress);
        } else if (!StringUtil.isEmptyString(tempAddress) && StringUtil.isEmptyString(tempLocationName)) {
            holder.textViewLocation.setText(tempAddress);
        } else if (StringUtil.isEmptyString(tempAddress) && !StringUtil.isEmptyString(tempLocationName)) {
            holder.textViewLocation.setText(tempLocationName);
        }

        if(mListener != null) {
            // item and position are captured as finals, so each handler reports the values of this
            // bind even after the row is reused.
            holder.textViewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 주소선택값 설정
                    mListener.OnClickSelectedButton(item, position, false);
                }
            });

            holder.textViewBtnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 주소선택값 설정
                    mListener.OnClickSelectedButton(item, position, true);
                }
            });
        }

        return convertView;
    }


    public class ViewHolder {
        TextView textViewLocation;
        TextView textViewBtnClear;
        View layoutBtnSelect;
    }

    /**
     * Callback for row taps; isClear is true for the clear button and false for the label.
     */
    public interface OnPoiListSelectListener{
        public void OnClickSelectedButton(HashMap<String, String> selectItem, int position, boolean isClear);
    }
}
