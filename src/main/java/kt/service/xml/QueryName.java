/*
 * Searches by keyword name while the object is being constructed. The mode, one of the 101–107
 * codes, picks the service name, and the encoded map is appended to a "name/<name>.xml" URL. The
 * inherited connect then performs the request, so the caller reads results from the constructed
 * object.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 검색키워드에 대한 이름 조회프로세스
 */
public class QueryName extends BaseXML {

	QueryName(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// XMLFactory passes only codes 101–107 here, and each one maps to a distinct name. For
		// example, 106 gives "name/QueryLineByName.xml".
		switch (mode) {
		case XMLFactory.QUERY_REC_BY_NAME:
			funcName = "QueryRecByName";
			break;
		case XMLFactory.QUERY_POLY_BY_NAME:
			funcName = "QueryPolyByName";
			break;
		case XMLFactory.QUERY_ADDR_BY_NAME:
			funcName = "QueryAddrByName";
			break;
		case XMLFactory.QUERY_RADIUS_BY_NAME:
			funcName = "QueryRadiusByName";
			break;
		case XMLFactory.QUERY_NEAR_BY_NAME:
			funcName = "QueryNearByName";
			break;
		case XMLFactory.QUERY_LINE_BY_NAME:
			funcName = "QueryLineByName";
			break;
		case XMLFactory.QUERY_BY_NAME:
			funcName = "QueryByName";
			break;
		}

		try {
			// When encoding throws, the error is printed, parameter stays null, and the request
			// goes out without parameters.
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("name/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}

}
