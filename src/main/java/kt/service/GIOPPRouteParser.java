package kt.service;

import java.util.ArrayList;
import java.util.HashMap;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a route search reply. It collects the BUS, SUBWAY, BOTH and RECOMMEND groups
 * into one PRouteInfoList. It also keeps the common tags (COUNT, ID, ERRCD and so on) in a map
 * keyed by tag name.
 */
public class GIOPPRouteParser extends DefaultHandler {
	
	//파싱값 리턴을 위한 리스트
	ArrayList<Object> parsedValue = new ArrayList<Object>();
	
	//공용 데이터 저장 클래스
	HashMap<String, String> commonInfo = new HashMap<String, String>();

	//노드 정보들을 담은 리스트
	ArrayList<StationNode> stationList = new ArrayList<StationNode>();
	//길안내정보를 담은 리스트
	ArrayList<PRouteGuide> routeGuide = new ArrayList<PRouteGuide>();
	//버스,지하철,환승,추천 경로정보를 담은 리스트
	ArrayList<PRouteInfo> routeInfoList = new ArrayList<PRouteInfo>();
	
	//방법별 경로 정보를 담은 맵
	HashMap<Integer, ArrayList<Coord>> methodMap = new HashMap<Integer, ArrayList<Coord>>();	
	//버텍스 좌표리스트
	ArrayList<Coord> temporaryCoordList = null;
	//임시 좌표 정보
	Coord temporaryCoord = null;
	//임시 노드 정보
	StationNode temporaryStationNode = null;
	//임시 길안내 정보
	PRouteGuide temporaryRouteGuide = null;
	//현재 파싱중인 태그명
	String currentTag = null;
	
	//현재 태그 값
	StringBuffer currentTagValue = null;
	
	//공통데이터 확인
	boolean isCommonDataParse = false;
	
	//현재경로 고유번호
	int currentNo = 1;
	int currentType = -1;
	
	//유의미한 태그 키 리스트
	ArrayList<String> keyList = null;
	/**
	 * Text of these tags goes into commonInfo. NO is in both lists, so one tag can start both
	 * kinds of capture at once.
	 */
	ArrayList<String> commonKey = null;
	
	//구분값
	boolean isParse = false;
	
	//버스, 지하철, 환승, 추천인지 구분값
	boolean isParseToBus = false;
	boolean isParseToSubway = false;
	boolean isParseToBoth = false;
	boolean isParseToRecommend = false;
	
	//경로정보 파싱인지
	boolean isParseToRoute = false;
	//좌표->길안내 정보 파싱인지
	boolean isParseToDisplay = false;
	//하나의 경로블록 파싱인지
	boolean isParseToMethod = false;
	//좌표->노드 정보 파싱인지
	boolean isParseToNode = false;
	//좌표->버텍스 정보 파싱인지
	boolean isParseToVertex = false;
	//좌표->길안내 파싱인지 
	boolean isParseToRg = false;
	//구간정보 시작인지 끝인지
	boolean isParseToDatagroup = false;
	
	//경로찾기 총시간, 거리, 방법
	float totalTime = 0;
	float totalDistance = 0;
	int rgCount = 0;
	int linkCount = 0;
	int methodNo = 1;
	int coordType = -1;
	
	//하나의 경로정보로 구성된 객체
	PRouteInfo routeInfoObj = new PRouteInfo();
	
	//경로 전체 좌표 범위
	Bounds routeMBR = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
	
	//경로 전체 결과
	PRouteInfoList pRouteInfoResult = new PRouteInfoList();
		
	String linkVer = null;
	
	//생성자
	public GIOPPRouteParser() {		
		//키값 리스트 설정
		keyList = new ArrayList<String>();
		keyList.add("BUS");
		keyList.add("SUBWAY");
		keyList.add("BOTH");
		keyList.add("RECOMMEND");
		keyList.add("NO");
		keyList.add("ROUTE");
		keyList.add("RG");
		keyList.add("DISTANCE");
		keyList.add("RGTYPE");
		keyList.add("METHODTYPE");
		keyList.add("DISTANCETYPE");
		keyList.add("STARTNAME");
		keyList.add("LANENAME");
		keyList.add("ENDNAME");
		keyList.add("CHARGE");
		keyList.add("TOTALDISTANCE");
		keyList.add("RGCOUNT");
		keyList.add("TOTALTIME");
		keyList.add("SUBWAYNUM");
		keyList.add("BUSNUM");
		keyList.add("DISPLAY");
		keyList.add("METHODCOUNT");
		keyList.add("STATION");
		keyList.add("STATIONCOUNT");
		keyList.add("NODE");
		keyList.add("NAME");
		keyList.add("STATIONTYPE");
		keyList.add("MBR_XMAX");
		keyList.add("MBR_YMAX");
		keyList.add("MBR_XMIN");
		keyList.add("MBR_YMIN");
		keyList.add("METHOD");
		keyList.add("VERTEXCOUNT");
		keyList.add("VERTEX");	
		keyList.add("X");
		keyList.add("Y");
		keyList.add("TYPE");
		keyList.add("COORDTYPE");
		keyList.add("RESULTCOUNT");
		keyList.add("DATA");
		keyList.add("DATAS");
				
		//공통데이터 키
		commonKey = new ArrayList<String>();
		commonKey.add("TOTALCOUNT");
		commonKey.add("COUNT");
		commonKey.add("ID");
		commonKey.add("ERRCD");
		commonKey.add("NO");
		commonKey.add("ERRMS");
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		//태그명 저장
		localName = localName.toUpperCase();
		
		//현재 파싱중인 태그가 유의미한 태그 리스트에 포함된 경우
		if(keyList.contains(localName)) {
			//현재 파싱중인 태그 설정
			currentTag = localName;
			//파싱 시작 설정
			isParse = true;			
			//현재 태그 값 저장 StringBuffer 생성
			currentTagValue = new StringBuffer();
		}
		
		//공통데이터 파싱
		if(commonKey.contains(localName)) {
			//현재 파싱중인 태그 설정
			currentTag = localName;
			//파싱 시작 설정
			isCommonDataParse = true;
			//현재 태그 값 저장 StringBuffer 생성
			currentTagValue = new StringBuffer();			
		}
		
		if(localName.equalsIgnoreCase("bus")){
			//BUS 시작
			isParseToBus = true;
			
			// routeInfoList is set to null when a group closes, so each group starts with a list
			// of its own here.
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
			
		} else if(localName.equalsIgnoreCase("subway")) {
			//SUBWAY 시작
			isParseToSubway = true;
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
			
		} else if(localName.equalsIgnoreCase("both")) {
			//BOTH 시작
			isParseToBoth = true;
			
			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
			
		} else if(localName.equalsIgnoreCase("recommend")) {
			//RECOMMEND 시작
			isParseToRecommend = true;

			if(routeInfoList == null) {
				routeInfoList = new ArrayList<PRouteInfo>();
			}
			
		} else if(localName.equalsIgnoreCase("route")) {
			isParseToRoute = true;
		} else if(localName.equalsIgnoreCase("display")) {
			isParseToDisplay = true;
		} else if(localName.equalsIgnoreCase("rg")) {
			isParseToRg = true;
		} else if(localName.equalsIgnoreCase("node")) {
			isParseToNode = true;
		} else if(localName.equalsIgnoreCase("method")) {
			isParseToMethod = true;
		} else if(localName.equalsIgnoreCase("vertex")) {
			isParseToVertex = true;
			
			// The list is set to null after each DATA inside METHOD, so the next vertex block
			// starts a fresh one.
			if(temporaryCoordList == null) {
				temporaryCoordList = new ArrayList<Coord>();
			}
			
		} else if(localName.equalsIgnoreCase("no")){						
			
			// routeInfoObj is set to null when a route's DATA closes. NO must come before a
			// route's fields so they have an object to land in.
			if(routeInfoObj == null)
				routeInfoObj = new PRouteInfo(); 
			
		} else if(localName.equalsIgnoreCase("data")){
						
			// Which object a DATA starts depends on the enclosing block. RG is checked first, then
			// VERTEX, then NODE.
			if(isParseToRg == true) {
				//좌표 객체 생성
				temporaryCoord = new Coord(0,0); 	
				//길안내 좌표 정보 생성
				temporaryRouteGuide = new PRouteGuide();
			} else if(isParseToVertex) {
				//좌표 객체 생성
				temporaryCoord = new Coord(0,0);
			} else if(isParseToNode) {
				//노드 객체 생성
				temporaryStationNode = new StationNode();	
				//좌표 객체 생성
				temporaryCoord = new Coord(0,0);
			} 			
						
		} else if(localName.equalsIgnoreCase("datas")){
			isParseToDatagroup = true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		//파싱중인 경우에만 처리
		if(isParse == true || isCommonDataParse == true) {
			//수신된 문자열 값 임시 저장
			String str = new String(ch,start, length);
			
			//공백이 아닌 경우에만 값 설정
			// Chunks are kept as received; the whole value is trimmed when the tag closes.
			if (str != null && str.length() > 0) {
				currentTagValue.append(str);
			}			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		//파싱된 문자열 할당
		String currentValue = null;
		// The buffer is null for tags in neither key list, so currentValue stays null and every
		// value branch below skips.
		if(currentTagValue != null)
			currentValue = currentTagValue.toString().trim();
		
		// Closing a group hands its list to the result and resets numbering, so each group's
		// routes are numbered from 1.
		if(localName.equalsIgnoreCase("bus")) {
			//BUS 끝
			isParseToBus = false;
			//현재고유번호 초기화
			currentNo = 1;
			//버스 정보를 버스 리스트에 할당
			pRouteInfoResult.setBusInfo(routeInfoList);
			//BUS 정보 해제
			routeInfoList = null;
		} else if(localName.equalsIgnoreCase("subway")) {
			//SUBWAY 끝
			isParseToSubway = false;
			//현재고유번호 초기화
			currentNo = 1;
			//지하철 정보를 지하철 리스트에 할당
			pRouteInfoResult.setSubwayInfo(routeInfoList);
			//SUBWAY 정보 해제
			routeInfoList = null;
		} else if(localName.equalsIgnoreCase("both")) {
			//BOTH 끝
			isParseToBoth = false;
			//현재고유번호 초기화
			currentNo = 1;
			//환승 정보를 환승 리스트에 할당
			pRouteInfoResult.setBothInfo(routeInfoList);
			//BOTH 정보 해제
			routeInfoList = null;
		} else if(localName.equalsIgnoreCase("recommend")) {
			//RECOMMEND 끝
			isParseToRecommend = false;
			//현재고유번호 초기화
			currentNo = 1;
			//추천 정보를 추천 리스트에 할당
			pRouteInfoResult.setRecommendInfo(routeInfoList);
			//RECOMMEND 정보리스트 해제
			routeInfoList = null;
		} else if(localName.equalsIgnoreCase("route")) {
			isParseToRoute = false;
			//경로정보 MBR 할당
			routeInfoObj.setRouteMBR(routeMBR);
			routeMBR = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
		} else if(localName.equalsIgnoreCase("display")) {
			isParseToDisplay = false;
		} else if(localName.equalsIgnoreCase("rg")) {
			isParseToRg = false;
		} else if(localName.equalsIgnoreCase("node")) {
			isParseToNode = false;
		} else if(localName.equalsIgnoreCase("method")) {
			isParseToMethod = false;
			// Method numbering restarts at 1 for every METHOD block.
			methodNo = 1;
		} else if(localName.equalsIgnoreCase("vertex")) {
			isParseToVertex = false;
		} else if(localName.equalsIgnoreCase("x")) {
			//좌표-x값 처리
			if(currentValue != null && currentValue.length() > 0) {
				// X and Y come as separate tags, so each adds one axis with the other at zero.
				temporaryCoord.add(Float.parseFloat(currentValue), 0);
			}			
		} else if(localName.equalsIgnoreCase("y")) {
			//좌표-y값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryCoord.add(0, Float.parseFloat(currentValue));
			}			
		} else if(localName.equalsIgnoreCase("coordtype")) {
			if(currentValue != null && currentValue.length() > 0) {
				coordType = Integer.parseInt(currentValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_xmax")) {
			//MBR_XMAX값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeMBR.right = Float.parseFloat(currentValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_ymax")) {
			//MBR_YMAX값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeMBR.top = Float.parseFloat(currentValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_xmin")) {
			//MBR_XMIN값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeMBR.left = Float.parseFloat(currentValue);
			}
		} else if(localName.equalsIgnoreCase("mbr_ymin")) {
			//MBR_YMIN값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeMBR.bottom = Float.parseFloat(currentValue);
			}
		} else if(localName.equalsIgnoreCase("distance")) {
			//DISTANCE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setDistance(Integer.parseInt(currentValue));
			}
		}  else if(localName.equalsIgnoreCase("rgtype")) {
			//RGTYPE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setRgType(Integer.parseInt(currentValue));
			}			
		} else if(localName.equalsIgnoreCase("methodtype")) {
			//METHODTYPE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setMethodType(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("distancetype")) {
			//DISTANCETYPE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setDistanceType(Integer.parseInt(currentValue));
			} 
		} else if(localName.equalsIgnoreCase("startname")) {
			//STARTNAME값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setStartName(currentValue);
			}
		} else if(localName.equalsIgnoreCase("lanename")) {
			//LANENAME값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setLaneName(currentValue);
			}
		} else if(localName.equalsIgnoreCase("endname")) {
			//ENDNAME값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryRouteGuide.setEndName(currentValue);
			}		
		} else if(localName.equalsIgnoreCase("charge")) {
			//CHARGE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setCharge(Integer.parseInt(currentValue));
			}			
		} else if(localName.equalsIgnoreCase("totaldistance")) {
			//TOTALDISTANCE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setTotalDistance(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("rgcount")) {
			//RGCOUNT값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setRgCount(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("totaltime")) {		
			//TOTALTIME값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setTotalTime(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("subwaynum")) {	
			//SUBWAYNUM값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setSubwayNum(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("busnum")) {
			//BUSNUM값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setBusNum(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("methodcount")) {
			//METHODCOUNT값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setMethodCount(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("stationcount")) {	
			//STATIONCOUNT값 처리
			if(currentValue != null && currentValue.length() > 0) {
				routeInfoObj.setStationCount(Integer.parseInt(currentValue));
			}
		} else if(localName.equalsIgnoreCase("name")) {
			//NAME값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryStationNode.setName(currentValue);
			}			
		} else if(localName.equalsIgnoreCase("stationtype")) {
			//STATIONTYPE값 처리
			if(currentValue != null && currentValue.length() > 0) {
				temporaryStationNode.setStationType(Integer.parseInt(currentValue));
			}			
		} else if(localName.equalsIgnoreCase("resultcount")) {
			if(currentValue != null && currentValue.length() > 0) {
				// The count goes to whichever group is open, checked in the order bus, subway,
				// recommend, both.
				if(isParseToBus) {
					//버스 정보 갯수 
					pRouteInfoResult.setBusCount(Integer.parseInt(currentValue));
				} else if(isParseToSubway) {
					//지하철 정보 갯수
					pRouteInfoResult.setSubwayCount(Integer.parseInt(currentValue));
				} else if(isParseToRecommend) {
					//추천 정보 갯수
					pRouteInfoResult.setRecommendCount(Integer.parseInt(currentValue));
				} else if(isParseToBoth) {
					//환승 정보 갯수 처리
					pRouteInfoResult.setBothCount(Integer.parseInt(currentValue));
				}
			}		
		} else if(localName.equalsIgnoreCase("data")) {			
			// On closing DATA, the innermost open block decides the meaning: RG makes a guide
			// entry, NODE a station, VERTEX one coordinate, and METHOD one numbered coordinate
			// list. Any other DATA outside DISPLAY and ROUTE completes a whole route.
			if(isParseToRg == true) {
				
				if(temporaryRouteGuide != null) {
				
					//길안내 정보 생성 완료	 -> 길안내 좌표리스트에 삽입
					temporaryRouteGuide.setRgCoord(temporaryCoord);
					//임시 길안내 정보를 길안내 리스트에 추가
					routeGuide.add(temporaryRouteGuide);
					//임시 길안내 정보 초기화
					temporaryRouteGuide = null;
					//좌표 정보 초기화
					temporaryCoord = null;
				}							
			} else if(isParseToNode == true) {
				
				if(temporaryStationNode != null) {
					
					//노드 정보 생성 완료
					temporaryStationNode.setNodeCoord(temporaryCoord);
					//임시 노드 정보를 노드 리스트에 추가
					stationList.add(temporaryStationNode);
					//임시 노드 정보 초기화
					temporaryStationNode = null;
					//좌표 초기화
					temporaryCoord = null;
				}				
			} else if(isParseToVertex) {
				
				if(temporaryCoord != null) {
					
					//처리된 좌표 객체 리스트에 추가
					temporaryCoordList.add(temporaryCoord);
					//좌표 정보 초기화
					temporaryCoord = null;
				}				
			} else if(isParseToMethod) {
				
				// Each DATA closing inside METHOD stores its vertex list under the current number.
				// Three such DATA blocks give keys 1, 2 and 3.
				if(temporaryCoordList != null) 
					methodMap.put(methodNo, temporaryCoordList);					
				
				temporaryCoordList = null;
				methodNo ++;
			} else if(!isParseToDisplay && !isParseToRoute && routeInfoObj != null) {
								
				//방법별 경로 맵 할당
				routeInfoObj.setMethodMap(methodMap);	
				
				//사용완료된 methodMap 새생성
				methodMap = new HashMap<Integer, ArrayList<Coord>>();
				routeInfoObj.setRouteGuideList(routeGuide);
				routeGuide = new ArrayList<PRouteGuide>();
				routeInfoObj.setStationNodeList(stationList);
				stationList = new ArrayList<StationNode>();
				routeInfoObj.setCoordType(coordType);
			
				// The route type is 1 for bus, 2 for subway, 3 for both and 4 for recommend.
				// currentNo gives the position within the group, so the third bus route gets 3.
				if(isParseToBus == true) {
					//경로정보 타입-버스
					routeInfoObj.setRouteInfoType(PRouteInfo.BUS);  						
					//버스 결과 고유번호 등록
					routeInfoObj.setRouteResultNo(currentNo);
					//완료된 버스 길안내 리스트에 추가
					routeInfoList.add(routeInfoObj);
					//현재고유번호 증가
					currentNo++;
																		
				} else if(isParseToSubway == true) {
					//경로정보타입-지하철
					routeInfoObj.setRouteInfoType(PRouteInfo.SUBWAY);					
					//지하철 결과 고유번호 등록
					routeInfoObj.setRouteResultNo(currentNo);
					//완료된 지하철 길안내 리스트에 추가
					routeInfoList.add(routeInfoObj);	
					//현재고유번호 증가
					currentNo++;
																											
				} else if(isParseToRecommend == true) {
					//경로정보타입-추천
					routeInfoObj.setRouteInfoType(PRouteInfo.RECOMMEND);
					//추천결과 고유번호 등록
					routeInfoObj.setRouteResultNo(currentNo);
					//완료된 추천 길안내 리스트에 추가
					routeInfoList.add(routeInfoObj);		
					//현재고유번호 증가
					currentNo++;
																							
				} else if(isParseToBoth == true) {
					//경로정보타입-환승
					routeInfoObj.setRouteInfoType(PRouteInfo.BOTH);					
					//환승결과 고유번호 등록
					routeInfoObj.setRouteResultNo(currentNo);
					//완료된 환승 길안내 리스트에 추가
					routeInfoList.add(routeInfoObj);		
					//현재고유번호 증가
					currentNo++;
				} 
						
				// Cleared so that the next NO tag creates a new route object.
				if(routeInfoObj != null) {
					
					//기존 경로정보 객체 초기화
					routeInfoObj = null;			
				}				
			}	
		} else if(localName.equalsIgnoreCase("datas")) {			
			isParseToDatagroup = false;
		} else if(localName.equalsIgnoreCase("resdata")) {
			//리턴값에 경로검색 결과 할당
			parsedValue.add(pRouteInfoResult);
		}
		
		//구간 파싱 끝
		if(isParse == true) {
			isParse = false;
		}
		
		if(isCommonDataParse == true) {
			// The value is stored under the tag name, so a repeated common tag such as NO keeps
			// only its last value.
			commonInfo.put(currentTag, currentTagValue.toString().trim());
			isCommonDataParse = false;
		}
		
		//값 저장을 위한 currentTagValue 삭제
		if(currentTagValue != null) {
			// The buffer is dropped at every closing tag. A tag's text is therefore captured only
			// until the next child tag closes.
			currentTagValue = null;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		//공통 데이터 리턴값에 추가
		parsedValue.add(0, commonInfo);		
		//리스트 크기 조절
		parsedValue.trimToSize();
		
		//리스트 비우기
		keyList = null;
		currentTag = null;
	}

	/**
	 * Holds the common-data map first and the route result after it. It is complete only once
	 * parsing has ended.
	 */
	public ArrayList<Object> getReturnValue() {
		return parsedValue;
	}
}
