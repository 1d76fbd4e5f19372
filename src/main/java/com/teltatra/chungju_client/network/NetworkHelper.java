/*
 * Builds the JSON request bodies that the taxi client sends to its server, and turns JSON
 * responses into flat string maps. Each ApiParam method creates a new JSONObject, fills it from
 * its arguments under the key constants declared below, and returns it. Many of them read the
 * static JavaTaxiApplication.isEncrypt flag. When it is set, they add an "encryption" marker of
 * "1" and pass each value through LocalEncrypter.returnEncryptURLCode before storing it. The map
 * converters at the end read names from a response object and can run each value through
 * StringUtil.isDecrypt, again depending on the same flag. The class holds no instance state, and
 * each call is independent of the others.
 */
package com.teltatra.chungju_client.network;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.util.LocalEncrypter;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A static holder for request key names and request builders; it is never instantiated. Every
 * builder that does the work wraps its body in try/catch, prints any exception and returns null,
 * so a caller must check for null before sending.
 */
public class NetworkHelper {
    /**
     * Logging tag, set to the fully qualified class name; only the fast-call builder logs with it.
     */
    private static final String TAG = NetworkHelper.class.getName();

    /** KEY for API */
    public static final String MSG_TYPE = "사용자구분";
    public static final String PM_AM_KR = "시간구분";
    public static final String CODE = "code";
    public static final String TOKEN = "token";
    public static final String MAJ = "MAJ";
    public static final String MAJSEC = "MAJSEC";
    public static final String MINOR = "MINOR";
    public static final String SUCCESS = "success";
    public static final String REG_DATE = "regdate";
    public static final String MESSAGE = "message";
    public static final String UUID = "UUID";
    public static final String VER = "VER";

    /**
     * Several constants in this block and later ones hold the same string: CENID and CENTER_ID are
     * both "cenid", OSVER and OS_VER are both "osver", CODE and CENTER_CODE are both "code", and
     * NAME and POI_SEARCH_NAME are both "name". Editing one leaves the other unchanged.
     */
    public static final String CDMA_NUM = "cdmanum";
    public static final String GPS_TYPE = "gpstype";
    public static final String LATI = "lati";
    public static final String LONG = "long";
    public static final String PHONE = "phone";
    public static final String OS = "os";
    public static final String OSVER = "osver";
    public static final String CENID = "cenid";
    public static final String CALL_TIME = "calltime";
    public static final String INCOORDTYPE = "inCoordType";
    public static final String OUTCOORDTYPE = "outCoordType";
    public static final String POI_NAME = "poiname";
    public static final String POI_NAM = "poinam";
    public static final String TARGET_NAME = "targetname";
    public static final String TARGET_ADDRESS = "targetaddress";
    public static final String POI_ADDRESS = "poiaddress";
    public static final String ENCRYPT = "encryption";
    public static final String ECODE = "ecode";
    public static final String OS_TYPE = "ostype";
    public static final String OS_VER = "osver";
    public static final String PLACES = "places";

    public static final String QUERY = "query";
    public static final String SEARCH_NAME = "searchname";

    public static final String AGREEMENT_YN = "약관동의유무";

    public static final String NAME = "name";

    public static final String DISTANCE_KR = "거리";
    public static final String LIST_KR = "리스트";
    public static final String PNAGREEMENT_YN = "전화번호수집동의";
    public static final String KT_POI_NAME = "POI_NAME";
    public static final String KT_POI_ADDRESS = "POI_ADDRESS";
    public static final String KT_POI_DISTANCE = "POI_DISTANCE";
    public static final String KT_ADDRESS = "ADDRESS";
    public static final String PAGE = "page";
    public static final String CENTER_ID = "cenid";
    public static final String CENTER_LIST = "centerlist";
    public static final String CENTER_NAME = "centerName";
    public static final String CENTER_CODE = "code";
    public static final String CENTER_IP = "centerIP";
    public static final String CENTER_CALLDRIVER = "callondrive";
    public static final String POI_SEARCH_NAME = "name";
    public static final String PHONE_NUM = "phoneNum";
    public static final String ON_OFF = "onoff";
    public static final String POI_RESULT_CNT = "resultCnt";
    public static final String SP1 = "sp1";
    public static final String SP2 = "sp2";
    public static final String SP3 = "sp3";

    public static final String CALL_IDX = "callidx";
    public static final String APPLIST = "applist";
    public static final String initsyllable = "initsyllable";
    public static final String BCID = "bcid";
    public static final String BCDATA = "bcdata";

    public static final String call_state = "call_state";
    public static final String MEMIDX = "memidx";
    public static final String stc_call_state = "stc_call_state";
    public static final String retry_state = "retry_state";
    public static final String MARK = "mark";
    public static final String POST_SCRIPT = "postscript";
    public static final String CONTENTS = "contents";
    public static final String TIME = "time";

    /** KEY or Encrypted KEY */
    public static final String ANDROID = "android";
    public static final String ANDROID_CODE = "2";
    public static final String ANDROID_VER_CODE = "21";
    public static final String ANDROID_PUSH_CODE = "25";
    public static final String ANDROID_LARGE = "ANDROID";

    /**
     * Korean key names, mostly for reading response fields. DRIVER_CONTRACT_KR and DRIVER_PHONE_KR
     * share one value, as do DISTANCE_KR and GURI_KR, TAXI_TYPE_KR and TAXI_CAR_TYPE_KR, and the
     * two category constants.
     */
    public static final String REQUEST_TIME = "요청시간";
    public static final String CALL_IDX_KR= "콜번호";
    public static final String MEMNAME = "memname";
    public static final String CENTER_TEL = "콜센터 번호";
    public static final String DRIVER_CONTRACT_KR = "연락처";
    public static final String ARGENT_CODE_KR = "긴급코드";
    public static final String ARGENT_MESSAGE_KR = "긴급메시지";
    public static final String PICTURE_KR = "사진";
    public static final String REASON_KR = "사유";
    public static final String VERSION_INFO_KR = "버젼정보";
    public static final String UPDATE_URL_KR = "업데이트주소";
    public static final String ANDROID_KR = "안드로이드";
    public static final String CHAT_INFO_KR = "채팅정보";
    public static final String CATEGOTY_KR = "분류";
    public static final String CATEGOTY_CODE_KR = "분류코드";
    public static final String CONTENT_KR = "내용";
    public static final String DRIVER_NUM_KR = "기사순번";
    public static final String DRIVER_NAME_KR = "기사명";
    public static final String DRIVER_LICENCE_NUM_KR = "기사번호";
    public static final String DRIVER_PHONE_KR = "연락처";
    public static final String SANGHO_NM_KR = "상호명";
    public static final String COMMING_TIME_KR = "걸리는시간";
    public static final String COMMING_PREDICT_TIME_KR = "예상시간";
    public static final String HOUR_KR = "시";
    public static final String MINUTE_KR = "분";
    public static final String SEC_KR = "초";
    public static final String DORO_ADDRESS_KR = "도로주소";
    public static final String GURI_KR = "거리";
    public static final String HOWLONG_KR = "걸리는시간";
    public static final String JIBUN_ADDRESS_KR = "지번주소";
    public static final String JUSO_DONG = "법정동";
    public static final String WIDO_KR = "위도";
    public static final String GYUNGDO_KR = "경도";
    public static final String CATEGORY_KR = "분류";
    public static final String GUMSAEKJARYO_KR = "검색자료";
    public static final String TAXI_TYPE_KR = "차종";
    public static final String TAXI_NUM_KR = "택시번호";
    public static final String BUILDING_NAME = "빌딩이름";
    public static final String DETAIL_CONTENT_KR = "상세내용";
    public static final String COMPLAINT_IDX = "complaintidx";
    public static final String TITLE_KR = "제목";
    public static final String COUNT = "count";
    public static final String T_COUNT = "tCount";
    /**
     * The upper-case WG_X/WG_Y and COORD_X/COORD_Y pairs hold the same strings. The lower-case
     * COORD_x/COORD_y match the "x"/"y" literals used by the coordinate builders below.
     */
    public static final String INDEX_KR = "인덱스";   		// item no
    public static final String WG_X = "X";   				// POI X
    public static final String WG_Y = "Y";		   			// POI Y
    public static final String COORD_x =	"x";
    public static final String COORD_y =	"y";
    public static final String COORD_X =	"X";
    public static final String COORD_Y =	"Y";
    public static final String TAXI_CALL_REQUEST_INFO_KR = "배차정보";
    public static final String TAXI_INFO_KR = "택시정보";
    public static final String TAXI_DRIVER_INFO_KR = "차량정보";
    public static final String TAXI_DRIVER_CAR_MODEL_KR = "차량모델";
    public static final String TAXI_DRIVER_CAR_NUM_KR = "택시번호";
    public static final String TAXI_DRIVER_IMG_URL_KR = "사진";
    public static final String TAXI_DRIVER_USER_COMMENT_INFO_KR = "후기";
    public static final String TAXI_DRIVER_COMMNET_KR = "인사말";
    public static final String TAXI_DRIVER_DETAIL_EVAL_CONTENT_KR = "평가내용";
    public static final String TAXI_DRIVER_AVER_KR = "평점";
    public static final String TAXI_DRIVER_AVER_COUNT_KR = "평가수";
    public static final String TAXI_DRIVER_DETAIL_EVAL_DATE_KR = "평가일";
    public static final String TAXI_DRIVER_DETAIL_EVAL_STAR_KR = "별점";
    public static final String TAXI_DRIVER_USER_COMMENT_COUNT_KR = "후기수";
    public static final String TAXI_USER_COMMONET_COUNT_KR = "승객평가수";
    public static final String TAXI_USER_AVER_KR = "승객평점";
    public static final String TAXI_MOBYUM_KR = "모범";
    public static final String TAXI_BYUBIN_KR = "법인";
    public static final String TAXI_GAEIN_KR = "개인";
    public static final String TAXI_CAR_TYPE_KR = "차종";
    public static final String TAXI_CAR_NUM_KR = "차량번호";
    public static final String TAXI_CAR_GUBUN_KR =	"차량구분";
    public static final String TAXI_CAR_ETC_KR =	"기타";
    public static final String HISTORY_INFO_KR = "이용정보";
    public static final String DETAIL_NAME = "detailname";
    public static final String DETAIL = "detail";
    public static final String TARGET_LATI = "targetlati";
    public static final String TARGET_LONG = "targetlong";
    public static final String CALL_LATI = "calllati";
    public static final String CALL_LONG = "calllong";
    public static final String POSITION_INFO_KR = "위치정보";
    public static final String REPLY_TYPE_KR = "답변여부";
    public static final String CANCELER_KR = "취소자";
    public static final String SEARCH_INFO_KR = "검색정보";
    public static final String KM_COUNT = "Count";
    public static final String OPTION = "option";
    /**
     * Builds the push-token registration body. The token is always stored as plain text, while
     * phone, os (the push code) and cenid are added only when isEncrypt is set, and then in
     * encrypted form. With the flag off, the body holds just the token. If token is null,
     * org.json's put leaves the key out, and the result is an empty object rather than null.
     */
    public static JSONObject ApiParamSendPushToken (String phone, String token) {
        try {
            JSONObject params = new JSONObject();
            // The "1" marker goes in first, next to the encrypted fields, so any body that carries
            // encrypted values also carries the marker.
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(OS, LocalEncrypter.returnEncryptURLCode(ANDROID_PUSH_CODE));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));
            }
            params.put(TOKEN, token);

            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 좌표변환 (Request Params)
    public static JSONObject ApiParamGetConvetCoord (String x, String y, boolean isToGRS80) {
        // Builds a coordinate-conversion request. The flag only swaps which of the two fixed codes
        // is sent as inCoordType and which as outCoordType. With true the body gets in "7", out
        // "0"; with false it gets in "0", out "7". x and y are stored unencrypted whatever
        // isEncrypt says.
        try {
            JSONObject params = new JSONObject();
            params.put("x", x);
            params.put("y", y);
            if(isToGRS80) {
                params.put("inCoordType", "7");
                params.put("outCoordType", "0");
            } else {
                params.put("inCoordType", "0");
                params.put("outCoordType", "7");
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 목적지 명칭검색(Request Params)
    public static JSONObject ApiParamGetByName (String destValue) {
        // Builds a destination name search. The search term is stored under "name", and the server
        // is asked for up to 20 results with sort "0". None of these values is encrypted.
        try {
            JSONObject params = new JSONObject();
            params.put("name", destValue);
            params.put("resultCnt", "20");
            params.put("sort", "0");
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 승객비콘 데이터 서버 전송
    public static JSONObject ApiParamSendBeaconData(String phone, String bcid, String bcdata) {
        // Builds the passenger beacon upload body. Phone, beacon id and beacon data are stored as
        // given, with no encryption and no encryption marker.
        try {
            JSONObject params = new JSONObject();
            params.put("phone", phone);
            params.put("bcid", bcid);
            params.put("bcdata", bcdata);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make agreement params  (Request Params)
    public static JSONObject ApiParamAgreement (String phone) {
        // Builds the terms-agreement body. It contains only the encrypted phone, the ANDROID_CODE
        // os value and cenid "10". With isEncrypt off, the method returns an empty JSONObject, not
        // null.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(OS, LocalEncrypter.returnEncryptURLCode(ANDROID_CODE));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make Get Addr params  (Request Params)
    public static JSONObject ApiParamAddress (String destValue) {
        // Builds an address search request with the text under "query". The text is stored
        // unencrypted.
        try {
            JSONObject params = new JSONObject();
            params.put("query", destValue);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make Get POI Addr params  (Request Params)
    public static JSONObject ApiParamKeyAddress (String keyValue, String longitudeValue, String latitudeValue, int valueType, boolean isQuery) {
        // Builds a keyword place search around a point. keyValue goes to "query", and the
        // longitude and latitude go to "x" and "y" in that order, so passing them swapped moves
        // the search centre. The size is fixed at 15 and the sort at "accuracy".
        try {
            JSONObject params = new JSONObject();
            params.put("query", keyValue);
            params.put("x", longitudeValue);
            params.put("y", latitudeValue);

            LogPion.w( "TAG" , "### longitude: " + longitudeValue);

            params.put("size", "15");
            params.put("sort", "accuracy");
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make regist device params  (Request Params)
    public static JSONObject ApiParamDeviceReg (String phone, String uuid) {
        // Builds the device registration body. Phone and UUID are always stored as plain text,
        // whatever the encryption flag says.
        try {
            JSONObject params = new JSONObject();

            params.put(PHONE, phone);
            params.put(UUID, uuid);

            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make app info params (Request Params)
    public static JSONObject ApiParamAppInfo (String phone) {
        // Builds the app-info request. It is the same shape as the agreement body, but os carries
        // ANDROID_VER_CODE. When encryption is off, the result is an empty object.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(OS, LocalEncrypter.returnEncryptURLCode(ANDROID_VER_CODE));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));
            }

            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get center taxi info params  (Request Params)
    public static JSONObject ApiParamGetCenterTaxiInfo (String phone, String longitude, String latitude, String country) {
        // Builds the request for taxi info near a centre. Phone, longitude, latitude and cenid are
        // added encrypted only when the flag is set. gpstype "wgs84" is always added in plain text
        // after that block, so it is present even in unencrypted mode. The country argument is not
        // written into the body.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(LONG, LocalEncrypter.returnEncryptURLCode(longitude));
                params.put(LATI, LocalEncrypter.returnEncryptURLCode(latitude));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));
            }
            params.put(GPS_TYPE, "wgs84");
            // Both log lines print the assembled body, so with encryption on they show the
            // encrypted values, and with it off they show only gpstype.
            LogPion.w( "","CENID: " + "10" );
            LogPion.w( "","params: " + params );
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get taxi info params  (Request Params)
    public static JSONObject ApiParamGetTaxiInfo (String phone, String longitude, String latitude) {
        // Builds a taxi lookup around a position. It holds the encrypted phone, longitude and
        // latitude. Unlike the centre variant, it adds no gpstype or cenid, and it returns an
        // empty object when encryption is off.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(LONG, LocalEncrypter.returnEncryptURLCode(longitude));
                params.put(LATI, LocalEncrypter.returnEncryptURLCode(latitude));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get taxi detail info params  (Request Params)
    public static JSONObject ApiParamGetTaxiDetailInfo (String phone, String memIdx, String CDMANUM, String longitude, String latitude) {
        // Builds the detail request for one taxi. It identifies the driver by memidx and the
        // device by cdmanum, and adds the caller's position. All five values are encrypted and
        // present only when isEncrypt is true.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(MEMIDX, LocalEncrypter.returnEncryptURLCode(memIdx));
                params.put(CDMA_NUM, LocalEncrypter.returnEncryptURLCode(CDMANUM));
                params.put(LONG, LocalEncrypter.returnEncryptURLCode(longitude));
                params.put(LATI, LocalEncrypter.returnEncryptURLCode(latitude));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get taxi position info params  (Request Params)
    public static JSONObject ApiParamGetTaxiPositionInfo (String phone, String memIdx, String longitude, String latitude, String callIdx) {
        // Builds the request that tracks a taxi's position during a call. The call is identified
        // by callidx together with memidx. gpstype "wgs84" is appended after the encrypted block
        // in every case.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(MEMIDX, LocalEncrypter.returnEncryptURLCode(memIdx));
                params.put(LONG, LocalEncrypter.returnEncryptURLCode(longitude));
                params.put(LATI, LocalEncrypter.returnEncryptURLCode(latitude));
                params.put(CALL_IDX, LocalEncrypter.returnEncryptURLCode(callIdx));
            }
            params.put(GPS_TYPE, "wgs84");

            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make request save phone info params (Request Params)
    public static JSONObject ApiParamRequestSavePhoneInfo (String phone, String initsyllable1, String initsyllable2, String initsyllable3, String onoff) {
        // Builds the body that saves phone settings. The three syllable arguments map one-to-one
        // onto sp1, sp2 and sp3, and onoff maps onto the "onoff" key. All of them are encrypted,
        // and with the flag off the body is empty.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put("sp1", LocalEncrypter.returnEncryptURLCode(initsyllable1));
                params.put("sp2", LocalEncrypter.returnEncryptURLCode(initsyllable2));
                params.put("sp3", LocalEncrypter.returnEncryptURLCode(initsyllable3));
                params.put(ON_OFF, LocalEncrypter.returnEncryptURLCode(onoff));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make one by one list params (Request Params)
    public static JSONObject ApiParamGetOneByOneListlInfo (String phone) {
        // Requests the first page. It delegates with an empty page string, so whether "page" is
        // added is left to StringUtil.isEmptyString in the two-argument form.
        return ApiParamGetOneByOneListlInfo (phone, "");
    }
    /**
     * Adds "page" only when strValue passes the emptiness check. Callers that want a later page
     * pass its number as a string, for example "2", which is then encrypted like the phone.
     */
    public static JSONObject ApiParamGetOneByOneListlInfo (String phone, String strValue) {
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                if (!StringUtil.isEmptyString(strValue))
                    params.put(PAGE, LocalEncrypter.returnEncryptURLCode(strValue));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make one by one category params (Request Params)
    public static JSONObject ApiParamGetOneByOneCategoryInfo (String phone) {
        // Builds the one-to-one inquiry category request. It holds only the encrypted phone, and
        // nothing at all when encryption is off.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make one by one post params (Request Params)
    public static JSONObject ApiParamPostOneByOne (String phone, String code, String content) {
        // Builds a new one-to-one inquiry post. The category goes under "code" and the text under
        // "contents", and both are encrypted together with the phone.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CODE, LocalEncrypter.returnEncryptURLCode(code));
                params.put(CONTENTS, LocalEncrypter.returnEncryptURLCode(content));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make one by one modify params (Request Params)
    public static JSONObject ApiParamModifyOneByOne (String phone, String complaintidx, String content) {
        // Builds an edit of an existing inquiry. complaintidx picks which inquiry to change, and
        // contents carries the replacement text, both encrypted.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(COMPLAINT_IDX, LocalEncrypter.returnEncryptURLCode(complaintidx));
                params.put(CONTENTS, LocalEncrypter.returnEncryptURLCode(content));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make faq category params (Request Params)
    public static JSONObject ApiParamGetFAQCategoryInfo (String phone) {
        // Builds the FAQ category request. Its shape is identical to the one-to-one category body:
        // just the encrypted phone.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make faq list params (Request Params)
    public static JSONObject ApiParamGetFAQListlInfo (String phone, String categoryId) {
        // Requests the first FAQ page for a category by forwarding an empty page string.
        return ApiParamGetFAQListlInfo (phone, categoryId, "");
    }
    /**
     * categoryId is sent under "code", the same key the inquiry post uses for its category. "page"
     * is added only for a non-empty page value.
     */
    public static JSONObject ApiParamGetFAQListlInfo (String phone, String categoryId, String strValue) {
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CODE, LocalEncrypter.returnEncryptURLCode(categoryId));
                if (!StringUtil.isEmptyString(strValue))
                    params.put(PAGE, LocalEncrypter.returnEncryptURLCode(strValue));

            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get history call info params (Request Params)
    public static JSONObject ApiParamGetHistoryCallInfo (String phone) {
        // Requests the first page of call history by forwarding an empty page string.
        return ApiParamGetHistoryCallInfo(phone, "");
    }
    /**
     * Builds the call history request. cenid "10" and the optional page are encrypted like the
     * phone. gpstype "wgs84" is appended in plain text after the block, so it is sent even when
     * encryption is off.
     */
    public static JSONObject ApiParamGetHistoryCallInfo (String phone, String strValue) {
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));

                if (!StringUtil.isEmptyString(strValue))
                    params.put(PAGE, LocalEncrypter.returnEncryptURLCode(strValue));
            }
            params.put(GPS_TYPE, "wgs84");
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make check POI address params (Request Params)
    public static JSONObject ApiParamCheckAddress (String phone, String longitude, String latitude) {
        // Builds a reverse-lookup request for a point. Longitude goes to "x" and latitude to "y",
        // both unencrypted. The phone argument is not written into the body.
        try {
            JSONObject params = new JSONObject();
            params.put("x", longitude);
            params.put("y", latitude);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make request fast call params (Request Params)
    public static JSONObject ApiParamRequestFastCall (String phone, String callLati, String callLong, String poiName,
                                                                                  String poiAddress, String detailName, String targetLati, String targetLong, String targetName, String targetAddress, String ostype, String osver) {
        // Builds an immediate taxi call. It sends the pickup point (calllati/calllong plus POI
        // name and address), an extra detail name, and the destination (target lat/long, name,
        // address). Each of these, along with phone, cenid "10", ostype and osver, is encrypted
        // only when isEncrypt is set. gpstype "wgs84" is always added last, in plain text.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CALL_LATI, LocalEncrypter.returnEncryptURLCode(callLati));
                params.put(CENID, LocalEncrypter.returnEncryptURLCode("10"));
                params.put(CALL_LONG,  LocalEncrypter.returnEncryptURLCode(callLong));
                params.put(POI_NAME, LocalEncrypter.returnEncryptURLCode(poiName));
                params.put(POI_ADDRESS, LocalEncrypter.returnEncryptURLCode(poiAddress));
                params.put(DETAIL_NAME, LocalEncrypter.returnEncryptURLCode(detailName));
                params.put(TARGET_LATI, LocalEncrypter.returnEncryptURLCode(targetLati));
                params.put(TARGET_LONG,  LocalEncrypter.returnEncryptURLCode(targetLong));
                params.put(TARGET_NAME, LocalEncrypter.returnEncryptURLCode(targetName));
                params.put(TARGET_ADDRESS, LocalEncrypter.returnEncryptURLCode(targetAddress));

                // Logs the OS type and version as received, before encryption. This lets the
                // plaintext values be compared with what is sent.
                LogPion.w(TAG, "!!! osType: " + ostype);
                LogPion.w(TAG, "!!! osVer: " + osver);

                params.put(OS_TYPE, LocalEncrypter.returnEncryptURLCode(ostype));
                params.put(OS_VER, LocalEncrypter.returnEncryptURLCode(osver));
            }
            params.put(GPS_TYPE, "wgs84");
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make request select call params (Request Params)
    public static JSONObject ApiParamRequestSelectCall (String phone, String memIdx, String callLati, String callLong, String poiName,
                                                                                     String poiAddress, String detailName, String targetLati, String targetLong, String targetName, String targetAddress) {
        // Builds a call to a chosen driver, identified by memIdx. It carries the same pickup and
        // destination fields as the fast call, but every value is stored unencrypted, with no
        // encryption marker, cenid or gpstype.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            params.put(CALL_LATI, callLati);
            params.put(CALL_LONG, callLong);
            params.put(POI_NAME, poiName);
            params.put(POI_ADDRESS, poiAddress);
            params.put(DETAIL_NAME, detailName);
            params.put(TARGET_LATI, targetLati);
            params.put(TARGET_LONG, targetLong);
            params.put(TARGET_NAME, targetName);
            params.put(TARGET_ADDRESS, targetAddress);
            params.put(MEMIDX, memIdx);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get fast call check params (Request Params)
    public static JSONObject ApiParamGetFastCallCheck (String phone, String fastCallIdx) {
        // Builds the check on a pending fast call. The call index is stored under "callidx",
        // encrypted with the phone.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CALL_IDX, LocalEncrypter.returnEncryptURLCode(fastCallIdx));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make get request call status params (Request Params)
    public static JSONObject ApiParamGetRequestCallStatus (String phone, String fastCallIdx) {
        // Builds the request for a call's status. It has the same keys and encoding as the
        // fast-call check and differs only in which endpoint the caller sends it to.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(CALL_IDX, LocalEncrypter.returnEncryptURLCode(fastCallIdx));
            }
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make send driver evaluation params (Request Params)
    public static JSONObject ApiParamSendDriverEval (String phone, String memIdx, String starCnt, String content, String callidx) {
        // Builds a driver rating. starCnt goes under "mark" and callidx ties the rating to one
        // call, and both are encrypted with the phone and memidx when the flag is set. The review
        // text is always stored under "postscript" in plain text, even when the other fields are
        // encrypted.
        try {
            JSONObject params = new JSONObject();
            if(JavaTaxiApplication.isEncrypt) {
                params.put(ENCRYPT, "1");
                params.put(PHONE, LocalEncrypter.returnEncryptURLCode(phone));
                params.put(MEMIDX, LocalEncrypter.returnEncryptURLCode(memIdx));
                params.put("mark", LocalEncrypter.returnEncryptURLCode(starCnt));
                params.put("callidx", LocalEncrypter.returnEncryptURLCode(callidx));
            }
            params.put("postscript", content);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make Select Call Check Params (Request Params)
    public static JSONObject ApiParamGetSelectCallCheck (String phone, String callIdx) {
        // Builds the check on a selected-driver call. Phone and callidx are stored as plain text,
        // matching the unencrypted select-call request.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            params.put(CALL_IDX, callIdx);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make message total params (Request Params)
    public static JSONObject ApiParamGetMegListTotal (String phone, String memIdx, String CALLIDX) {
        // Builds the request for a call's full chat history, keyed by phone, memidx and callidx.
        // All three are unencrypted.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            params.put(MEMIDX, memIdx);
            params.put(CALL_IDX, CALLIDX);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make message recent params (Request Params)
    public static JSONObject ApiParamGetMegListRecent (String phone, String memIdx, String CALLIDX, String REGDATE) {
        // Builds the request for chat messages after a point in time. REGDATE is sent under
        // "time", so the server receives the caller's last-seen timestamp as a string.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            params.put(MEMIDX, memIdx);
            params.put(CALL_IDX, CALLIDX);
            params.put(TIME, REGDATE);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make send message params (Request Params)
    public static JSONObject ApiParamSendMeg (String phone, String memIdx, String CALLIDX, String contents) {
        // Builds the body for sending a chat message. It uses the same three identifiers as the
        // history requests, plus the text under "contents", all unencrypted.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            params.put(MEMIDX, memIdx);
            params.put(CALL_IDX, CALLIDX);
            params.put(CONTENTS, contents);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Make cancel reason params (Request Params)
    public static JSONObject ApiParamGetCancelReason (String phone) {
        // Builds the cancel-reason request. It holds only the phone, in plain text.
        try {
            JSONObject params = new JSONObject();
            params.put(PHONE, phone);
            return params;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts without decryption. Passing false makes the two-argument form copy every value as
     * optString returns it.
     */
    public static ConcurrentHashMap<String, String> JSONObjectToConCurrentHashMap(JSONObject json) {
        return JSONObjectToConCurrentHashMap(json, false);
    }

    /**
     * Copies each top-level name of json into a thread-safe map, turning every value into a string
     * with optString. Nested objects and arrays are stored as their JSON text, and numbers as
     * their text form, so {"a":"1","b":2} becomes {a=1, b=2}. A value goes through
     * StringUtil.isDecrypt only when isResult and the global isEncrypt flag are both true. A null
     * json makes the names() call throw.
     */
    public static ConcurrentHashMap<String, String> JSONObjectToConCurrentHashMap(JSONObject json, boolean isResult) {
        ConcurrentHashMap<String, String> result = new ConcurrentHashMap<String, String>();
        JSONArray jsonArray = json.names();
        // names() is null for an empty object
        if (jsonArray == null) {
            return result;
        }
        int size = jsonArray.length();

        for(int i=0; i<size; i++) {
            // isResult is checked first, so maps of request bodies, built with isResult false, are
            // never passed to the decrypt helper.
            if(isResult && JavaTaxiApplication.isEncrypt) {
                result.put(jsonArray.optString(i), StringUtil.isDecrypt(json.optString(jsonArray.optString(i)), isResult));
            } else {
                result.put(jsonArray.optString(i), json.optString(jsonArray.optString(i)));
            }
        }

        return result;
    }

    /**
     * Converts without decryption into a plain HashMap. This suits maps that stay on one thread.
     */
    public static HashMap<String, String> JSONObjectToHashMap(JSONObject json) {
        return JSONObjectToHashMap(json, false);
    }

    /**
     * Works the same way as the ConcurrentHashMap variant, but returns an unsynchronized HashMap.
     * An empty object yields an empty map, and because JSON names are unique, no entry is
     * overwritten while the map is filled.
     */
    public static HashMap<String, String> JSONObjectToHashMap(JSONObject json, boolean isResult) {
        HashMap<String, String> result = new HashMap<String, String>();
        JSONArray jsonArray = json.names();
        // names() is null for an empty object
        if (jsonArray == null) {
            return result;
        }
        int size = jsonArray.length();

        for(int i=0; i<size; i++) {
            if(isResult && JavaTaxiApplication.isEncrypt) {
                result.put(jsonArray.optString(i), StringUtil.isDecrypt(json.optString(jsonArray.optString(i)), isResult));
            } else {
                result.put(jsonArray.optString(i), json.optString(jsonArray.optString(i)));
            }
        }

        return result;
    }
}
