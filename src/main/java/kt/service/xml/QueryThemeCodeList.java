/*
 * Lists classification codes while the object is being constructed. The mode 308 maps to
 * "ThemeCodeList" under the same "theme/" path that QueryTheme uses. The encoded map is appended,
 * and the inherited connect performs the request.
 */
package kt.service.xml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 분류코드 가지치기 조회프로세스
 */
public class QueryThemeCodeList extends BaseXML {

	QueryThemeCodeList(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType)
			throws Exception {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		switch (mode) {
		case XMLFactory.QUERY_THEME_CODE_LIST:
			funcName = "ThemeCodeList";
			break;
		}

		try {
			// An encoding failure is printed only, and the URL is then sent without parameters.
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
