/*
 * Adapter for place entries, one row per map, whose label shows a place name and address, with the
 * current search word highlighted through HTML. getView reads the "place_name",
 * "road_address_name", "address_name" and "distance" keys. It writes the derived name, address and
 * distance back into the same map under "상호명", "지번주소" and "거리". As a result, the map handed to
 * OnSearchListSelectListener on a tap carries those keys. Each bind reads the search word current
 * at that moment.
 */
package com.teltatra.chungju_client.adapter;

import android.text.Html;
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

public class FindMyDestinationSearchListAdapter extends BaseAdapter {

    private static final String TAG = "FindMyDestinationSearchListAdapter";

    private final ArrayList<HashMap<String, String>> mList;
    private final OnSearchListSelectListener mListener;
    private String mSearchWord;
    private int mType = 0;

    public FindMyDestinationSearchListAdapter(ArrayList<HashMap<String, String>> list, OnSearchListSelectListener listener) {
        mList = list;
        mListener = listener;
    }

    public String getSearchWord() {
        return mSearchWord;
    }

    /**
     * Changes only the stored values; rows show the new highlight once the owner refreshes the
     * list.
     */
    public void setSearchWord(String searchWord, int type) {
        this.mSearchWord = searchWord;
        this.mType = type;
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
        // row unbound.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination_search, parent, false);
            holder = new ViewHolder();
            holder.textViewLocation = (TextView) convertView.findViewById(R.id.textViewLocation);
            // The typeface comes from the hosting CommonBaseActivity's app, so the list must live
            // in one.
            holder.textViewLocation.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) {
            return convertView;
        }

        LogPion.w(TAG, "$$$ item: " + item.toString());
        String tempLocationName = item.get("place_name");
        String tempAddress = item.get("road_address_name"); // 도로명 주소
        // Falls back to the "address_name" value when the road address is missing or empty.
        if(StringUtil.isEmptyString(tempAddress)) tempAddress = item.get("address_name");
        String tempDistance = item.get("distance"); // 거리
        String distance = "";
        // The value must parse as a number. Above 1000 it is shown in km with two decimals, e.g.
        // "1500" gives " (1.50 km)". Otherwise it is cut to whole meters, e.g. "1000" gives "
        // (1000 m)" and "850.7" gives " (850 m)".
        if(tempDistance != null && !tempDistance.isEmpty()) {
            double meter = Double.parseDouble(tempDistance);
            if(meter > 1000) {
                meter /= 1000;
                distance = String.format(" (%.2f km)", meter);
            } else {
                distance = String.format(" (%d m)", (int)meter);
            }
        }
        // The derived values are stored in the item itself, so they persist in the adapter's list;
        // the stored distance keeps its leading space and parentheses.
        item.put("상호명", tempLocationName);
        item.put("지번주소", tempAddress);
        item.put("거리", distance);
        LogPion.w(TAG, "$$$ mSearchWord: " + mSearchWord);

        // Each occurrence of the word is wrapped in a colored font tag; the match is literal and
        // case-sensitive. The distance is appended only inside this block, so it shows only while
        // a search word is set. A null address is left as it is.
        if(!StringUtil.isEmptyString(mSearchWord)){
            try {
                if (tempAddress != null) tempAddress = tempAddress.replace(mSearchWord, "<font color=\"#eb5765\">" + mSearchWord + "</font>");
                // If place_name is null this replace throws, and the catch leaves the name null
                // with the address already highlighted, so the row falls to the address-only
                // branch.
                tempLocationName = tempLocationName.replace(mSearchWord, "<font color=\"#eb5765\">" + mSearchWord + "</font>")+distance;
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        LogPion.w("FindMyDestinationSearchListAdapter", "222 address: " + tempAddress);

        if (!StringUtil.isEmptyString(tempAddress) && !StringUtil.isEmptyString(tempLocationName)) {
            String combined = tempLocationName + "\n" + tempAddress;
            // Newlines become <br> before Html.fromHtml, which would otherwise fold them into
            // spaces, so the name and address stay on separate lines.
            holder.textViewLocation.setText(Html.fromHtml(combined.replaceAll("\n", "<br>")));
        } else if (!StringUtil.isEmptyString(tempAddress) && StringUtil.isEmptyString(tempLocationName)) {
            holder.textViewLocation.setText(Html.fromHtml(tempAddress.replaceAll("\n", "<br>")));
        } else if (StringUtil.isEmptyString(tempAddress) && !StringUtil.isEmptyString(tempLocationName)) {
            holder.textViewLocation.setText(Html.fromHtml(tempLocationName.replaceAll("\n", "<br>")));
        }

        if(mListener != null) {
            // The handler is rebound on each call with this bind's item and position, so a
            // recycled row reports what it currently shows; with no listener, taps do nothing.
            holder.textViewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 주소선택값 설정
                    mListener.OnClickSelectedButton(item, position);
                }
            });
        }

        return convertView;
    }


    public class ViewHolder {
        TextView textViewLocation;
    }

    /**
     * Receives the tapped map, including the keys getView added to it, together with its position.
     */
    public interface OnSearchListSelectListener{
        public void OnClickSelectedButton(HashMap<String, String> selectItem, int position);
    }
}
