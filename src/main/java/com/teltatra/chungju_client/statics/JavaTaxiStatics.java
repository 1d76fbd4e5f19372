/*
 * Gathers shared constants: a coordinate-system flag, a fixed call center id, a one-center flag
 * and many string keys. Each key's value is the exact text of its own constant name, so the values
 * stay distinct and a key can be found by searching for either.
 */
package com.teltatra.chungju_client.statics;

public class JavaTaxiStatics {
    public static final boolean IS_WGS_84 = true;

    /**
     * Kept as the string "10" rather than an int, so callers receive text, not a number.
     */
    public static final String JAVATAXI_CALL_CENTER_ID = "10";
    public static final boolean JAVATAXI_ONE_CENTER = true;

    /**
     * Values repeat the names letter for letter, including KMAP_SERCH_TYPE,
     * DESTINSTION_SELECTED_DATA and IS_DRIECT, so code matching the literal strings must spell
     * them the same way.
     */
    public static final String KMAP_SERCH_TYPE = "KMAP_SERCH_TYPE";
    public static final String DESTINSTION_SELECTED_DATA = "DESTINSTION_SELECTED_DATA";
    public static final String KMAP_PROJECTION_TYPE = "KMAP_PROJECTION_TYPE";

    public static final String DIRECT_INFO = "DIRECT_INFO";
    public static final String USER_LOCATION_LATITUDE = "USER_LOCATION_LATITUDE";
    public static final String USER_LOCATION_LONGITUDE = "USER_LOCATION_LONGITUDE";
    /**
     * Not the same text as FCMStatics.CALL_IDX ("callidx"), so a value stored under one key is not
     * found under the other.
     */
    public static final String CALL_IDX = "CALL_IDX";
    public static final String USER_LOCATION_DATA = "USER_LOCATION_DATA";
    public static final String USER_LOCATION_ADD_DATA = "USER_LOCATION_ADD_DATA";
    public static final String USER_TOUCH_LOCATION_DATA = "USER_TOUCH_LOCATION_DATA";
    public static final String CHOOSE_TAXI_INFO_DATA = "CHOOSE_TAXI_INFO_DATA";
    public static final String CHOOSE_TAXI_DETAIL_INFO_DATA = "CHOOSE_TAXI_DETAIL_INFO_DATA";
    public static final String CHOOSE_TAXI_LOCATION_DATA = "CHOOSE_TAXI_LOCATION_DATA";
    public static final String SUCCESS_CALL_TAXI_DATA = "SUCCESS_CALL_TAXI_DATA";
    public static final String SUCCESS_CALL_USER_DATA = "SUCCESS_CALL_USER_DATA";
    public static final String IS_DRIECT = "IS_DRIECT";
    public static final String IS_FROM_MAIN = "IS_FROM_MAIN";


    public static final String DESTINATION_INFO = "DESTINATION_INFO";
    public static final String FAQ_DATA_ITEM = "FAQ_DATA_ITEM";
    public static final String ONEBYONE_DATA_ITEM = "ONEBYONE_DATA_ITEM";
    public static final String CHOOSE_TYPE = "CHOOSE_TYPE";

    public static final String GO_CHAT = "GO_CHAT";

    public static final String AGREEMENT_TITLE = "AGREEMENT_TITLE";
    public static final String AGREEMENT_URL = "AGREEMENT_URL";

    // 송신 결과를 담은 배열
    public static final String USER_SECURE_SMS_SENDING_RESULT = "USER_SECURE_SMS_SENDING_RESULT";

    // 보호자에게 전송한 네이티브 메시지 Broadcasting을 시도한 결과를 담은 Bundle
    public static final String USER_SECURE_RECEIVED_MSG = "USER_SECURE_RECEIVED_MSG";

    /**
     * The first two keys each have a _CUR twin with its own value, so both versions can be held
     * side by side without one overwriting the other.
     */
    public static final String USER_SECURE_CONTRACT_ON_OFF = "USER_SECURE_CONTRACT_ON_OFF";
    public static final String USER_SECURE_CONTRACT_MEMBER = "USER_SECURE_CONTRACT_MEMBER";
    public static final String USER_SECURE_CONTRACT_ON_OFF_CUR = "USER_SECURE_CONTRACT_ON_OFF_CUR";

    /**
     * 옵션선택시 해당 옵션의 숫자값
     */
    public static final String CALL_OPTION_SETTING = "CALL_OPTION_SETTING";
    public static final String CALL_OPTION_MEMO = "CALL_OPTION_MEMO";

    /**
     * Same pairing as the secure-contract keys: each CALL_OPTION key has a _CUR twin with a
     * distinct value.
     */
    public static final String CALL_OPTION_SETTING_CUR = "CALL_OPTION_SETTING_CUR";
    public static final String CALL_OPTION_MEMO_CUR = "CALL_OPTION_MEMO_CUR";

    public static final String CURRENT_CALL_OPTION = "CURRENT_CALL_OPTION";

    /**
     * 본인인증의 요청결과로 받은, 수신자의 BeaconID
     */
    public static final String USER_SECURE_RECEIVER_BEACON_ID = "USER_SECURE_RECEIVER_BEACON_ID";

}
