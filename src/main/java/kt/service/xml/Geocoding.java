/*
 * Sends a geocoding request while the object is being constructed. One of four modes picks the
 * service name, and the encoded map parameters are appended to a "geocode/" URL. The request is
 * handed to the inherited connect, so creating the object performs the call.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 지오코딩 관련 처리 프로세스
 */
public class Geocoding extends BaseXML {

	Geocoding(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		// Each of the four modes maps to its own service name, and XMLFactory constructs this
		// class only for these four. For example, mode 502 (RGEOCODE) produces the path
		// "geocode/Rgeocode.xml".
		switch (mode) {
		case XMLFactory.GEOCODE:
			funcName = "Geocode";
			break;
		case XMLFactory.RGEOCODE:
			funcName = "Rgeocode";
			break;
		case XMLFactory.ADDR_TO_NADDR:
			funcName = "AddrToNaddr";
			break;
		case XMLFactory.GEOCODE_BY_STEP:
			funcName = "GeocodeByStep";
			break;
		}

		try {
			// An encoding failure is printed and swallowed, which leaves parameter null.
			parameter = createParameter(mapParam);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(host("http://api.ktgis.com:10080/v1/rest/"));
		urlSb.append("geocode/");
		urlSb.append(funcName);
		urlSb.append(".xml");

		if (parameter != null) {
			urlSb.append(parameter);
		}

		connect(urlSb.toString()); // XML호출

	}
}
