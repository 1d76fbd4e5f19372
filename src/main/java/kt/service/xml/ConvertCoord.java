/*
 * Sends a coordinate conversion request while the object is being constructed. The mode selects
 * the service name, and the map is encoded into a query string. Host, the "etc/" path, the name
 * and ".xml" are joined, and the result goes to the inherited connect.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 좌표변환 조회프로세스
 */
public class ConvertCoord extends BaseXML {

	ConvertCoord(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// Only CONVERT_COORD names a service here, and XMLFactory builds this class only for that
		// mode.
		switch (mode) {
		case XMLFactory.CONVERT_COORD:
			funcName = "ConvertCoord";
			break;
		}

		try {
			// If encoding fails, the exception is only printed, so parameter stays null and the
			// URL is sent without a query part.
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("etc/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}

}
