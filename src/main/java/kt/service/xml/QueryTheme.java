/*
 * Searches by classification code while the object is being constructed. The mode, one of 301–307,
 * selects the service name under the "theme/" path. The encoded map parameters are appended, and
 * the inherited connect runs the request.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 분류코드별 검색프로세스
 */
public class QueryTheme extends BaseXML {

	QueryTheme(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// Each code maps one-to-one to a name. For example, 305 gives
		// "theme/QueryNearByTheme.xml", while 308 goes to QueryThemeCodeList instead.
		switch (mode) {
		case XMLFactory.QUERY_REC_BY_THEME:
			funcName = "QueryRecByTheme";
			break;
		case XMLFactory.QUERY_POLY_BY_THEME:
			funcName = "QueryPolyByTheme";
			break;
		case XMLFactory.QUERY_ADDR_BY_THEME:
			funcName = "QueryAddrByTheme";
			break;
		case XMLFactory.QUERY_RADIUS_BY_THEME:
			funcName = "QueryRadiusByTheme";
			break;
		case XMLFactory.QUERY_NEAR_BY_THEME:
			funcName = "QueryNearByTheme";
			break;
		case XMLFactory.QUERY_LINE_BY_THEME:
			funcName = "QueryLineByTheme";
			break;
		case XMLFactory.QUERY_BY_THEME:
			funcName = "QueryByTheme";
			break;
		}

		try {
			// If encoding throws, the exception is printed, parameter remains null, and no query
			// part is added.
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("theme/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}
}
