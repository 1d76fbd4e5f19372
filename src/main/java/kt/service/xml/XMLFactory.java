/*
 * Maps integer request modes to the request classes of this package. Each class sends its HTTP
 * request inside its constructor, so getXML both selects and performs the call. Modes are grouped
 * by hundreds: 1xx name, 2xx consonant, 3xx theme, 4xx telephone number, 5xx geocoding, and 6xx
 * coordinate conversion and route search. A caller obtains the shared factory through getInstance
 * and then calls getXML.
 */
package kt.service.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 각 처리 프로세스의 인스턴스 반환 공통인터페이스
 */
public class XMLFactory {

	/**
	 * Holds the shared factory. It is created lazily on the first getInstance call.
	 */
	private static XMLFactory instance;

	/**
	 * Codes 101–107 all go to QueryName, which converts each code into a service name.
	 */
	public static final int QUERY_REC_BY_NAME = 101;
	public static final int QUERY_POLY_BY_NAME = 102;
	public static final int QUERY_ADDR_BY_NAME = 103;
	public static final int QUERY_RADIUS_BY_NAME = 104;
	public static final int QUERY_NEAR_BY_NAME = 105;
	public static final int QUERY_LINE_BY_NAME = 106;
	public static final int QUERY_BY_NAME = 107;

	/**
	 * Although it is numbered in the name range, 108 is routed to QueryDetailPOI rather than to
	 * QueryName.
	 */
	public static final int QUERY_DETAIL_POI = 108;

	public static final int QUERY_REC_BY_CONSONANT = 201;
	public static final int QUERY_POLY_BY_CONSONANT = 202;
	public static final int QUERY_ADDR_BY_CONSONANT = 203;
	public static final int QUERY_RADIUS_BY_CONSONANT = 204;
	public static final int QUERY_NEAR_BY_CONSONANT = 205;
	public static final int QUERY_LINE_BY_CONSONANT = 206;
	public static final int QUERY_BY_CONSONANT = 207;

	public static final int QUERY_REC_BY_THEME = 301;
	public static final int QUERY_POLY_BY_THEME = 302;
	public static final int QUERY_ADDR_BY_THEME = 303;
	public static final int QUERY_RADIUS_BY_THEME = 304;
	public static final int QUERY_NEAR_BY_THEME = 305;
	public static final int QUERY_LINE_BY_THEME = 306;
	public static final int QUERY_BY_THEME = 307;

	/**
	 * Code 308 is routed to QueryThemeCodeList, not to QueryTheme.
	 */
	public static final int QUERY_THEME_CODE_LIST = 308;

	/**
	 * The telephone range stops at 406 because there is no line variant for it.
	 */
	public static final int QUERY_REC_BY_TELNO = 401;
	public static final int QUERY_POLY_BY_TELNO = 402;
	public static final int QUERY_ADDR_BY_TELNO = 403;
	public static final int QUERY_RADIUS_BY_TELNO = 404;
	public static final int QUERY_NEAR_BY_TELNO = 405;
	public static final int QUERY_BY_TELNO = 406;

	public static final int GEOCODE = 501;
	public static final int RGEOCODE = 502;
	public static final int ADDR_TO_NADDR = 503;
	public static final int GEOCODE_BY_STEP = 504;

	/**
	 * Codes 601 and 602 share the 6xx range but go to different classes: ConvertCoord and
	 * SearchRoute.
	 */
	public static final int CONVERT_COORD = 601;

	public static final int SEARCH_ROUTE = 602;

	/**
	 * Creates the factory only when the field is still null, and returns that same object on every
	 * later call.
	 */
	public static XMLFactory getInstance() {
		if (instance == null) {
			instance = new XMLFactory();
		}
		return instance;
	}

	/**
	 * Each listed code constructs its class, and that construction sends the request. Exceptions
	 * thrown by the constructors propagate to the caller. For example, mode 204 creates a
	 * QueryConsonant that requests "csant/QueryRadiusByConsonant.xml".
	 */
	public BaseXML getXML(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {

		// No case matches a code outside the constants above, so xmlObject stays null for such a
		// mode.
		BaseXML xmlObject = null;

		switch (mode) {
		case QUERY_REC_BY_NAME:
		case QUERY_POLY_BY_NAME:
		case QUERY_ADDR_BY_NAME:
		case QUERY_RADIUS_BY_NAME:
		case QUERY_NEAR_BY_NAME:
		case QUERY_LINE_BY_NAME:
		case QUERY_BY_NAME:
			xmlObject = new QueryName(listParam, mode, mapParam, interfaceType);
			break;
		case QUERY_REC_BY_CONSONANT:
		case QUERY_POLY_BY_CONSONANT:
		case QUERY_ADDR_BY_CONSONANT:
		case QUERY_RADIUS_BY_CONSONANT:
		case QUERY_NEAR_BY_CONSONANT:
		case QUERY_LINE_BY_CONSONANT:
		case QUERY_BY_CONSONANT:
			xmlObject = new QueryConsonant(listParam, mode, mapParam,
					interfaceType);
			break;
		case QUERY_REC_BY_THEME:
		case QUERY_POLY_BY_THEME:
		case QUERY_ADDR_BY_THEME:
		case QUERY_RADIUS_BY_THEME:
		case QUERY_NEAR_BY_THEME:
		case QUERY_LINE_BY_THEME:
		case QUERY_BY_THEME:
			xmlObject = new QueryTheme(listParam, mode, mapParam, interfaceType);
			break;
		case QUERY_THEME_CODE_LIST:
			xmlObject = new QueryThemeCodeList(listParam, mode, mapParam,
					interfaceType);
			break;
		case QUERY_REC_BY_TELNO:
		case QUERY_POLY_BY_TELNO:
		case QUERY_ADDR_BY_TELNO:
		case QUERY_RADIUS_BY_TELNO:
		case QUERY_NEAR_BY_TELNO:
		case QUERY_BY_TELNO:
			xmlObject = new QueryTelNo(listParam, mode, mapParam, interfaceType);
			break;
		case QUERY_DETAIL_POI:
			xmlObject = new QueryDetailPOI(listParam, mode, mapParam,
					interfaceType);
			break;
		case GEOCODE:
		case RGEOCODE:
		case ADDR_TO_NADDR:
		case GEOCODE_BY_STEP:
			xmlObject = new Geocoding(listParam, mode, mapParam, interfaceType);
			break;
		case CONVERT_COORD:
			xmlObject = new ConvertCoord(listParam, mode, mapParam,
					interfaceType);
			break;
		case SEARCH_ROUTE:
			xmlObject = new SearchRoute(listParam, mode, mapParam, interfaceType);
			break;
		}

		// Returns null for an unmatched mode, and the caller must handle that case.
		return xmlObject;

	}

}
