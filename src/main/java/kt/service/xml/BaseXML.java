package kt.service.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kt.service.GIOPXmlParser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 각 조회프로세스의 공통 기반: 파라미터 생성, XML 호출과 응답 분석
 */
public class BaseXML {

	/** The upper-case tag names a reply row is read for; handed to each GIOPXmlParser. */
	ArrayList<String> listParam = null;

	/** The user key, sent with every request under "key". */
	String interfaceType = null;

	/** Namespace-aware, because every handler reads the local name of a tag. */
	protected SAXParser parser = null;

	/** The header map first, then one map per data row; empty until a reply was parsed. */
	ArrayList<HashMap<String, String>> returnValue = new ArrayList<HashMap<String, String>>();

	protected BaseXML(ArrayList<String> listParam, String interfaceType) {
		this.listParam = listParam;
		this.interfaceType = interfaceType;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The one host setting: "service.host" (host:port), when set, takes the place of the host in
	 * the given URL.
	 */
	protected static String host(String url) {
		String host = System.getProperty("service.host");
		return host == null ? url : "http://" + host + url.substring(url.indexOf('/', "http://".length()));
	}

	/**
	 * "?key=<user key>&name=value...", each part URL-encoded as UTF-8. Null values are left out;
	 * a null map gives the user key alone.
	 */
	protected String createParameter(HashMap<String, String> mapParam) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder("?");
		if (interfaceType != null) {
			sb.append("key=").append(URLEncoder.encode(interfaceType, "UTF-8"));
		}
		if (mapParam != null) {
			for (Map.Entry<String, String> entry : mapParam.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 1) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * GETs the URL and parses the reply with a new GIOPXmlParser. Connect and read each time out
	 * after 5000 ms; a timeout, an HTTP error status or a parse failure is thrown to the caller.
	 */
	protected void connect(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoInput(true);
		con.setRequestMethod("GET");
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		try {
			InputStream in = con.getInputStream();
			try {
				GIOPXmlParser handler = new GIOPXmlParser(listParam);
				parser.parse(new InputSource(new InputStreamReader(in, "UTF-8")), handler);
				returnValue = handler.getReturnValue();
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}

	public ArrayList<HashMap<String, String>> getReturnValue() {
		return returnValue;
	}

}
