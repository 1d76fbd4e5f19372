package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * sax parser를 이용하여 xml 응답 값을 분석하는 클래스
 */
public class GIOPXmlParser extends DefaultHandler {

	// 주요 멤버변수 - parsedValue, keyList
	ArrayList<HashMap<String, String>> parsedValue = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> commonInfo = new HashMap<String, String>();

	ArrayList<String> keyList = null;
	ArrayList<String> commonKey = null;
	int keyCount = 0;

	String currentTag = null;
	StringBuffer temporaryTagValue = null;

	HashMap<String, String> temporaryValue = null;

	boolean isParse = false;
	boolean isCommonDataParse = false;

	// 생성자를 통해 parse할 key 목록을 setting.
	public GIOPXmlParser(ArrayList<String> tmpKeyList) {
		// The list is kept by reference and compared with upper-cased tag names, so entries must
		// be upper case. A null list throws here.
		keyList = tmpKeyList;
		keyCount = keyList.size();

		commonKey = new ArrayList<String>();

		commonKey.add("TOTALCOUNT");
		commonKey.add("COUNT");
		commonKey.add("ID");
		commonKey.add("ERRCD");
		commonKey.add("NO");
		commonKey.add("ERRMS");

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tempTag = localName.toUpperCase();

		if (keyList.contains(tempTag)) {
			currentTag = tempTag;
			isParse = true;
			temporaryTagValue = new StringBuffer();
		}

		// 공통 데이터
		if (commonKey.contains(tempTag)) {
			currentTag = tempTag;
			isCommonDataParse = true;
			temporaryTagValue = new StringBuffer();
		}

		// 데이터를 담기 위한 부분
		if (tempTag.equalsIgnoreCase("data") && temporaryValue == null) {
			// A map is created only when none is open, so a nested data element shares its
			// parent's map.
			temporaryValue = new HashMap<String, String>(keyCount);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isParse || isCommonDataParse) {
			String tmpStr = new String(ch, start, length);
			if (tmpStr != null && tmpStr.length() > 0) {
				temporaryTagValue.append(tmpStr);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (localName.equalsIgnoreCase("data")) {
			// response data를 집어 넣어 준다.
			if (temporaryValue != null && temporaryValue.size() > 0) {
				parsedValue.add(temporaryValue);
			}
			temporaryValue = null;
		} else if (localName.equalsIgnoreCase("resdata") && temporaryValue == null) {
			// Key tags outside data are dropped, except after resdata ends. Then they gather in
			// this map, which is stored only if a later data end closes it.
			temporaryValue = new HashMap<String, String>(keyCount);
		}

		
		// 각 tag 에 대한 정보 관련해서는...하나의 item일 경우
		if (isParse) {
			if (temporaryValue != null)
				temporaryValue.put(currentTag, temporaryTagValue.toString().trim());
			isParse = false;
		}
		if (isCommonDataParse) {
			commonInfo.put(currentTag, temporaryTagValue.toString().trim());
			isCommonDataParse = false;
		}
		if (temporaryTagValue != null)
			temporaryTagValue = null;
	}

	/**
	 * sax parser에서 문서 parse가 종료 되었을 때 발생함.
	 */
	@Override
	public void endDocument() throws SAXException {
		// 첫번째로 공통 데이터 삽입
		parsedValue.add(0, commonInfo);

		// The result is the common map, then one map per data element.
		parsedValue.trimToSize();

		// 한차례 끝나면(즉, 이 xml에 대한) temporary 정리
		keyList = null;
		currentTag = null;
		temporaryValue = null;
	}

	// 외부에서 쉽게 접근할 수 있도록.
	public ArrayList<HashMap<String, String>> getReturnValue() {
		return parsedValue;
	}

}
