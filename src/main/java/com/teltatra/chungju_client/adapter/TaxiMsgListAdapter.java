/*
 * Renders a chat between the user and a driver, one message per row, in a layout that holds both a
 * driver bubble and a user bubble. getView reads the message map and turns the AM/PM flag and the
 * hour into a label and a time. It then shows at most one bubble according to 사용자구분 and hides the
 * other. Each bind sets the visibility of both layouts, so recycled rows switch sides correctly.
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

/**
 * com.teltatra.chungju_client.adapter
 * Class: TaxiMsgListAdapter
 *
 * Description: 택시 채팅 리스트
 */
public class TaxiMsgListAdapter extends BaseAdapter {

    /**
     * Only read here; the caller adds messages to this list and notifies the adapter to redraw.
     */
    private final ArrayList<HashMap<String, String>> mList;

    public TaxiMsgListAdapter(ArrayList<HashMap<String, String>> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public HashMap<String, String> getItem(final int position) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms, parent, false);

            holder = new ViewHolder();
            // The two containers are kept as plain View because only their visibility is changed.
            holder.layoutMySms = convertView.findViewById(R.id.layoutMySms);
            holder.layoutDriverSms = convertView.findViewById(R.id.layoutDriverSms);
            holder.textViewMySms = (TextView) convertView.findViewById(R.id.textViewMySms);
            holder.textViewMySms.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewDriverSms = (TextView) convertView.findViewById(R.id.textViewDriverSms);
            holder.textViewDriverSms.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) return convertView;

        String content = item.get("내용");
        String hour = item.get("시");
        String min = item.get("분");
        String timeType = "";

        // Only the exact value "PM" gives 오후; anything else, including a missing flag, is treated
        // as 오전.
        if ("PM".equals(item.get("시간구분"))) {
            timeType = "오후";
        } else {
            timeType = "오전";
        }

        // A morning hour of "12" is shown as "00", e.g. flag AM, 시 "12", 분 "05" gives "오전 00:05".
        // Afternoon hours are shown as stored.
        if ("오전".equals(timeType)) {
            if ("12".equals(hour)) {
                hour = "00";
            }
        }

        String userType = item.get("사용자구분");

        if ("1".equals(userType)) { // 기사가 보낸 메시지
            holder.layoutMySms.setVisibility(View.GONE);
            holder.layoutDriverSms.setVisibility(View.VISIBLE);

            // The content and the time go on two lines. If either time part is missing only the
            // content shows, and with no content the bubble text is cleared even when a time
            // exists.
            if (!StringUtil.isEmptyString(content) && !StringUtil.isEmptyString(hour) && !StringUtil.isEmptyString(min)) {
                String question = content + "\n" + timeType + " " + hour + ":" + min;

                holder.textViewDriverSms.setText(question);
            } else if (!StringUtil.isEmptyString(content) && (StringUtil.isEmptyString(hour) || StringUtil.isEmptyString(min))) {
                holder.textViewDriverSms.setText(content);
            } else {
                holder.textViewDriverSms.setText("");
            }
        } else if ("2".equals(userType)) { // 내가 보낸 메시지
            holder.layoutMySms.setVisibility(View.VISIBLE);
            holder.layoutDriverSms.setVisibility(View.GONE);

            if (!StringUtil.isEmptyString(content) && !StringUtil.isEmptyString(hour) && !StringUtil.isEmptyString(min)) {
                String question = content + "\n" + timeType + " " + hour + ":" + min;

                holder.textViewMySms.setText(question);
            } else if (!StringUtil.isEmptyString(content) && (StringUtil.isEmptyString(hour) || StringUtil.isEmptyString(min))) {
                holder.textViewMySms.setText(content);
            } else {
                holder.textViewMySms.setText("");
            }
        } else {
            // Any other 사용자구분 value hides both bubbles, which leaves an empty row.
            holder.layoutMySms.setVisibility(View.GONE);
            holder.layoutDriverSms.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        View layoutMySms;
        View layoutDriverSms;

        TextView textViewMySms;
        TextView textViewDriverSms;
    }

}
