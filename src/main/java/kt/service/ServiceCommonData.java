package kt.service;

/**
 * 
 * class : ServiceCommonData.java
 * 
 * Service에서 공통 사용하는 데이터 Setting
 *
 */
public class ServiceCommonData {
    /**
     * Each path constant ends in a slash and is meant to be appended to this base. For example,
     * SEARCH_URL plus SEARCH_NAME ends in "rest/name/".
     */
    public static final String SEARCH_URL = "http://api.mapservice.example:10080/v1/rest/";   
	
    /* 카테고리 검색 */
    public static final String SEARCH_THEME = "theme/";
	
    /* 전화번호 검색 */
    public static final String SEARCH_TELNO = "telno/";
    
    /* 명칭 검색 */
    public static final String SEARCH_NAME = "name/";
    
    /* 주소 정방향 지오코딩 */
    public static final String SEARCH_GEOCODE = "geocode/";
    
    /* 자음 검색 */
    public static final String SEARCH_CONSONANT = "csant/";
    
    public static final String SEARCH_ETC = "etc/";
}
