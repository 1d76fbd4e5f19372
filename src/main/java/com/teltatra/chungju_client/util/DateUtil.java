package com.teltatra.chungju_client.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 시스템의 날짜 정보, 가공을 해주는 Util 클래스
 */
public class DateUtil {

    public static final String TAG = DateUtil.class.getName();

    /**
     * Date Format respective Year, Month, Day, Hour, minute, second
     * @param	date	- date string
     * @param	format	- Parsed string format
     * @return	Date - Parsed date string
     */
    public static String getParseStringDate(String date, String format)
    {
        String parseDate = "";
        date = date.replaceAll("[\\D]", "");
        SimpleDateFormat formatter = null;
        switch(date.length()){
            case 6: formatter = new SimpleDateFormat("yyMMdd", Locale.KOREA); break;
            case 8: formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA); break;
            case 10: formatter = new SimpleDateFormat("yyyyMMddHH", Locale.KOREA); break;
            case 12: formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA); break;
            case 14: formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA); break;
        }

        if(formatter == null) return "";

        SimpleDateFormat transform = new SimpleDateFormat(format, Locale.KOREA);

        try {
            parseDate = transform.format(formatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return parseDate;
    }

    /**
     * Date Format respective Year, Month, Day, Hour, minute, second
     * @param	cal	- calendar
     * @param	format	- Parsed string format
     * @return	Date - Parsed date string
     */
    public static String getParseStringDate(Calendar cal, String format)
    {
        if(cal == null)
        { return ""; }

        String date = DateFormat.format("yyyyMMddHHmmss", cal).toString();

        return getParseStringDate(date, format);
    }

    // 숫자로 된 날짜 문자열(6/8/10/12/14자리)을 Calendar 객체로 변환
    public static Calendar getParseStringDate(String date) {
        date = date.replaceAll("[\\D]", "");
        SimpleDateFormat formatter = null;
        switch(date.length()){
            case 6: formatter = new SimpleDateFormat("yyMMdd", Locale.KOREA); break;
            case 8: formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA); break;
            case 10: formatter = new SimpleDateFormat("yyyyMMddHH", Locale.KOREA); break;
            case 12: formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA); break;
            case 14: formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA); break;
        }

        if(formatter == null) return null;

        Date parseDate = null;
        try {
            parseDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(parseDate == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate);
        return calendar;
    }
}
