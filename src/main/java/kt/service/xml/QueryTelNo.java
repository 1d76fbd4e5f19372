/*
 * Searches by telephone number while the object is being constructed. There are six codes,
 * 401–406, and unlike the other keyword searches there is no line variant. The chosen service name
 * and the encoded map form a "telno/<name>.xml" URL, which the inherited connect requests.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 검색키워드에 대한 전화번호 조회프로세스
 */
public class QueryTelNo extends BaseXML {

	QueryTelNo(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// For example, 406 (QUERY_BY_TELNO) yields "telno/QueryByTelNo.xml", and XMLFactory sends
		// only 401–406 to this class.
		switch (mode) {
		case XMLFactory.QUERY_REC_BY_TELNO:
			funcName = "QueryRecByTelNo";
			break;
		case XMLFactory.QUERY_POLY_BY_TELNO:
			funcName = "QueryPolyByTelNo";
			break;
		case XMLFactory.QUERY_ADDR_BY_TELNO:
			funcName = "QueryAddrByTelNo";
			break;
		case XMLFactory.QUERY_RADIUS_BY_TELNO:
			funcName = "QueryRadiusByTelNo";
			break;
		case XMLFactory.QUERY_NEAR_BY_TELNO:
			funcName = "QueryNearByTelNo";
			break;
		case XMLFactory.QUERY_BY_TELNO:
			funcName = "QueryByTelNo";
			break;
		}

		try {
			// An encoding error is printed only, and the URL is then built without a query string.
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("telno/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}

}
