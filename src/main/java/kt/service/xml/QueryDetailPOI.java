/*
 * Fetches detail information for a POI while the object is being constructed. The mode
 * QUERY_DETAIL_POI (108) maps to "DetailPoiInfo" under the same "name/" path that QueryName uses.
 * The encoded map parameters are appended, and the inherited connect sends the request.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * KT POI DB 상세정보검색 처리 프로세스
 */
public class QueryDetailPOI extends BaseXML {

	QueryDetailPOI(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		switch (mode) {
		case XMLFactory.QUERY_DETAIL_POI:
			funcName = "DetailPoiInfo";
			break;
		}

		try {
			// An encoding failure is only printed, and the URL then has no query part.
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
