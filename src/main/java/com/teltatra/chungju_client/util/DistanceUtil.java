/*
 * Turns a numeric distance string into display text in metres or kilometres.
 */
package com.teltatra.chungju_client.util;

public class DistanceUtil {

    //거리 포멧 변경
    public static String getFormatDistance(String distance) {
        if (StringUtil.isEmptyString(distance)) {
            return "";
        }

        int intRst=0;
        try {
            float floatRst = Float.parseFloat(distance);
            // Divides by 10.5 and truncates; unparsable input leaves 0, shown as "0m".
            intRst = (int)(floatRst / 10.5);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        String rst="";

        // Above 1000 shows one decimal: "15750" gives 1500, so "1.5km"; exactly 1000 stays
        // "1000m".
        if (intRst > 1000) {
            // 소수점 첫째 자리(100m 단위)
            String tenths = "" + (intRst % 1000) / 100;
            rst = intRst / 1000 + "." + tenths.substring(0,1)+"km";
        } else {
            rst = intRst + "m";
        }
        return rst;
    }
}
