/*
 * Static helpers for null-tolerant strings, emptiness checks, money formatting with grouping
 * separators, date and time fragments, a map coordinate scaling, EUC-KR decoding of raw bytes, the
 * device line number and a conditional decryption step. notNullString is the base most helpers
 * build on: it folds null, and for String arguments also the text "null", into the empty string,
 * which isEmptyString, moneyForm and the replacement overloads rely on. Most helpers catch their
 * own exceptions and return a fallback such as "0", 0 or null instead of throwing.
 */
package com.teltatra.chungju_client.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.teltatra.chungju_client.JavaTaxiApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
    public static String notNullString(String data) {
        // The literal text "null" counts as missing, so notNullString("null") returns "".
        if (data == null || "null".equals(data)) {
            return "";
        }
        return data;
    }

    /**
     * Chosen whenever the static type is Object, even for a String, and unlike the String overload
     * it returns the text "null" unchanged.
     */
    public static String notNullString(Object data) {

        if (data == null) {
            return "";
        }
        return data.toString();
    }

    /**
     * Example: notNullString((Object) null, "-") gives "-", while an object whose toString is
     * "abc" gives "abc".
     */
    public static String notNullString(Object data, String relpaceStr) {
        String str = notNullString(data);
        if (str.equals("")) {
            return relpaceStr;
        } else {
            return str;
        }
    }

    /**
     * Null, "" and the text "null" all yield the replacement here, because the String overload
     * maps each of them to "".
     */
    public static String notNullString(String data, String relpaceStr) {
        String str = notNullString(data);
        if (str.equals("")) {
            return relpaceStr;
        } else {
            return str;
        }
    }

    public static boolean isEmptyString(String chkstr) {

        // Null, "", "null" and whitespace-only strings all count as empty; for "  " the trim
        // leaves length 0, so the result is true.
        if (chkstr == null || notNullString(chkstr).equals("") || notNullString(chkstr).equals("null") || notNullString(chkstr).equals(null)) {
            return true;
        } else {
            if (chkstr.trim().length() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    // CharSequence 에 대한 empty 체크
    public static boolean isEmptyString(CharSequence chkstr) {
        // toString is called first, so a null argument throws NullPointerException rather than
        // returning true.
        return isEmptyString(chkstr.toString());
    }

    public static boolean isEmptyObject(Object chkobj) {

        // notNullObject turns null into "", so only null and an empty String count as empty; any
        // other object, including "  ", does not.
        if (notNullObject(chkobj).equals("") || notNullObject(chkobj).equals(null)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * repeat
     *
     * 주어진 문형을 반복한 문형을 출력한다.
     */
    public static String repeat(String str, int max) {
        // 종료조건.
        if (max <= 0) {
            // Recursion ends here; each level doubles str and halves max, an odd max adding one
            // copy of the current str, so the depth is about log2(max). Example repeat("ab", 3): 3
            // is odd, giving "ab" + repeat("abab", 1) = "ab" + "abab" + repeat(..., 0) = "ababab".
            return "";
        }
        // 2로 나누어 떨어지면.
        if ((max % 2) == 0) {
            // 현재까지 만들어진 구문을 두배로 하고 max를 절반으로 줄여서 다시 반복한다.
            return repeat((str + str), max / 2);
        }
        // 2로 나누어 떨어지지 않으면.
        // 현재까지 만들어진 구문을 두배로 하고 max를 절반으로 줄여서 다시 반복하고.
        // 남은 str을 추가한다.
        return (str + repeat((str + str), max / 2));

    }

    //문자제거
    public static String delChr(String string, char delete_target) {

        // Every character except delete_target is copied, so all occurrences are removed;
        // delChr("1,000", ',') gives "1000".
        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) != delete_target) {
                buff.append(string.charAt(i));
            }

        }

        return buff.toString();
    }

    public static String moneyForm(String input) {

        if (isEmptyString(input)) {
            return "0";
        }

        // 정규표현식
        input = input.replaceAll("[^0-9]", "");

        try {
            return moneyForm(Long.parseLong(input));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return "0";
        }
    }

    public static String moneyAddMinusForm(String input) {

        if (isEmptyString(input)) {
            return "0";
        }
        // 정규표현식
        input = input.replaceAll("[^0-9\\-]", "");

        try {
            return moneyForm(Long.parseLong(input));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return "0";
        }

    }

    public static String moneyForm(long input) {

        // ",###" groups digits in threes, so 1234567 gives "1,234,567" and 0 gives "0"; the
        // separator character comes from the default locale's format symbols.
        DecimalFormat df = new DecimalFormat(",###");

        return df.format(input);
    }


    public static void doUpdateTextColorSpanner(final TextView textview, final int descNid, final String span, final int color) {

        // Loads the descNid string and colours the first occurrence of span; if span is absent,
        // indexOf gives -1, setSpan throws, and the empty catch leaves the text view unchanged.
        // Example: text "Total 100" with span "100" gives start 6 and an end of 6 + 3 = 9.
        if (textview != null && textview.getContext() != null) {
            try {
                String text = textview.getContext().getString(descNid);
                int start = text.indexOf(span);
                int end = span.length();

                Spannable str = new SpannableString(text);
                str.setSpan(new ForegroundColorSpan(color), start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textview.setText(str);
            } catch (Exception e) {
            }
        }
    }

    public static String getStringEUCKR(final byte[] data) {
        String str = null;
        try {
            // Null data or a decoding failure is caught and logged, and the method then returns
            // null.
            str = new String(data, "EUC-KR");
        } catch (Exception e) {

            String err = e.getMessage();
            LogPion.TraceLog(StringUtil.class, " err getStringEUCKR" + err);
        }
        return str;
    }


    public static String getStringEUCKx67x68x69(final byte[] data) {
        if (data == null) {
            return "";
        }

        String str = null;

        try {

            // The input is copied first so the caller's array is not changed; then every bit of
            // each byte is flipped with XOR 0xff, e.g. 0x41 becomes 0xBE, before decoding as
            // EUC-KR. Null input gives "", while a decoding failure gives null.
            byte[] decOut = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                decOut[i] = data[i];
            }

            for (int i = 0; i < data.length; i++) {
                decOut[i] = (byte) (decOut[i] ^ 0xff);
            }

            str = new String(decOut, "EUC-KR");

        } catch (Exception e) {
            String err = e.getMessage();

            LogPion.TraceLog(StringUtil.class, " err getStringEUCKx67x68x69 " + err);
        }
        return str;

    }

    public static String getStringDateTime(Date data) {
        String str = null;
        try {
            // Colons join the date fields, a hyphen comes before the time, and HH is the 24-hour
            // clock; a null date throws inside the try and the method returns null.
            SimpleDateFormat dd = new SimpleDateFormat("yyyy:MM:dd-HH:mm:ss");
            str = dd.format(data);
        } catch (Exception e) {

        }
        return str;
    }

    public static String getStringHHMMSS(Date data) {
        String str = null;
        try {
            // Six digits with no separators, hours on the 24-hour clock; null on failure, as for
            // the single-field helpers below.
            SimpleDateFormat dd = new SimpleDateFormat("HHmmss");
            str = dd.format(data);
        } catch (Exception e) {

        }
        return str;
    }

    public static String getStringHH(Date data) {
        String str = null;
        try {
            SimpleDateFormat dd = new SimpleDateFormat("HH");
            str = dd.format(data);
        } catch (Exception e) {

        }
        return str;
    }

    //분추출
    public static String getStringMM(Date data) {
        String str = null;
        try {
            SimpleDateFormat dd = new SimpleDateFormat("mm");
            str = dd.format(data);
        } catch (Exception e) {

        }
        return str;
    }

    //초추출
    public static String getStringSS(Date data) {
        String str = null;
        try {
            SimpleDateFormat dd = new SimpleDateFormat("ss");
            str = dd.format(data);
        } catch (Exception e) {

        }
        return str;
    }

    /*
     * MAP 좌표변환
     */

    public static int getMAPBesellToWGS84(int _map) {
        int result = 0;

        // The value is divided by 360000 to get degrees, rounded to six decimals through
        // DecimalFormat and BigDecimal, then scaled by 1,000,000 and truncated to int. Example:
        // 45000000 / 360000 = 125.0, giving 125000000.
        double db = Double.valueOf(_map) / Double.valueOf(360000);


        DecimalFormat form = null;
        try {
            form = new DecimalFormat("####.######");

            BigDecimal bignum = new BigDecimal(form.format(db));  //이중형변환 토대로 변환

            result = (int) (bignum.doubleValue() * 1000000);

            return result;
        } catch (Exception ex) {
            return 0;
        }

    }


    public static String getDeviceCDMANumber(Context context) {
        TelephonyManager m_oTelephonyManager = null;
        String ret = "";
        m_oTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ret = m_oTelephonyManager.getLine1Number();
        try {
            if (null != ret) {
                // Keeps the last eight characters of the reported number and prefixes "010"; a
                // 13-character value contributes its characters from index 5 on. A value shorter
                // than eight characters makes substring throw and is returned as reported, while
                // null gives "".
                ret = ret.substring(ret.length() - 8, ret.length()); // 끝에서부터 8자
                ret = "010" + ret;
            } else {
                ret = "";
            }

        } catch (Exception e) {
        }

        return ret;
    }


    public static String isDecrypt(String strContentValue) {
        // param is false on this path, so isDecrypt always returns the value unchanged.
        return isDecrypt(strContentValue, false);
    }

    public static String isDecrypt(String value, boolean param) {
        String ret = value;

        // Decryption runs only when param is true, the value is non-empty and at least eight
        // characters long and JavaTaxiApplication.isEncrypt is set; if the decrypter throws, the
        // original value is returned.
        if (!isEmptyString(value) && value.length() >= 8 && param) {
            try {
                if (JavaTaxiApplication.isEncrypt) {
                    ret = LocalEncrypter.returnDecryptURLCode(value);
                } else {
                    ret = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns "" for null and the same object otherwise, which is what isEmptyObject compares.
     */
    public static Object notNullObject(Object data) {
        if (data == null) {
            return "";
        }
        return data;
    }


}
