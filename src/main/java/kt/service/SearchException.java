/*
 * Reports a failed search with a string error code, a message, and an optional transaction id. A
 * constructor given only the code looks up a fixed Korean message for it, while the other
 * constructors take the message as given. The text is kept in errormsg and read through
 * getErrormsg; the constructors pass nothing to Exception's constructor.
 */
package kt.service;

public class SearchException extends Exception {

    /**
     * The code must not be null, because errorCodeToString calls equals on it.
     */
    public SearchException(String errcode) {
        this.errorcode = errcode;
        this.errormsg = errorCodeToString(errcode);
    }
    
    public SearchException(String errcode, String detail) {
        this.errorcode = errcode;
        this.errormsg = detail;
    } 
    
    public SearchException(String errcode, String detail, String trId) {
        this.errorcode = errcode;
        this.errormsg = detail;
        this.tr_id = trId;
    } 
    
    public String getErrorcode() {
        return errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }
    
    public String getTRId() {
        return tr_id;
    }

    Exception e = null;
    
    /**
     * Every constructor assigns errorcode and errormsg, so these initial values are replaced as
     * soon as the object is built.
     */
    private String errorcode = "-1";
    private String errormsg = "SEARCHERROR : ";
    private String tr_id = null;
    
    public final static String SEARCH_OVERMAXCOUNT = "1000";     /* 최대 검색 개수를 초과하였습니다.*/
    public final static String SEARCH_UNDERSTARTINDEX = "1001";     /* 시작인덱스 값이 너무 작습니다.*/
    public final static String SEARCH_VALUEISNULL = "1002";     /* 검색어가 null입니다.*/
    public final static String SEARCH_NONRESULTVALUE = "1003";     /* 검색 결과가  존재하지 않습니다.*/
    public final static String SEARCH_CONNECTERROR = "1004";     /* 서버연동에 실패하였습니다.*/
    public final static String SEARCH_TYPE_CHECK = "1005";
    
    /**
     * Only codes 1000–1004 have a message. For example, SEARCH_TYPE_CHECK ("1005") or any other
     * code gives an empty string.
     */
    private String errorCodeToString(String errcode) {
        if (errcode.equals(SEARCH_OVERMAXCOUNT)) {
            return "최대 검색 개수를 초과하였습니다.";
        } else if (errcode.equals(SEARCH_UNDERSTARTINDEX)) {
            return "시작 인덱스 값이 너무 작습니다.";
        } else if (errcode.equals(SEARCH_VALUEISNULL)) {
            return "검색어가 null입니다.";
        } else if (errcode.equals(SEARCH_NONRESULTVALUE)) { 
            return "검색 결과가 존재하지 않습니다.";
        } else if (errcode.equals(SEARCH_CONNECTERROR)) {
            return "서버연동에 실패하였습니다.";
        } else {
            return "";
        }
    }

}
