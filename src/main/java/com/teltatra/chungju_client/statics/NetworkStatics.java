package com.teltatra.chungju_client.statics;

import com.teltatra.chungju_client.util.LogPion;

public class NetworkStatics
{

    // http 프로토콜 주소
    public final static String HTTP_PREFIX = "http://";
    // https 프로토콜 주소
    public final static String HTTPS_PREFIX = "https://";

    // 프로젝트 진행상태
    public static NETWORK_CONST mCONST = NETWORK_CONST.REAL;

    // 약관보기 url
    public static final String AGREEMENT_URL1 =
        HTTP_PREFIX + "taxi-api.example/customer/provision_service.jsp";
    public static final String AGREEMENT_URL2 =
        HTTP_PREFIX + "taxi-api.example/customer/provision_private.jsp";
    public static final String AGREEMENT_URL3 =
        HTTP_PREFIX + "taxi-api.example/customer/provision_position.jsp";
    public static final String AGREEMENT_URL4 =
        HTTP_PREFIX + "taxi-api.example/customer/provision_phonenumber.jsp";

    // API Category
    public static enum NET_API
    {
        APP_INFO("jvregverinfo_URL.jsp"),
        AGREEMENT("jvregterms_URL.jsp"), // 약관 동의서 전문 getting
        GET_NEAR_CENTER_TAXI_INFO("jbcarlist_URL.jsp"), // 호출 단위중앙센터 택시정보
        GET_NEAR_TAXI_INFO("jvregcarlist_URL.jsp"), // 호출단위 택시 위치정보
        GET_TAXI_DETAIL_INFO("jvregcardirect_URL.jsp"), // 택시 디테일 정보
        REQUEST_FAST_CALL("jvregquickorder_URL.jsp"), // 빠른 호출
        REQUEST_FAST_CALL_CHECK("jvregquickwait_URL.jsp"), // 빠른 호출 상태 조회
        REQUEST_CALL_RETRY_CHECK("jvregwaitretrystate_URL.jsp"), // 재호출 상태 조회
        REQUEST_CALL_STATUS("jvregcallstate_URL.jsp"), // 호출 상태 조회(앱 재동작 시 사용)
        REQUEST_CALL_DRIVER_INFO("jvregdriverposition_URL_CJ.jsp"), // 호출시 기사 정보 가져오기

        REQUEST_DRIVER_EVAL("jvregdrivermark_URL.jsp"), // 기사 평가 하기

        REQUEST_SAVE_PHONE("jvregsavesafephone_URL.jsp"), // 안전귀가 서비스에 사용되는 전화번호 저장

        GET_ONEBYONE_LIST_INFO("jvregcomplaintlist_URL.jsp"), // 1:1 문의 리스트 조회
        GET_ONEBYONE_CATEGORY_INFO("jvregcomplaintdiv_URL.jsp"), // 1:1 문의 하위 분류 조회
        REQUEST_ONEBYONE_POST("jvregcomplaintsend_URL.jsp"), // 1:1 문의 등록
        REQUEST_ONEBYONE_MODIFY("jvregcomplaintreplace_URL.jsp"), // 1:1 문의 수정

        GET_FAQ_CATEGORY_INFO("jvregfaqdiv_URL.jsp"), // FAQ 대분류 조회
        GET_FAQ_LIST_INFO("jvregfaqlist_URL.jsp"), // FAQ 리스트 조회

        GET_HISTORTY_CALL_INFO("jvreghistory_URL.jsp"), // 과거 호출 이력 조회

        // FCM Push Token
        SEND_PUSH_TOKEN("jvregpushtoken_FCM.jsp"),

        // 즉시 배차 취소
        REQUEST_CALL_CANCEL("jvregcallcancel_URL.jsp"),
        // 예약 배차 취소
        REQUEST_CALL_ORDER_CANCEL("jvregcallordercancel_URL.jsp"),

        // 서버와의 커넥션을 연결하는 Async(Before Main Activity)
        DEVICE_REG("jvregcertifyandroid.jsp"),

        // 현재 위치의 주소 조회 Async (Kmap)
        GET_ADDRESS("jvregchangeaddress.jsp"),

        // 중앙센터 정보 조회
        GET_CENTER("jbcenterlist.jsp"),

        // 나의 경로 조회 Async
        GET_MY_POI_INFO("jvregmypoi.jsp"),
        // 즉시 배차 호출 Async
        REQUEST_SELECT_CALL("jvregcalldirect.jsp"),
        // 즉시 배차 상태 조회
        REQUEST_SELECT_CALL_CHECK("jvregwaitdirect.jsp"),

        GET_MSG_ALL("jvregchatall.jsp"),
        GET_MSG_NEXT("jvregchatnext.jsp"),
        SEND_MSG("jvregchatsend.jsp"),

        GET_CANCEL_REASON("jvregcancelnotice.jsp"),
        LOGIN("/v1/login/login"),

        // 안심비콘 데이터 전송
        SEND_BEACON_DATA("jvregsafeload.jsp"),

        // Daum API - 현재위치로 주소조회
        GET_DAUM_ADDRESS("v2/local/geo/coord2address.json"),

        // Daum API - 주소검색
        GET_DAUM_ADDR_SERACH("v2/local/search/address.json"),

        // Daum API - 키워드검색
        GET_DAUM_SEARCH("v2/local/search/keyword.json")
        ;
        private String mURL;

        NET_API(String url)
        {
            mURL = url;
        }

        public String getURL()
        { return mURL; }

        public String getAPIURL()
        {
            LogPion.w("NetworkStatics","makeAPIURL: " + makeAPIURL(mURL));
            return makeAPIURL(mURL);
        }

        public String getKTURL()
        { return makeKTURL(mURL); }

        public String getDaumURL() { return makeDaumURL(mURL); }
    }

    // The one host setting: "service.host" (host:port), when set, takes the place of every domain here.
    private static String host(String prefix, String domain)
    {
        final String host = System.getProperty("service.host");
        return host == null ? prefix + domain : HTTP_PREFIX + host;
    }

    public static String makeAPIURL(String url)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(host(HTTP_PREFIX, mCONST.getAPIDomain())).append("/").append(url);
        return builder.toString();
    }

    public static String makeKTURL(String url)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(host(HTTPS_PREFIX, mCONST.getKTDomain())).append("/").append(url);
        return builder.toString();
    }

    public static String makeDaumURL(String url)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(host(HTTPS_PREFIX, mCONST.getDaumDomain())).append("/").append(url);
        return builder.toString();
    }

    // 각각 들어갈 개별 네트워크 연화정보
    public static enum NETWORK_CONST
    {
        TEST ("taxi-api.example", "api.ollehmap.com:10082", "dapi.kakao.com","0"),
        REAL ("taxi-api.example", "api.ollehmap.com:10082", "dapi.kakao.com","1")
        ;
        private final String mApiDomain, mKTDomain, mDaumDomain;
        private final String mType;
        NETWORK_CONST(String apiDomain, String KTDomain, String daumDomain,
            String type)
        {
            this.mApiDomain = apiDomain;
            this.mKTDomain = KTDomain;
            this.mDaumDomain = daumDomain;
            this.mType = type;
        }

        public String getAPIDomain()
        { return this.mApiDomain; }
        public String getKTDomain()
        { return this.mKTDomain; }
        public String getDaumDomain() { return this.mDaumDomain; }
    }
}
