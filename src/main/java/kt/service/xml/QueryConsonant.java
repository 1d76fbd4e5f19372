/*
 * Searches by initial consonants of a keyword, and the request is sent during construction. The
 * mode, one of seven codes from 201 to 207, selects the service name. The encoded map parameters
 * follow a "csant/<name>.xml" path, and the inherited connect sends the request.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 검색키워드에 대한 초성 조회프로세스
 */
public class QueryConsonant extends BaseXML {

	QueryConsonant(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// XMLFactory routes all seven consonant codes here. For example, mode 204 becomes
		// "csant/QueryRadiusByConsonant.xml" followed by whatever query string createParameter
		// built.
		switch (mode) {
		case XMLFactory.QUERY_REC_BY_CONSONANT:
			funcName = "QueryRecByConsonant";
			break;
		case XMLFactory.QUERY_POLY_BY_CONSONANT:
			funcName = "QueryPolyByConsonant";
			break;
		case XMLFactory.QUERY_ADDR_BY_CONSONANT:
			funcName = "QueryAddrByConsonant";
			break;
		case XMLFactory.QUERY_RADIUS_BY_CONSONANT:
			funcName = "QueryRadiusByConsonant";
			break;
		case XMLFactory.QUERY_NEAR_BY_CONSONANT:
			funcName = "QueryNearByConsonant";
			break;
		case XMLFactory.QUERY_LINE_BY_CONSONANT:
			funcName = "QueryLineByConsonant";
			break;
		case XMLFactory.QUERY_BY_CONSONANT:
			funcName = "QueryByConsonant";
			break;
		}

		try {
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("csant/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		// parameter is null only when encoding threw above, and then the bare service URL is
		// requested.
		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}
}
