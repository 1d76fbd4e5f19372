package beldatro.android.network;

/**
 * Builds tile paths of the form profile/l{level}/r{y}/c{x}.{ext}.
 */
class MapUrlMaker {
    /**
     * beldatro server url만드는 유틸로 일반 지도와 대문자 지도 전용입니다.
     * 
     * @param profile
     *            profile
     * @param zoomLevel
     *            level
     * @param x
     *            X coordinator
     * @param y
     *            Y coordinator
     * @param extension
     *            Image extension
     * @param isUpperCase
     *            isUpper case or not. true if Upper case
     * @return url.
     */
    static StringBuilder makeMapUrl(String profile, String zoomLevel, String x,
            String y, String extension, boolean isUpperCase) {
        StringBuilder url = new StringBuilder();
        String level = "l";
        String row = "r";
        String col = "c";
        
        if (true == isUpperCase) {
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
        url.append(profile).append("/").append(level).append(zoomLevel)
                .append("/").append(row).append(y)
                .append("/").append(col).append(x).append(".")
                .append(extension);
        
        return url;
        
    }
    
    /**
     * beldatro server url만드는 유틸로 타입별로 URL을 만듭니다.
     * 
     * @param profile
     *            profile
     * @param zoomLevel
     *            level
     * @param x
     *            X coordinator
     * @param y
     *            Y coordinator
     * @param extension
     *            Image extension
     * @param caseType
     *            Case Type. uppercase or lowercase
     * @return url.
     */
    static StringBuilder makeMapUrl(String profile, String zoomLevel, String x,
            String y, String extension, String caseType) {
        // Only "uppercase", in any letter case, selects upper-case letters. A null or any other
        // value gives lower case.
        if ("uppercase".equalsIgnoreCase(caseType)) {
            // 대문자 지도
            return makeMapUrl(profile, zoomLevel, x, y, extension, true);
        } else {
            // 소문자 지도
            return makeMapUrl(profile, zoomLevel, x, y, extension, false);
        }
    }
    
}
