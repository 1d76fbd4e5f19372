/*
 * Client-side wrapper for a remote map search service. Each public method puts its arguments into
 * a string map, merges the caller's extra map where one is accepted, and calls
 * XMLFactory.getInstance().getXML with a list of response field names, a request-kind constant and
 * the stored user key. The BaseXML that comes back yields a list whose first entry is a header map
 * (ID, NO, ERRCD, ERRMS, TOTALCOUNT, COUNT) and whose other entries are result rows. A private
 * make*ResultData helper turns each row into a typed info object, and setCommonInfo checks the
 * header's error code before wrapping everything in a ResponseData. The user key, set once in the
 * constructor, is the only instance state the calls share.
 */
package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import kt.service.xml.BaseXML;
import kt.service.xml.SearchRoute;
import kt.service.xml.XMLFactory;

import beldatro.android.map.Coord;

public class SearchManager
{
	/**
	 * Package-visible integer codes. The numbers do not follow declaration order: UTM52 is 5 and
	 * UTM51 is 6, so code that compares or indexes by value must use the constants rather than
	 * assume their order.
	 */
	static final int GEOGRAPHIC = 0;
	static final int TMWEST = 1;
	static final int TMMID = 2;
	static final int TMEAST = 3;
	static final int KATEC = 4;
	static final int UTM51 = 6;
	static final int UTM52 = 5;
	static final int UTMK = 7;
	/**
	 * Sent unchanged as the last argument of every getXML call in this class. It stays null unless
	 * the constructor is given a value.
	 */
	String userKey = null;
	/**
	 * Stores the key without checking it. A null or empty key is passed on as-is to each request.
	 */
	public SearchManager(String userKey)
	{
		this.userKey = userKey;
	}
	
	/**
	 * Shared last step of every make*ResultData helper. It reads the four header fields and throws
	 * SearchException unless ERRCD equals "0" ignoring case. ERRCD must be present, because the
	 * comparison is called on the value itself. The exception message joins NO and ERRMS with a
	 * colon: NO "12" and ERRMS "no data" give "12:no data". Because the helpers build their rows
	 * before calling this method, a row that fails to parse throws first, even when the header
	 * reports an error.
	 */
	private ResponseData setCommonInfo(HashMap<String, String> common, ResultData result) throws SearchException
	{
		ResponseData rd = new ResponseData();
		
		String id = common.get("ID");
		String no = common.get("NO");
		String errorCode = common.get("ERRCD");
		String errorMessage = common.get("ERRMS");

		if(errorCode.equalsIgnoreCase("0") == false)
		{
			throw new SearchException(errorCode, no +":"+errorMessage, no);
		}
		rd.setCommonInfo(id, no, errorCode, errorMessage, result);
		
		return rd;
	}
	
	/**
	 * Names the 17 fields getXML should extract for the POI search requests. makePOIInfo reads
	 * exactly these keys, so a field added here needs a matching branch there to reach POIInfo. A
	 * new list is built on each call, so one request's list is never shared with another.
	 */
	private ArrayList<String> createQueryKeyList()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("ID_POI");
		keyList.add("POI_CODE");
		keyList.add("POI_CODE_NAME");
		keyList.add("THEME_CODE");
		keyList.add("NAME");
		keyList.add("TEL");
		keyList.add("SIDO");
		keyList.add("SGG");
		keyList.add("DONG");
		keyList.add("BEONJI");
		keyList.add("ROAD_NM");
		keyList.add("BD_NO");
		keyList.add("BADM");
		keyList.add("HADM");
		keyList.add("DISTANCE");
		keyList.add("X");
		keyList.add("Y");
		return keyList;
	}
	
	/**
	 * Copies each field that is present into a new POIInfo. A missing key leaves that setter
	 * uncalled, so the POIInfo keeps its own default for it. DISTANCE, X and Y go through
	 * Float.parseFloat, so a non-numeric value throws NumberFormatException and aborts the whole
	 * response.
	 */
	private POIInfo makePOIInfo(HashMap<String, String> parsedData)
	{
		POIInfo poiInfo = new POIInfo();
		if(parsedData.containsKey("ID_POI"))
		{
			poiInfo.setIdPoi(parsedData.get("ID_POI"));
		}
		if(parsedData.containsKey("POI_CODE"))
		{
			poiInfo.setPoiCode(parsedData.get("POI_CODE"));
		}
		if(parsedData.containsKey("POI_CODE_NAME"))
		{
			poiInfo.setPoiCodeName(parsedData.get("POI_CODE_NAME"));
		}
		if(parsedData.containsKey("THEME_CODE"))
		{
			poiInfo.setThemeCode(parsedData.get("THEME_CODE"));
		}
		if(parsedData.containsKey("NAME"))
		{
			poiInfo.setName(parsedData.get("NAME"));
		}
		if(parsedData.containsKey("TEL"))
		{
			poiInfo.setTel(parsedData.get("TEL"));
		}
		if(parsedData.containsKey("SIDO"))
		{
			poiInfo.setSido(parsedData.get("SIDO"));
		}
		if(parsedData.containsKey("SGG"))
		{
			poiInfo.setSgg(parsedData.get("SGG"));
		}
		if(parsedData.containsKey("DONG"))
		{
			poiInfo.setDong(parsedData.get("DONG"));
		}
		if(parsedData.containsKey("BEONJI"))
		{
			poiInfo.setBeonji(parsedData.get("BEONJI"));
		}
		if(parsedData.containsKey("ROAD_NM"))
		{
			poiInfo.setRoadNm(parsedData.get("ROAD_NM"));
		}
		if(parsedData.containsKey("BD_NO"))
		{
			poiInfo.setBdNo(parsedData.get("BD_NO"));
		}
		if(parsedData.containsKey("BADM"))
		{
			poiInfo.setBadm(parsedData.get("BADM"));
		}
		if(parsedData.containsKey("HADM"))
		{
			poiInfo.setHadm(parsedData.get("HADM"));
		}
		if(parsedData.containsKey("DISTANCE"))
		{
			poiInfo.setDistance(Float.parseFloat(parsedData.get("DISTANCE")));
		}
		// The coordinate is set only when both X and Y are present; a row with only one of them
		// gets no coordinate. X is read as longitude and Y as latitude, in that order for the
		// Coord constructor.
		if(parsedData.containsKey("X") && parsedData.containsKey("Y"))
		{
			String lonString = parsedData.get("X");
			String latString = parsedData.get("Y");
			
			float lon = Float.parseFloat(lonString);
			float lat = Float.parseFloat(latString);
			Coord coord = new Coord(lon, lat);
			poiInfo.setPoiCoord(coord);
		}
		
		return poiInfo;
	}
	
	/**
	 * Turns a POI search response into a ResponseData, or returns null for an empty list. Callers
	 * therefore get null both for an empty query and for an empty response, and they cannot tell
	 * which from the result. remove(0) changes the list held by the BaseXML itself, so after this
	 * call it holds only rows. Example: four maps give a header plus three POIInfo objects.
	 */
	private ResponseData makePOIResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			POIInfo poiInfo = makePOIInfo(values);
			paramList.add(poiInfo);
		}
		
		// Both counts stay -1 when the header lacks the key, so -1 means "not reported" and is not
		// a real count. A value that is not an integer throws NumberFormatException.
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	
	/**
	 * Searches by name inside a bounding box. The key list is built before the empty-query check,
	 * which only costs an unused list. The bounds are written with String.valueOf(double), so 127
	 * becomes "127.0". Because param is merged last, an entry such as "name" or "minX" in it
	 * replaces the value set here.
	 */
	public ResponseData queryRecByName(String query, double minX, double minY, double maxX, double maxY, HashMap<String, String> param) throws Exception 
	{			
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		
		map.put("minX", String.valueOf(minX));
		map.put("minY", String.valueOf(minY));
		map.put("maxX", String.valueOf(maxX));
		map.put("maxY", String.valueOf(maxY));
		
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_REC_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Searches by name inside a polygon sent as a single text value. With points (a,b), (c,d) and
	 * (e,f) the buffer reads "(a b, c d, e f)". The first point is not appended again at the end,
	 * so any closing of the ring is left to the caller. A null coords array throws at
	 * coords.length, and an empty one sends "()".
	 */
	public ResponseData queryPolyByName(String query, Coord[] coords, HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			// The separator goes only between points, so the last point has no trailing comma.
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		map.put("polygon", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_POLY_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Searches by name inside an area code. addrcd is put into the map even when null, and HashMap
	 * accepts that as a value.
	 */
	public ResponseData queryAddrByName(String query, String addrcd,  HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		map.put("addrcd", addrcd);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_ADDR_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Searches by name within a radius of a point. The radius is an int, so it is sent as a whole
	 * number, for example "500". The centre is sent as two double strings under lower-case x and
	 * y.
	 */
	public ResponseData queryRadiusByName(String query, double x, double y, int radius,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		map.put("radius", String.valueOf(radius));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_RADIUS_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Same as queryRadiusByName without the radius key, under the near-by-name request kind.
	 */
	public ResponseData queryNearByName(String query, double x, double y,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_NEAR_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Builds the same "(x y, x y)" text as queryPolyByName but sends it as lineString, so the
	 * points form an open path.
	 */
	public ResponseData queryLineByName(String query, Coord[] coords,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		map.put("lineString", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_LINE_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}

	/**
	 * Searches by name only, with no spatial limit unless param adds one.
	 */
	public ResponseData queryByName(String query, HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_BY_NAME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}

	/**
	 * The consonant family repeats the name family step for step. The only difference is that the
	 * query goes under the key "consonant" and each call uses its own QUERY_*_BY_CONSONANT
	 * constant.
	 */
	public ResponseData queryRecByConsonant(String query, double minX, double minY, double maxX, double maxY, HashMap<String, String> param) throws Exception
	{			
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		
		map.put("minX", String.valueOf(minX));
		map.put("minY", String.valueOf(minY));
		map.put("maxX", String.valueOf(maxX));
		map.put("maxY", String.valueOf(maxY));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_REC_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Polygon text is built as in queryPolyByName: space between x and y, comma between points,
	 * wrapped in parentheses.
	 */
	public ResponseData queryPolyByConsonant(String query, Coord[] coords, HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		map.put("polygon", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_POLY_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Area-code search with the query sent as consonant; a null addrcd is stored as a null value.
	 */
	public ResponseData queryAddrByConsonant(String query, String addrcd,  HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		map.put("addrcd", addrcd);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_ADDR_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Radius search with the query sent as consonant; the int radius becomes a whole-number
	 * string.
	 */
	public ResponseData queryRadiusByConsonant(String query, double x, double y, int radius,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		map.put("radius", String.valueOf(radius));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_RADIUS_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Near-point search with the query sent as consonant and the point as two double strings.
	 */
	public ResponseData queryNearByConsonant(String query, double x, double y,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_NEAR_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Line search with the query sent as consonant and the path sent as lineString.
	 */
	public ResponseData queryLineByConsonant(String query, Coord[] coords,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		map.put("lineString", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_LINE_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}

	/**
	 * Consonant search with no spatial key unless param supplies one.
	 */
	public ResponseData queryByConsonant(String query, HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consonant", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_BY_CONSONANT, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * The theme family repeats the name family but sends the query under "thcd" with the
	 * QUERY_*_BY_THEME constants.
	 */
	public ResponseData queryRecByTheme(String query, double minX, double minY, double maxX, double maxY, HashMap<String, String> param) throws Exception
	{			
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		
		map.put("minX", String.valueOf(minX));
		map.put("minY", String.valueOf(minY));
		map.put("maxX", String.valueOf(maxX));
		map.put("maxY", String.valueOf(maxY));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_REC_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Polygon theme search. Because param is merged after "polygon" is set, a caller's "polygon"
	 * entry replaces the text built here.
	 */
	public ResponseData queryPolyByTheme(String query, Coord[] coords, HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		map.put("polygon", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_POLY_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Area-code theme search; both thcd and addrcd travel as plain strings.
	 */
	public ResponseData queryAddrByTheme(String query, String addrcd,  HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		map.put("addrcd", addrcd);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_ADDR_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Radius theme search around (x, y).
	 */
	public ResponseData queryRadiusByTheme(String query, double x, double y, int radius,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		map.put("radius", String.valueOf(radius));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_RADIUS_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Near-point theme search around (x, y).
	 */
	public ResponseData queryNearByTheme(String query, double x, double y,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("thcd", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_NEAR_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Line theme search along the given points.
	 */
	public ResponseData queryLineByTheme(String query, Coord[] coords,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		map.put("lineString", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_LINE_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}

	/**
	 * Theme search with no spatial limit unless param adds one.
	 */
	public ResponseData queryByTheme(String query, HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("thcd", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_BY_THEME, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * The phone-number family sends the query under "telno" with the QUERY_*_BY_TELNO constants.
	 * Unlike the other three families, it has no line search.
	 */
	public ResponseData queryRecByTelNo(String query, double minX, double minY, double maxX, double maxY, HashMap<String, String> param) throws Exception
	{			
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telno", query);
		
		map.put("minX", String.valueOf(minX));
		map.put("minY", String.valueOf(minY));
		map.put("maxX", String.valueOf(maxX));
		map.put("maxY", String.valueOf(maxY));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_REC_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Polygon phone-number search with the same point text as queryPolyByName.
	 */
	public ResponseData queryPolyByTelNo(String query, Coord[] coords, HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		StringBuffer pointBuf = new StringBuffer("(");
		int size = coords.length;
		for(int i=0; i<size; i++)
		{
			Coord coord = coords[i];
			pointBuf.append(coord.getX());
			pointBuf.append(" ");
			pointBuf.append(coord.getY());
			
			if(i != size-1)
				pointBuf.append(", ");
		}
		pointBuf.append(")");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telno", query);
		map.put("polygon", pointBuf.toString());
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_POLY_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Area-code phone-number search.
	 */
	public ResponseData queryAddrByTelNo(String query, String addrcd,  HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telno", query);
		map.put("addrcd", addrcd);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_ADDR_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Radius phone-number search around (x, y).
	 */
	public ResponseData queryRadiusByTelNo(String query, double x, double y, int radius,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telno", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		map.put("radius", String.valueOf(radius));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_RADIUS_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Near-point phone-number search around (x, y).
	 */
	public ResponseData queryNearByTelNo(String query, double x, double y,  HashMap<String, String> param)  throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("telno", query);
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_NEAR_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
	
	/**
	 * Phone-number search with no spatial limit unless param adds one.
	 */
	public ResponseData queryByTelNo(String query, HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createQueryKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telno", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
				
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_BY_TELNO, map, userKey);
		
		ResponseData rd = makePOIResultData(base);
		
		return rd;		
	}
		
	/**
	 * Field names for the detail request. makeDetailPOIInfo reads the same five keys.
	 */
	private ArrayList<String> createDetailPOIKeyList()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("ID_MST_ADD");
		keyList.add("ID_POI");
		keyList.add("ADDCD");
		keyList.add("ADDNM");
		keyList.add("ADD_CONTENTS");
		
		return keyList;
	}
	
	/**
	 * Same header-then-rows handling as makePOIResultData, but each row becomes a DetailPOIInfo.
	 * An empty response gives null, and the list from the BaseXML loses its header entry.
	 */
	private ResponseData makeDetailPOIResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			DetailPOIInfo poiInfo = makeDetailPOIInfo(values);
			paramList.add(poiInfo);
		}
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	
	/**
	 * Copies only the keys that are present. All five values stay as strings, so nothing here can
	 * throw a parse error.
	 */
	private DetailPOIInfo makeDetailPOIInfo(HashMap<String, String> parsedData)
	{
		DetailPOIInfo detailPOIInfo = new DetailPOIInfo();
		
		if(parsedData.containsKey("ID_MST_ADD"))
		{
			detailPOIInfo.setIdMstAdd(parsedData.get("ID_MST_ADD"));
		}
		if(parsedData.containsKey("ID_POI"))
		{
			detailPOIInfo.setIdPoi(parsedData.get("ID_POI"));
		}
		if(parsedData.containsKey("ADDCD"))
		{
			detailPOIInfo.setAddCd(parsedData.get("ADDCD"));
		}
		if(parsedData.containsKey("ADDNM"))
		{
			detailPOIInfo.setAddNm(parsedData.get("ADDNM"));
		}
		if(parsedData.containsKey("ADD_CONTENTS"))
		{
			detailPOIInfo.setAddContents(parsedData.get("ADD_CONTENTS"));
		}
		
		return detailPOIInfo;
	}
	
	/**
	 * Looks up details for one POI id sent as "idpoi". Unlike the search methods it takes no extra
	 * map, so no other request parameter can be added.
	 */
	public ResponseData queryDetailPOI(String query) throws Exception
	{	
		ArrayList<String> queryKeyList = createDetailPOIKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idpoi", query);
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_DETAIL_POI, map, userKey);
		
		ResponseData rd = makeDetailPOIResultData(base);
		
		return rd;
	}
	
	/**
	 * Field names for the theme code list; makeThemeCodeInfo reads the same six keys.
	 */
	private ArrayList<String> createThemeCodeListKeyList()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		keyList.add("THCD");
		keyList.add("THID");
		keyList.add("LEVEL");
		keyList.add("THNM");
		keyList.add("IS_SHOW");
		keyList.add("DES");
		
		return keyList;
	}
	
	/**
	 * Same header-then-rows handling as makePOIResultData, producing ThemeCodeInfo rows.
	 */
	private ResponseData makeThemeCodeResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			ThemeCodeInfo themeCodeInfo = makeThemeCodeInfo(values);
			paramList.add(themeCodeInfo);
		}
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	
	/**
	 * Keeps LEVEL and IS_SHOW as strings rather than parsing them, so odd values pass through
	 * unchanged.
	 */
	private ThemeCodeInfo makeThemeCodeInfo(HashMap<String, String> parsedData)
	{
		ThemeCodeInfo themeCodeInfo = new ThemeCodeInfo();
		
		if(parsedData.containsKey("THCD"))
		{
			themeCodeInfo.setThCd(parsedData.get("THCD"));
		}
		if(parsedData.containsKey("THID"))
		{
			themeCodeInfo.setThId(parsedData.get("THID"));
		}
		if(parsedData.containsKey("LEVEL"))
		{
			themeCodeInfo.setLevel(parsedData.get("LEVEL"));
		}
		if(parsedData.containsKey("THNM"))
		{
			themeCodeInfo.setThNm(parsedData.get("THNM"));
		}
		if(parsedData.containsKey("IS_SHOW"))
		{
			themeCodeInfo.setIsShow(parsedData.get("IS_SHOW"));
		}
		if(parsedData.containsKey("DES"))
		{
			themeCodeInfo.setDes(parsedData.get("DES"));
		}
		
		return themeCodeInfo;
	}
	
	/**
	 * Takes no input and passes null as the parameter map, so getXML must accept a null map for
	 * this request kind. No user parameters can be sent.
	 */
	public ResponseData queryThemeCodeList() throws Exception
	{	
		ArrayList<String> queryKeyList = createThemeCodeListKeyList();
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.QUERY_THEME_CODE_LIST, null, userKey);
		
		ResponseData rd = makeThemeCodeResultData(base);
		
		return rd;
	}

	/**
	 * One key list shared by the four geocoding calls. It is the union of what makeAddressInfo,
	 * makeMainPOIInfo and makeAddressStepInfo read, so each request asks for fields that its own
	 * row builder ignores.
	 */
	private ArrayList<String> createGeocodingKeyList()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		
		keyList.add("DONG_CODE");
		keyList.add("ADDRESS");
		keyList.add("X");
		keyList.add("Y");
		keyList.add("POI_ADDRESS");
		keyList.add("POI_NAME");
		keyList.add("POI_DISTANCE");
		keyList.add("POI_NEWADDRESS");
		keyList.add("ID_POI");
		keyList.add("BADM");
		keyList.add("HADM");
		keyList.add("IS_MAIN");
		keyList.add("NAME");
		keyList.add("LEVEL");
		keyList.add("FULL_ADDR");
		
		return keyList;
	}
	
	/**
	 * Reads only DONG_CODE, ADDRESS, X and Y; any other key in the row is ignored. The coordinate
	 * rule is the same as in makePOIInfo: both keys are required, X is longitude and Y is
	 * latitude.
	 */
	private AddressInfo makeAddressInfo(HashMap<String, String> parsedData)
	{
		AddressInfo addrInfo = new AddressInfo();
		if(parsedData.containsKey("DONG_CODE"))
		{
			addrInfo.setDongCode(parsedData.get("DONG_CODE"));
		}
		if(parsedData.containsKey("ADDRESS"))
		{
			addrInfo.setAddress(parsedData.get("ADDRESS"));
		}
		if(parsedData.containsKey("X") && parsedData.containsKey("Y"))
		{
			String lonString = parsedData.get("X");
			String latString = parsedData.get("Y");
			
			float lon = Float.parseFloat(lonString);
			float lat = Float.parseFloat(latString);
			Coord coord = new Coord(lon, lat);
			addrInfo.setAddressCoord(coord);
		}
		
		return addrInfo;
	}
	
	/**
	 * Header-then-rows handling that turns each row into an AddressInfo. It serves geocode and
	 * addrToNaddr.
	 */
	private ResponseData makeAddrResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			AddressInfo addrInfo = makeAddressInfo(values);
			paramList.add(addrInfo);
		}
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}

	/**
	 * Unlike the other builders, it puts exactly one ReverseGeocodeInfo into the result list,
	 * however many rows arrive. The rows are sorted into two lists by the presence of ID_POI.
	 */
	private ResponseData makeRGeocodingResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		ArrayList<AddressInfo> addrList = new ArrayList<AddressInfo>();
		ArrayList<MainPOIInfo> poiList = new ArrayList<MainPOIInfo>();
		
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			// Example: five rows, two with ID_POI and three without, give poiCount 2 and addrCount
			// 3. Row order is kept inside each list.
			HashMap<String, String> values = valueList.get(i);
			
			// rows carrying a POI id are nearby POIs, the rest are addresses
			if(values.containsKey("ID_POI"))
			{
				MainPOIInfo poiInfo = makeMainPOIInfo(values);
				poiList.add(poiInfo);
			}
			else
			{
				AddressInfo addrInfo = makeAddressInfo(values);
				addrList.add(addrInfo);
			}
		}
		// The counts are taken from the finished lists, so they always match the lists stored next
		// to them. They can differ from the header's TOTALCOUNT and COUNT.
		ReverseGeocodeInfo rgeocodeInfo = new ReverseGeocodeInfo();
		rgeocodeInfo.setAddrCount(addrList.size());
		rgeocodeInfo.setPoiCount(poiList.size());
		rgeocodeInfo.setAddressInfoList(addrList);
		rgeocodeInfo.setPoiInfoList(poiList);
		paramList.add(rgeocodeInfo);
		
		
		// The header counts refer to the service's rows, while the ResultData list holds a single
		// ReverseGeocodeInfo, so count and the list size need not agree.
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	/**
	 * Builds a POI row of the reverse geocode response. POI_DISTANCE, X and Y are parsed as floats
	 * and throw NumberFormatException if they are not numeric.
	 */
	private MainPOIInfo makeMainPOIInfo(HashMap<String, String> parsedData)
	{
		MainPOIInfo poiInfo = new MainPOIInfo();
		if(parsedData.containsKey("POI_ADDRESS"))
		{
			poiInfo.setPoiAddress(parsedData.get("POI_ADDRESS"));
		}
		if(parsedData.containsKey("POI_NAME"))
		{
			poiInfo.setPoiName(parsedData.get("POI_NAME"));
		}
		if(parsedData.containsKey("ID_POI"))
		{
			poiInfo.setIdPoi(parsedData.get("ID_POI"));
		}
		if(parsedData.containsKey("POI_NEWADDRESS"))
		{
			poiInfo.setPoiNewaddress(parsedData.get("POI_NEWADDRESS"));
		}
		if(parsedData.containsKey("POI_DISTANCE"))
		{
			poiInfo.setPoiDistance(Float.parseFloat(parsedData.get("POI_DISTANCE")));
		}
		if(parsedData.containsKey("X") && parsedData.containsKey("Y"))
		{
			String lonString = parsedData.get("X");
			String latString = parsedData.get("Y");
			
			float lon = Float.parseFloat(lonString);
			float lat = Float.parseFloat(latString);
			Coord coord = new Coord(lon, lat);
			poiInfo.setPoiCoord(coord);
		}
		
		return poiInfo;
	}
	/**
	 * Builds one row of the step-wise geocode response. BADM, HADM, IS_MAIN, NAME, LEVEL and
	 * FULL_ADDR stay strings. The coordinate needs both X and Y, with X as longitude.
	 */
	private AddressStepInfo makeAddressStepInfo(HashMap<String, String> parsedData)
	{
		AddressStepInfo addrInfo = new AddressStepInfo();
		if(parsedData.containsKey("BADM"))
		{
			addrInfo.setBADM(parsedData.get("BADM"));
		}
		if(parsedData.containsKey("HADM"))
		{
			addrInfo.setHADM(parsedData.get("HADM"));
		}
		if(parsedData.containsKey("IS_MAIN"))
		{
			addrInfo.setIsMain(parsedData.get("IS_MAIN"));
		}
		if(parsedData.containsKey("NAME"))
		{
			addrInfo.setName(parsedData.get("NAME"));
		}
		if(parsedData.containsKey("LEVEL"))
		{
			addrInfo.setLevel(parsedData.get("LEVEL"));
		}
		if(parsedData.containsKey("FULL_ADDR"))
		{
			addrInfo.setFullAddr(parsedData.get("FULL_ADDR"));
		}
		if(parsedData.containsKey("X") && parsedData.containsKey("Y"))
		{
			String lonString = parsedData.get("X");
			String latString = parsedData.get("Y");
			
			float lon = Float.parseFloat(lonString);
			float lat = Float.parseFloat(latString);
			Coord coord = new Coord(lon, lat);
			addrInfo.setAddressCoord(coord);
		}
		
		return addrInfo;
	}
	/**
	 * Header-then-rows handling that turns each row into an AddressStepInfo; an empty response
	 * gives null.
	 */
	private ResponseData makeAddressStepResultData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			AddressStepInfo addrInfo = makeAddressStepInfo(values);
			paramList.add(addrInfo);
		}
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	
	/**
	 * Sends the address text as "addr" under the GEOCODE request kind. The rows become AddressInfo
	 * objects, and an empty query returns null before any request is made.
	 */
	public ResponseData geocode(String query, HashMap<String, String> param) throws Exception
	{	
		ArrayList<String> queryKeyList = createGeocodingKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("addr", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.GEOCODE, map, userKey);
		
		ResponseData rd = makeAddrResultData(base);
		
		return rd;
	}
		
	/**
	 * Has no empty-input guard because the inputs are primitive floats. They are sent with
	 * String.valueOf(float), so 127.5f becomes "127.5". The response goes through
	 * makeRGeocodingResultData, whose result list holds one ReverseGeocodeInfo.
	 */
	public ResponseData rgecode(float x, float y, HashMap<String, String> param) throws Exception
	{	
		ArrayList<String> queryKeyList = createGeocodingKeyList();
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.RGEOCODE, map, userKey);
		
		ResponseData rd = makeRGeocodingResultData(base);
		
		return rd;
	}
	
	/**
	 * Builds the same request map as geocode and uses the same row builder. Only the ADDR_TO_NADDR
	 * constant differs, so any difference in the output comes from the service.
	 */
	public ResponseData addrToNaddr(String query, HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = createGeocodingKeyList();
		
		if(query == null || query.length() == 0) 
		{
			return null;
		}
				
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("addr", query);
		
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.ADDR_TO_NADDR, map, userKey);
		
		ResponseData rd = makeAddrResultData(base);
		
		return rd;
	}
	
	/**
	 * Takes every request value from param. With a null param an empty map is sent, and the
	 * request still goes out.
	 */
	public ResponseData geocodeByStep(HashMap<String, String> param) throws Exception
	{	
		ArrayList<String> queryKeyList = createGeocodingKeyList();
						
		HashMap<String, String> map = new HashMap<String, String>();
				
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.GEOCODE_BY_STEP, map, userKey);
		
		ResponseData rd = makeAddressStepResultData(base);
		
		return rd;
	}
	
	/**
	 * Field names for coordinate conversion; makeConvertCoordInfo reads all three.
	 */
	private ArrayList<String> createConvertCoordKeyList()
	{
		ArrayList<String> keyList = new ArrayList<String>();
		
		keyList.add("COORDTYPE");
		keyList.add("X");
		keyList.add("Y");
		
		return keyList;
	}
	
	/**
	 * Keeps COORDTYPE as a string. X and Y become a Coord only when both are present, with X first
	 * as in the other builders.
	 */
	private CoordInfo makeConvertCoordInfo(HashMap<String, String> parsedData)
	{
		CoordInfo coordInfo = new CoordInfo();
		if(parsedData.containsKey("COORDTYPE"))
		{
			coordInfo.setCoordType(parsedData.get("COORDTYPE"));
		}
		if(parsedData.containsKey("X") && parsedData.containsKey("Y"))
		{
			String lonString = parsedData.get("X");
			String latString = parsedData.get("Y");
			
			float lon = Float.parseFloat(lonString);
			float lat = Float.parseFloat(latString);
			Coord coord = new Coord(lon, lat);
			coordInfo.setCoord(coord);
		}
		return coordInfo;
	}
	
	/**
	 * Header-then-rows handling that turns each row into a CoordInfo.
	 */
	private ResponseData makeConvertCoordData(BaseXML xml) throws SearchException
	{
		ArrayList<HashMap<String, String>> valueList = xml.getReturnValue();
		ArrayList<Object> paramList = new ArrayList<Object>();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = valueList.remove(0);
		int valueSize = valueList.size();
		for(int i=0; i<valueSize; i++)
		{
			HashMap<String, String> values = valueList.get(i);
			CoordInfo coordInfo = makeConvertCoordInfo(values);
			paramList.add(coordInfo);
		}
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, paramList));
	}
	
	/**
	 * Handles the route response. The BaseXML must really be a SearchRoute, or the cast throws
	 * ClassCastException. Its first route value must be the string header map. The remaining
	 * values are passed to ResultData unchanged, without any row conversion, so their types are
	 * whatever SearchRoute produced.
	 */
	@SuppressWarnings("unchecked")
	private ResponseData makeSearchRouteData(BaseXML xml) throws SearchException
	{
		SearchRoute route = (SearchRoute) xml;
		ArrayList<Object> valueList = route.getRouteValue();
		
		if(valueList.size() == 0)
		{
			return null;
		}
		
		HashMap<String, String> common = (HashMap<String, String>) valueList.remove(0);
		
		int totalCount = -1;
		int count = -1;
		if(common.containsKey("TOTALCOUNT"))
		{
			totalCount = Integer.parseInt(common.get("TOTALCOUNT"));
		}
		if(common.containsKey("COUNT"))
		{
			count = Integer.parseInt(common.get("COUNT"));
		}
		
		return setCommonInfo(common, new ResultData(totalCount, count, valueList));
	}

	/**
	 * Sends both coordinate type codes as decimal strings, for example 4 becomes "4". It has no
	 * param argument and does not check that the two types differ.
	 */
	public ResponseData convertCoord(float x, float y, int inCoordType, int outCoordType) throws Exception
	{
		ArrayList<String> queryKeyList = createConvertCoordKeyList();
				
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("x", String.valueOf(x));
		map.put("y", String.valueOf(y));
		map.put("inCoordType", String.valueOf(inCoordType));
		map.put("outCoordType", String.valueOf(outCoordType));
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.CONVERT_COORD, map, userKey);
		
		ResponseData rd = makeConvertCoordData(base);
		
		return rd;
	}
	
	/**
	 * Passes an empty key list, because the route response is read through getRouteValue rather
	 * than by field name. Start and end points go under upper-case SX, SY, EX and EY as float
	 * strings. Because param is merged after them, it can replace any of the four.
	 */
	public ResponseData searchRoute(float startLon, float startLat, float endLon, float endLat,HashMap<String, String> param) throws Exception
	{
		ArrayList<String> queryKeyList = new ArrayList<String>();
				
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("SX", String.valueOf(startLon));
		map.put("SY", String.valueOf(startLat));
		map.put("EX", String.valueOf(endLon));
		map.put("EY", String.valueOf(endLat));
		
		if(param != null)
		{
			map.putAll(param);
		}
		
		XMLFactory factory = XMLFactory.getInstance();
		BaseXML base = factory.getXML(queryKeyList, XMLFactory.SEARCH_ROUTE, map, userKey);
		ResponseData rd = makeSearchRouteData(base);
		
		return rd;
	}
}
