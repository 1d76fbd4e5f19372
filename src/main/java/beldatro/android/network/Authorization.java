/*
 * Asks a remote tile server whether a user key is authorized and returns the server's numeric
 * result code, and maps failure codes to Korean user messages. Each check builds a GET URL
 * carrying the key and osType=2, opens it through CommonUtils.getInputStream, pull-parses the
 * reply as euc-kr XML and keeps the code attribute of the Result element. Swallowed exceptions or
 * a missing code yield -1, the same value as RESULT_CODE_NETWORK_FAIL.
 */
package beldatro.android.network;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import beldatro.android.utils.Base64Encoder;
import beldatro.android.utils.CommonUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Authorization {
	/**
	 * getErrorMessage switches on these values as bare literals, so changing a constant needs a
	 * matching change there.
	 */
	public static final int RESULT_CODE_NETWORK_FAIL = -1;
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_CODE_USERKEY_NOT_FOUND = 1;
	public static final int RESULT_CODE_AUTHORIZATION_FAIL = 2;
	public static final int RESULT_CODE_UNKNOWN_ERROR = 3;
	
	public final String RESULT_MESSAGE_NETWORK_FAIL = "네트워크 상태가 좋지 않습니다. 잠시후 다시 시도해 주세요";
	public final String RESULT_MESSAGE_USERKEY_NOT_FOUND = "UserKey를 입력해 주세요";
	public final String RESULT_MESSAGE_AUTHORIZATION_FAIL = "인증에 실패하였습니다. UserKey를 확인해 주세요";
	public final String RESULT_MESSAGE_UNKNOWN_ERROR = "알수 없는 오류가 발생하였습니다. 잠시후 다시 시도해 주세요";
	
	/**
	 * Created lazily without locking; the public constructor also lets callers make separate
	 * instances.
	 */
	private static Authorization instance;
	public Authorization() {}
	
	public static Authorization getInstance() {
		if (instance == null) {
			instance = new Authorization();
		}
		return instance;
	}
	
	/**
	 * Example: id "a", key "b" gives "a:b", Base64 "YTpi"; getBytes uses the platform default
	 * charset.
	 */
	public int getMapAuthorization(String id, String key) {
		// The user key sent to the server is Base64("id:key"), URL-encoded ('+', '/' and '=')
		String userKey = Uri.encode(Base64Encoder.toEncode((id + ":" + key).getBytes()));
		
		final String serverUrl = "http://auth-sdk.example/TileResource/AuthSDK.jsp";
		StringBuilder buffer = new StringBuilder(serverUrl)
			.append("?")
			.append("userKey")
			.append("=")
			.append(userKey)
			.append("&")
			.append("osType")
			.append("=")
			.append("2");
		
		HttpURLConnection conn = null;
		// Stays null unless a Result start tag appears; with several Result tags the last one
		// wins, and a Result without a code attribute sets it back to null.
		String code = null;
		try {
			conn = CommonUtils.getInputStream(buffer.toString());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new BufferedInputStream(conn.getInputStream()), "euc-kr");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Tag match ignores case, and the null namespace argument looks up the plain
					// attribute name.
					if (parser.getName().equalsIgnoreCase("Result")) {
						code = parser.getAttributeValue(null, "code");
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			
		} catch (IOException e) {
			
		} catch (Exception e) {
			
		} finally {
			// Runs on both success and failure, so the connection is released even when parsing
			// throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Outside the try, so a non-numeric code throws NumberFormatException to the caller.
		return code != null ? Integer.parseInt(code) : -1;
	}
	
	public int getMapAuthorization(String id) {
		Log.d("hts", "userKey -------------------------------- : " + (id != null ? "****" : null));

		// Unlike the two-argument form, the id is sent without Base64 or URL encoding.
		String userKey = id;
		final String serverUrl = "http://auth.example/TileResource/Auth.jsp";
		StringBuilder buffer = new StringBuilder(serverUrl)
			.append("?")
			.append("userKey")
			.append("=")
			.append(userKey)
			.append("&")
			.append("osType")
			.append("=")
			.append("2");
		
		HttpURLConnection conn = null;
		String code = null;
		try {
			conn = CommonUtils.getInputStream(buffer.toString());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new BufferedInputStream(conn.getInputStream()), "euc-kr");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("Result")) {
						code = parser.getAttributeValue(null, "code");
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			
		} catch (IOException e) {
			
		} catch (Exception e) {
			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return code != null ? Integer.parseInt(code) : -1;
	}
	
	
	/**
	 * Returns null for 0 (success) and for any code not listed.
	 */
	public String getErrorMessage(int statusCode) {
		String message = null;
		switch (statusCode) {
		case -1:
			message = RESULT_MESSAGE_NETWORK_FAIL;
			break;
		case 1:
			message = RESULT_MESSAGE_USERKEY_NOT_FOUND;
			break;
		case 2:
			message = RESULT_MESSAGE_AUTHORIZATION_FAIL;
			break;
		case 3:
			message = RESULT_MESSAGE_UNKNOWN_ERROR;
			break;
		default:
			break;
		}		
		return message;
	}

}
