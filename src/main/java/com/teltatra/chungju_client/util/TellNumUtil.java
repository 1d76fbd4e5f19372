package com.teltatra.chungju_client.util;

public class TellNumUtil {

    /**
     * A Korean phone number with dashes: "01012345678" → "010-1234-5678", "0212345678" →
     * "02-1234-5678", "0311234567" → "031-123-4567", "15881234" → "1588-1234". Other characters than
     * digits are dropped first; numbers of another shape come back as given.
     */
    public static String TellNumFormat(String number) {
        if (number == null) return "";
        String digits = number.replaceAll("[^0-9]", "");
        int area = digits.startsWith("02") ? 2 : 3;
        if (digits.length() == 8 && !digits.startsWith("0")) {
            return digits.substring(0, 4) + "-" + digits.substring(4);
        }
        if (!digits.startsWith("0") || digits.length() < area + 7 || digits.length() > area + 8) {
            return number;
        }
        int middleEnd = digits.length() - 4;
        return digits.substring(0, area) + "-" + digits.substring(area, middleEnd) + "-" + digits.substring(middleEnd);
    }
}
