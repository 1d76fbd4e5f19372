/*
 * Renders place search results, each a map of string fields, as one text row per item with a name
 * line and an address line, and highlights the current search word. setSearchWord picks which map
 * keys feed the two lines and which word to highlight; the change shows only when the list next
 * redraws. getView writes the chosen name and address back into each item under "상호명" and "지번주소".
 * A click on the row then hands that same map and its position to the OnSearchListSelectListener.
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

/**
 * com.teltatra.chungju_client.adapter
 * Class: FindMyDestinationSearchListAdapter_kt
 */
public class FindMyDestinationSearchListAdapter_kt extends BaseAdapter {

    private static final String TAG = FindMyDestinationSearchListAdapter_kt.class.getCanonicalName();

    /**
     * The caller's list is kept by reference, so later changes to it show after
     * notifyDataSetChanged, and the puts in getView land in the caller's own maps.
     */
    private final ArrayList<HashMap<String, String>> mList;
    private final OnSearchListSelectListener mListener;
    private String mSearchWord;
    /**
     * Selects the field mapping used by getView. Values 1, 2 and 3 each have their own key set;
     * any other value, including the default 0, uses NAME with NEW_ADDR, then ADDR, then B_ADDR as
     * fallbacks.
     */
    private int mType = 0;

    public FindMyDestinationSearchListAdapter_kt(ArrayList<HashMap<String, String>> list,
                                                 OnSearchListSelectListener listener) {
        mList = list;
        mListener = listener;
    }

    public String getSearchWord() {
        return mSearchWord;
    }

    public void setSearchWord(String searchWord, int type) {
        mSearchWord = searchWord;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public HashMap<String, String> getItem(final int position) {
        // Returns null instead of throwing for positions past the end, and getView then returns
        // the row without rebinding it.
        return mList != null && mList.size() != 0 && mList.size() - 1 >= position
                ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination_search, parent, false);

            holder = new ViewHolder();
            holder.textViewLocation = (TextView) convertView.findViewById(R.id.textViewLocation);
            // Assumes the list's context is a CommonBaseActivity. The app-wide typeface is set
            // once, when the row is inflated, not on each rebind.
            holder.textViewLocation.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) return convertView;

        LogPion.w(TAG, "$$$ item: " + item);

        String apiName = "";
        String address = "";
        // For type 1 the name comes from M_NEWADDR1 and M_NEWADDR2, and falls back to M_ADDR1 and
        // M_ADDR2 only when both new parts are empty.
        if (mType == 1) {
            apiName = item.get("M_NEWADDR1") + " " + item.get("M_NEWADDR2");

            if (StringUtil.isEmptyString(item.get("M_NEWADDR1")) && StringUtil.isEmptyString(item.get("M_NEWADDR2"))) {
                apiName = item.get("M_ADDR1") + " " + item.get("M_ADDR2");
            }

            address = item.get("ADDRESS");
        } else if (mType == 2) {
            apiName = item.get("NEW_ADDR");

            address = item.get("M_ADDR1") + " " + item.get("M_ADDR2");

            if (StringUtil.isEmptyString(item.get("M_ADDR1")) && StringUtil.isEmptyString(item.get("M_ADDR2"))) {
                address = item.get("M_NEWADDR1") + " " + item.get("M_NEWADDR2");
            }
        } else if (mType == 3) {
            apiName = item.get("ADDRESS");
            address = item.get("ADDRESS");
        } else {
            apiName = item.get("NAME");
            address = item.get("NEW_ADDR");

            if (StringUtil.isEmptyString(address)) {
                address = item.get("ADDR");

                if (StringUtil.isEmptyString(address)) {
                    address = item.get("B_ADDR");
                }
            }
        }

        // Storing the chosen texts in the item lets the listener read them later. This runs before
        // highlighting, so the stored values hold no HTML.
        item.put("상호명", apiName);
        item.put("지번주소", address);

        LogPion.w(TAG, "X: " + Double.parseDouble(item.get("X")));
        double doubleX = Double.parseDouble(item.get("X"));
        double doubleY = Double.parseDouble(item.get("Y"));

        // uX and uY are read from each item, so every map must carry the reference position next
        // to X and Y, or parseDouble fails.
        double userX = Double.parseDouble(item.get("uX"));
        double userY = Double.parseDouble(item.get("uY"));

        // 대각선 길이 구하기
        double diagonalLength = Math.sqrt(Math.pow(doubleX - userX, 2) + Math.pow(doubleY - userY, 2));

        LogPion.w(TAG, "X: " + doubleX);
        LogPion.w(TAG, "uX: " + userX);
        LogPion.w(TAG, "diagonalLength: " + diagonalLength);

        String distance = "";

        // Values above 1000 show as km with two decimals, e.g. 1523.4 gives " (1.52 km)". Up to
        // 1000 the value is truncated to whole metres, e.g. 850.7 gives " (850 m)" and exactly
        // 1000 gives " (1000 m)".
        if (diagonalLength > 1000) {
            distance = String.format(" (%.2f km)", diagonalLength / 1000);
        } else {
            distance = String.format(" (%d m)", (int) diagonalLength);
        }

        // Each occurrence of the search word in both lines is wrapped in a coloured font tag for
        // Html.fromHtml. The distance suffix is appended only inside this branch, so with no
        // search word the name shows without a distance.
        if (!StringUtil.isEmptyString(mSearchWord)) {
            try {
                address = address.replace(mSearchWord
                        , "<font color=\"#eb5765\">" + mSearchWord + "</font>");
                apiName = apiName.replace(mSearchWord
                        , "<font color=\"#eb5765\">" + mSearchWord + "</font>");

                apiName = apiName + distance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogPion.w("FindMyDestinationSearchListAdapter", "222 address: " + address);

        if (!StringUtil.isEmptyString(address) && !StringUtil.isEmptyString(apiName)) {
            String content = apiName + "\n" + address;

            // fromHtml collapses plain newlines, so the line break is turned into <br> before
            // parsing.
            holder.textViewLocation.setText(Html.fromHtml(content.replaceAll("\n", "<br>")));
        } else if (!StringUtil.isEmptyString(address) && StringUtil.isEmptyString(apiName)) {
            holder.textViewLocation.setText(Html.fromHtml(address.replaceAll("\n", "<br>")));
        } else if (StringUtil.isEmptyString(address) && !StringUtil.isEmptyString(apiName)) {
            holder.textViewLocation.setText(Html.fromHtml(apiName.replaceAll("\n", "<br>")));
        }

        if (mListener != null) {
            // A fresh listener is set on every bind, so a recycled row reports its current item
            // and position rather than those it was first built for.
            holder.textViewLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.OnClickSelectedButton(item, position);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        TextView textViewLocation;
    }

    public interface OnSearchListSelectListener {
        void OnClickSelectedButton(HashMap<String, String> item, int position);
    }

}
