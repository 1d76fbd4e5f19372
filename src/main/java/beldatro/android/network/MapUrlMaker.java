package beldatro.android.network;

/**
 * Builds tile paths of the form profile/l{level}/r{y}/c{x}.{ext}.
 */
class MapUrlMaker {
    /**
     * beldatro server url만드는 유틸로 일반 지도와 대문자 지도 전용입니다.
     * 
     * @param param1
     *            profile
     * @param param2
     *            level
     * @param param3
     *            X coordinator
     * @param param4
     *            Y coordinator
     * @param param5
     *            Image extension
     * @param param6
     *            isUpper case or not. true if Upper case
     * @return url.
     */
    static StringBuilder makeMapUrl(String param1, String param2, String param3,
            String param4, String param5, boolean param6) {
        StringBuilder tempSB = new StringBuilder();
        String level = "l";
        String row = "r";
        String col = "c";
        
        if (true == param6) {
            level = level.toUpperCase();
            row = row.toUpperCase();
            col = col.toUpperCase();
        } else {
            level = level.toLowerCase();
            row = row.toLowerCase();
            col = col.toLowerCase();
        }
        
        // Row takes Y and column takes X. For example, "p", "07", x "0000000a", y "00000003",
        // "png" gives "p/l07/r00000003/c0000000a.png". Upper case changes only the L, R and C
        // letters.
        tempSB.append(param1).append("/").append(level).append(param2)
                .append("/").append(row).append(param4)
                .append("/").append(col).append(param3).append(".")
                .append(param5);
        
        return tempSB;
        
    }
    
    /**
     * beldatro server url만드는 유틸로 타입별로 URL을 만듭니다.
     * 
     * @param param1
     *            profile
     * @param param2
     *            level
     * @param param3
     *            X coordinator
     * @param param4
     *            Y coordinator
     * @param param5
     *            Image extension
     * @param param6
     *            Case Type. uppercase or lowercase
     * @return url.
     */
    static StringBuilder makeMapUrl(String param1, String param2, String param3,
            String param4, String param5, String param6) {
        // Only "uppercase", in any letter case, selects upper-case letters. A null or any other
        // value gives lower case.
        if ("uppercase".equalsIgnoreCase(param6)) {
            // 대문자 지도
            return makeMapUrl(param1, param2, param3, param4, param5, true);
        } else {
            // 소문자 지도
            return makeMapUrl(param1, param2, param3, param4, param5, false);
        }
    }
    
}
