/*
 * SAX handler that turns one XML route response into a list of objects. startElement decides which
 * tags' text to buffer and tracks whether parsing is inside a link, vertex or rg block. characters
 * fills the shared buffer. endElement parses the trimmed text into the current link, coordinate or
 * route guide, or into route-wide totals and bounds, and commits each finished item. When resdata
 * closes, the collected data is copied into one SRouteInfo, and endDocument puts the common-field
 * map ahead of it at index 0.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GIOPSRouteParser extends DefaultHandler {

	/**
	 * Result list. After endDocument, index 0 holds commonInfo (a HashMap<String, String>) and
	 * later entries are the SRouteInfo added at each resdata end, so callers cast each entry by
	 * its position.
	 */
	ArrayList<Object> parsedValue = new ArrayList<Object>();
	/**
	 * Text of the common tags, keyed by upper-case tag name; if a tag repeats, put overwrites the
	 * entry, so the last value wins.
	 */
	HashMap<String, String> commonInfo = new HashMap<String, String>();

	/**
	 * Upper-case names of the tags whose text is buffered. Matching upper-cases localName first,
	 * so the case of tags in the XML does not matter.
	 */
	ArrayList<String> keyList = null;
	ArrayList<String> commonKey = null;

	String currentTag = null;
	/**
	 * Shared text buffer. It is created when a listed tag starts and set to null at the end of
	 * every element, so each listed tag starts with an empty buffer.
	 */
	StringBuffer currentTagValue = null;

	boolean isParse = false;
	boolean isCommonDataParse = false;
	
	/**
	 * Nesting flags, set by the opening link, vertex and rg tags and cleared by their closing
	 * tags; they decide what a data element creates and where it is committed.
	 */
	boolean isParseToLink = false;
	boolean isParseToVertex = false;
	boolean isParseToRg = false;

	// 임시 데이터들...
	Coord temporaryCoord = null;
	RouteLink temporaryRouteLink = null;
	SRouteGuide temporaryRouteGuide = null;
	
	ArrayList<RouteLink> routeLink = new ArrayList<RouteLink>();
	ArrayList<SRouteGuide> routeGuide = new ArrayList<SRouteGuide>();
	
	/**
	 * Vertex coordinates of the current link, created on the first vertex tag and handed to the
	 * link when the vertex block's datas element closes.
	 */
	ArrayList<Coord> temporaryCoordList = null;
	
	/**
	 * Bounds are filled one side at a time: MBR_MAXX goes to right, MBR_MAXY to top, MBR_MINX to
	 * left and MBR_MINY to bottom; a side whose tag is absent stays 0.
	 */
	Bounds linkMBR = new Bounds(0.0f,0.0f,0.0f,0.0f);
	
	SRouteInfo routeInfoObj = new SRouteInfo();
	
	String linkVer = null;
	/**
	 * Route-wide values; any whose tag is absent keeps its default here, so coordType stays -1,
	 * for example.
	 */
	float totalTime = 0.0f;
	float totalDistance = 0.0f;
	int rgCount = 0;
	int linkCount = 0;
	int coordType = -1;
	
	/**
	 * A tag must be in one of these lists for characters to collect its text; otherwise its
	 * endElement branch sees a null value and does nothing.
	 */
	public GIOPSRouteParser() {
		keyList = new ArrayList<String>();

		keyList.add("MBR_MAXX");
		keyList.add("MBR_MAXY");
		keyList.add("MBR_MINX");
		keyList.add("MBR_MINY");
		keyList.add("LINK_VER");
		keyList.add("LINK_CNT");
		keyList.add("COORDTYPE");
		
		// link 관련 태그
		keyList.add("VERTEX");
		keyList.add("X");
		keyList.add("Y");
		keyList.add("LENGTH");
		keyList.add("VERTEX_CNT");
		
		// RG 관련 태그
		keyList.add("ROUTE");
		keyList.add("TOTAL_TIME");
		keyList.add("TOTAL_DIST");
		keyList.add("RG_COUNT");
		
		keyList.add("RG");
		keyList.add("LINK_IDX");
		keyList.add("DIR_NAME");
		keyList.add("NEXTDIST");
		keyList.add("TYPE");
		keyList.add("NODE_NAME");
		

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
			currentTagValue = new StringBuffer();
		}

		// 공통 데이터
		if (commonKey.contains(tempTag)) {
			currentTag = tempTag;
			isCommonDataParse = true;
			currentTagValue = new StringBuffer();
		}
		
		if(tempTag.equalsIgnoreCase("link")) {
			isParseToLink = true;
		} else if(tempTag.equalsIgnoreCase("vertex")) {
			isParseToVertex = true;
			// An existing list is kept, so coordinates keep adding to it until a datas end hands
			// it off.
			if(temporaryCoordList == null) {
				temporaryCoordList = new ArrayList<Coord>();
			}
		} else if(tempTag.equalsIgnoreCase("rg")) {
			isParseToRg = true;
		} else if(tempTag.equalsIgnoreCase("data")) {
			// Inside a link, data starts a fresh coordinate, and it starts a new RouteLink only
			// outside a vertex block; inside rg it starts a coordinate and a route guide. Vertex
			// data must sit inside a link's data element, so that temporaryRouteLink exists when
			// the vertex list is attached.
			if(isParseToLink) {
				temporaryCoord = new Coord(0.0f,0.0f);
				if(!isParseToVertex)
					temporaryRouteLink = new RouteLink();
			} else if(isParseToRg) {
				temporaryCoord = new Coord(0.0f,0.0f);
				temporaryRouteGuide = new SRouteGuide();
			}
		}

		
	}

	/**
	 * SAX may deliver one text node in several chunks. Chunks are appended as they come, and the
	 * whole value is trimmed when the element ends.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isParse || isCommonDataParse) {
			String tmpStr = new String(ch, start, length);
			if (tmpStr != null && tmpStr.length() > 0) {
				currentTagValue.append(tmpStr);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimmed text of the closing element, or null when no buffer was opened for it; every
		// value branch below ignores null or empty text.
		String tmp = null;
		// tag 에 대한 값이 있다면
		if (currentTagValue != null)
			tmp = currentTagValue.toString().trim();
		
		
		// The coordinate starts at (0,0) in startElement, and x and y are folded in separately
		// through add, each with 0 for the other axis.
		if(localName.equalsIgnoreCase("x")) {//x
			if(tmp != null && tmp.length() > 0)
				temporaryCoord.add(Float.parseFloat(tmp), 0);
		} else if(localName.equalsIgnoreCase("y")) {//Y
			if(tmp != null && tmp.length() > 0)
				temporaryCoord.add(0, Float.parseFloat(tmp));
		} else if(localName.equalsIgnoreCase("mbr_maxx")) {//MBR_MAXX
			if(tmp != null && tmp.length() > 0)
				linkMBR.right = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("mbr_maxy")) {//MBR_MAXY
			if(tmp != null && tmp.length() > 0)
				linkMBR.top = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("mbr_minx")) {//MBR_MINX
			if(tmp != null && tmp.length() > 0)
				linkMBR.left = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("mbr_miny")) {//MBR_MINY
			if(tmp != null && tmp.length() > 0)
				linkMBR.bottom = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("length")) {//length
			// LENGTH and VERTEX_CNT go to the link being built, so they are expected inside a link
			// data element.
			if(tmp != null && tmp.length() > 0)
				temporaryRouteLink.setLength(Integer.parseInt(tmp));
		} else if(localName.equalsIgnoreCase("coordtype")) {//coordtype
			if(tmp != null && tmp.length() > 0)
				coordType = Integer.parseInt(tmp);
		} else if(localName.equalsIgnoreCase("link_cnt")) {//link_cnt
			if(tmp != null && tmp.length() > 0)
				linkCount = Integer.parseInt(tmp);
		} else if(localName.equalsIgnoreCase("link_ver")) {//link_ver
			if(tmp != null && tmp.length() > 0)
				linkVer = tmp;
		} else if(localName.equalsIgnoreCase("vertex_cnt")) {//vertex_cnt
			if(tmp != null && tmp.length() > 0)
				temporaryRouteLink.setVertexCount(Integer.parseInt(tmp));
		} else if(localName.equalsIgnoreCase("total_time")) {//total_time
			if(tmp != null && tmp.length() > 0)
				totalTime = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("total_dist")) {//total_dist
			if(tmp != null && tmp.length() > 0)
				totalDistance = Float.parseFloat(tmp);
		} else if(localName.equalsIgnoreCase("rg_count")) {//rg_count
			if(tmp != null && tmp.length() > 0)
				rgCount = Integer.parseInt(tmp);
		} else if(localName.equalsIgnoreCase("link_idx")) {//link_idx
			// These five tags fill the current route guide, so they are expected inside an rg data
			// element, where that guide was created.
			if(tmp != null && tmp.length() > 0)
				temporaryRouteGuide.setLinkIndex(Integer.parseInt(tmp));
		} else if(localName.equalsIgnoreCase("nextdist")) {//nextdist
			if(tmp != null && tmp.length() > 0)
				temporaryRouteGuide.setNextDistance(Integer.parseInt(tmp));
		} else if(localName.equalsIgnoreCase("type")) {//type
			if(tmp != null && tmp.length() > 0)
				temporaryRouteGuide.setRgType(Integer.parseInt(tmp));
		} else if(localName.equalsIgnoreCase("dir_name")) {//dir_name
			if(tmp != null && tmp.length() > 0)
				temporaryRouteGuide.setDirName(tmp);
		} else if(localName.equalsIgnoreCase("node_name")) {//node_name
			if(tmp != null && tmp.length() > 0)
				temporaryRouteGuide.setNodeName(tmp);
		}
		
		// 끝나면...데이터 처리 및 temporary 정리
		else if(localName.equalsIgnoreCase("vertex")) {//데이타 종료
			isParseToVertex = false;
		} else if(localName.equalsIgnoreCase("rg")) {
			isParseToRg = false;
		} else if(localName.equalsIgnoreCase("link")) {
			isParseToLink = false;
		} else if(localName.equalsIgnoreCase("datas")) {
			// When the datas element of a vertex block closes, the collected coordinates are
			// attached to the current link and the list is dropped, so the next link gets a new
			// one.
			if(isParseToLink) {
				if(isParseToVertex) {
					temporaryCoordList.trimToSize();
					temporaryRouteLink.setVertexs(temporaryCoordList);
					temporaryCoordList = null;
				}
			} 
		}else if(localName.equalsIgnoreCase("data")) {
			// Closing data commits what the matching start created: a coordinate into the vertex
			// list, a finished link into routeLink, or a guide with its coordinate into
			// routeGuide.
			if(isParseToLink) {
				if(isParseToVertex) {
					temporaryCoordList.add(temporaryCoord);
					temporaryCoord = null;
				} else {
					routeLink.add(temporaryRouteLink);
					temporaryRouteLink = null;
				}
			} else if(isParseToRg) {
				temporaryRouteGuide.setRgCoord(temporaryCoord);
				
				routeGuide.add(temporaryRouteGuide);
				temporaryCoord = null;
				temporaryRouteGuide = null;
			}
		} 
		
		else if(localName.equalsIgnoreCase("resdata")) {//여기서 종료해 준다.
			// When resdata closes, the accumulated bounds, links, guides and totals are stored in
			// routeInfoObj, which is then appended to the result.
			routeInfoObj.setRouteMBR(linkMBR);
			
			routeInfoObj.setRouteLinkList(routeLink);
			
			routeInfoObj.setLinkVersion(linkVer);
			
			routeInfoObj.setLinkCount(linkCount);
			
			routeInfoObj.setTotalTime(totalTime);
			routeInfoObj.setTotalDistance(totalDistance);
			
			routeInfoObj.setRouteGuideList(routeGuide);
			routeInfoObj.setCoordType(coordType);
			
			parsedValue.add(routeInfoObj);
		}

		
		// 각 tag 에 대한 정보 관련해서는...하나의 item일 경우
		if (isParse) {
			isParse = false;
		}
		// Common tags are stored here instead of in the branches above. The flag and the buffer
		// are set together at the start of a tag and cleared together at its end, so the buffer is
		// never null here.
		if (isCommonDataParse) {
			commonInfo.put(currentTag, currentTagValue.toString().trim());
			isCommonDataParse = false;
		}
		if (currentTagValue != null)
			currentTagValue = null;
	}

	/**
	 * sax parser에서 문서 parse가 종료 되었을 때 발생함.
	 */
	@Override
	public void endDocument() throws SAXException {
		// 첫번째로 공통 데이터 삽입
		parsedValue.add(0, commonInfo);
		// Inserting commonInfo first makes index 0 the common map even when no resdata was parsed.
		// keyList is then cleared, so an instance handles one document only; use a new parser for
		// each response.
		parsedValue.trimToSize();
		// 한차례 끝나면(즉, 이 xml에 대한) temporary 정리
		keyList = null;
		currentTag = null;
	}

	/**
	 * Returns the live result list, not a copy; call it after parsing has finished.
	 */
	public ArrayList<Object> getReturnValue() {
		return parsedValue;
	}
	
}
