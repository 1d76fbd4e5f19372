/*
 * Runs a route search while the object is being constructed. The URL is built like the other
 * requests, under "etc/RouteSearch.xml". The response is then parsed by its own connect overload
 * with one of two SAX handlers, chosen by the RPTYPE parameter. The handler's result list is kept
 * and returned by getRouteValue.
 */
package kt.service.xml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kt.service.GIOPPRouteParser;
import kt.service.GIOPSRouteParser;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 경로분석 프로세스
 */
public class SearchRoute extends BaseXML {

	/**
	 * Stays null until the constructor stores the handler's return value. It holds whatever that
	 * handler's getReturnValue returns.
	 */
	ArrayList<Object> parsedDataList = null;

	SearchRoute(ArrayList<String> listParam, int mode,
			HashMap<String, String> mapParam, String interfaceType) {
		super(listParam, interfaceType);
		String funcName = null;

		// 파라미터 생성
		String parameter = null;

		switch (mode) {
		case XMLFactory.SEARCH_ROUTE:
			funcName = "RouteSearch";
			break;
		}

		try {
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

		// 탐색옵션에 따른 결과값 처리
		String rpType = mapParam.get("RPTYPE");
		// A missing RPTYPE or a value of "0" (compared ignoring case) selects GIOPSRouteParser,
		// and any other value selects GIOPPRouteParser. For example, "1" uses the P parser, and an
		// absent key uses the S parser.
		if (rpType != null && !rpType.equalsIgnoreCase("0")) {
			GIOPPRouteParser giopParser = new GIOPPRouteParser();
			connect(urlSb.toString(), giopParser);
			parsedDataList = giopParser.getReturnValue();

		} else {
			GIOPSRouteParser giopParser = new GIOPSRouteParser();
			connect(urlSb.toString(), giopParser);
			parsedDataList = giopParser.getReturnValue();
		}

	}

	/**
	 * Opens a GET connection, decodes the body as UTF-8, and feeds it to the inherited parser with
	 * the given handler, so the results end up in the handler. Any exception is printed and not
	 * rethrown, so the caller still reads the handler afterwards.
	 */
	protected void connect(String url, DefaultHandler handler) {
		// make HttpConnection in 'url'
		HttpURLConnection con = null;
		InputSource is = null;
		InputStreamReader isr = null;

		try {
			URL ktServer = new URL(url);
			con = (HttpURLConnection) ktServer.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			// Both the connect timeout and the read timeout are 5000 ms. Exceeding either one
			// throws, and the exception is caught below.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();

			isr = new InputStreamReader(con.getInputStream(), "UTF-8");
			is = new InputSource(isr);

			parser.parse(is, handler);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed before the connection is disconnected. Either step is skipped
			// if the failure happened before it was created.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}

	}

	/**
	 * Returns null only if the constructor never assigned the field. Otherwise it returns the list
	 * taken from the chosen handler.
	 */
	public ArrayList<Object> getRouteValue() {
		return parsedDataList;
	}

}
