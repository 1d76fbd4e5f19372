package beldatro.android.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import beldatro.android.map.overlay.Overlay;
import beldatro.android.network.DownloadManager;
import beldatro.android.network.MapManager;
import beldatro.android.network.coordconvert.CoordConversion;
import beldatro.android.network.coordconvert.CoordConversionFactory;
import beldatro.android.network.coordconvert.DPoint;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;
import beldatro.android.utils.Projection;

/**
 * <!-- BeldaTro -->
 * <ul>
 * <li>BeldaTro Class
 * <li>BeldaTro SDK Main 
 * </ul>
 */
public class KMap extends View{

	/** 기본지도 - 일반도. */
	public static final int ROAD_MAP = 0;

	/** 기본지도 - 위성(일반) . */
	public static final int SATELLITE_MAP = 1;

	/** 기본지도 - 하이브리드(일반). */
	public static final int HYBRID_MAP = 2;

	/** 확장지도 - 교통. */
	public static final int TRAFFIC_MAP = 3;

	/**  확장지도 - 선거. */
	public static final int ELECTION_MAP = 4;

	/**  확장지도 - 지적. */
	public static final int CADASTRAL_MAP = 5;

	/**  지도 타일 해상도. */
	public static final int NORMAL_SMALL_FONT = 1000;

	/**  지도 타일 해상도. */
	public static final int NORMAL_BIC_FONT = 1001;

	/**  지도 타일 해상도. */
	public static final int HD_RESOLUTION = 1002;

	/** The common utils. */
	public CommonUtils commonUtils;

	/**  지도 매니저 . */
	private MapManager mapManagerBase;

	/**  Download Manager. */
	private DownloadManager downloadManager;

	/** 기본 지도 타일 리소스 정보 . . */
	private TileMapResourceInfo currentBaseTileInfo;

	/**  확장지도 타일 리소스 정보. */
	private TileMapResourceInfo currentExtensionTileInfo;
	
	
	private TileMapResourceInfo tileInfoRoadMap;
	
	
	private TileMapResourceInfo tileInfoSatelliteMap;
	
	
	private TileMapResourceInfo tileInfoHybridMap;
	
	
	private TileMapResourceInfo tileInfoTrafficMap;
	
	
	private TileMapResourceInfo tileInfoElectionMap;
	
	
	private TileMapResourceInfo tileInfoCadastralMap;

	/** 현재 기본지도 타입. */
	private int currentMapType = ROAD_MAP;

	/** 현재 확장지도 타입. */
	private int currentExtensionType = TRAFFIC_MAP;

	/** 교통 지도 사용여부. */
	private boolean isTraffic = false;

	/** 선거 지도 사용여부. */
	private boolean isElection = false;

	/** 지적 지도 사용여부. */
	private boolean isCadastral;

	/**  확장지도 상단 표출여부. */
	private boolean isExtensionMapUpper = false;

	/** 확장지도 사용여부. */
	private boolean isExtensionMap = false;

	/** The measurable object. */
	private MeasurableObject measurableObject;

	/** The unit per pixel multiplier. */
	private float unitPerPixelMultiplier = 1;

	/** The map size multiplire. */
	private int mapSizeMultiplire = 1;

	/**
	 * 현재 Tile 이미지 사이즈.
	 *  ResizedMapSize = mapsize * mapSizeMultiplire
	 */
	private int resizedMapSize = 256;

	/** 현재 해상도 설정. */
	private int currentResolution = NORMAL_SMALL_FONT;

	/**  Tile 이미지 기본 사이즈. */
	private int mapsize = 256;

	/** 지도 줌 레벨. */
	private int currentZoomlevel = 10;

	/**  한 픽셀당 좌표. */
	private float UnitsPerPixel = 8;

	/** The scale point. */
	private float scalePoint = 1;

	/** The pre distance. */
	private double preDistance = 0;

	/** The context. */
	private Context mContext = null;

	/** 애니메이션 사용여부. */
	private boolean isZoomAnimation = false;

	/** ViewSize(지도 중심 연산 제외). */
	private int viewSize;

	/** 현재 지도 중심점. */
	private Coord currentMapCenter = new Coord(957097.7f, 1943966);

	/** 기본지도 중심. */
	private Coord defaultMapCenter = new Coord(957097.7f, 1943966);

	/** cache 저장 위치 true - 외부 false - 내부. */
	private boolean isSDCardCache = true;

	/** 빠른 로딩을 위한 로컬 캐쉬 기능 . */
	private boolean isLocalCache = true;

	/**  기본 지도 Tile Objects. */
	private Pixel[][] baseMapTiles = null;

	/**  기본 지도 시작. */
	private Pixel baseOriTile = null;

	/**  기본 지도 끝. */
	private Pixel baseBndTile = null;

	/**  확장 지도 Tile Objects. */
	private Pixel[][] extensionTiles = null;

	/**  확장 지도 시작. */
	private Pixel extensionOriTile = null;

	/**  확장 지도 끝. */
	private Pixel extensionBndTile = null;

	/**  현재 화면 중심점 (타일 인덱스). */
	private Pixel centerPoint = null;

	/** 좌측상단 타일 인덱스. */
	private Pixel originPoint = null;

	/**  우측하단 타일 인덱스 . */
	private Pixel boundPoint = null;

	/**  전제지도 최대 타일 인덱스. */
	private Pixel maxMapTileIndex;

	/** 전제 지도 최대 경계값(인터넷 지도 기준) . */
	private Bounds maxMapBoundary;

	/**  현재지도 경계값. */
	private Bounds currentMapBoundary;

	/**  이동 지도 박스. */
	private Bounds moveMapBoundary;

	/**  내 위치 정보. */
	private UserLocation userLocation;

	/**  이동 여부. */
	private boolean isMoving = false;

	/**  관성 여부. */
	private boolean isFling = false;

	/**  지도 draw . */
	private boolean isDrawing = false;

	/**  멀티 터치 여부. */
	private boolean isMultiTouch = false;

	/**  Drag 여부. */
	private boolean isDrag = false;

	/**  마우스 다운 여부. */
	private boolean isDown = false;

	/**  롱터치 여부. */
	private boolean isLongTouch = false;

	/**  지도 초기화 여부. */
	private boolean isInitialized = false;

	/**  경계값 변화 여부. */
	private boolean isBoundChanged = false;

	/** The cache clear type. */
	private int cacheClearType = 0;

	/**  기본 Paint. */
	private Paint defaultPaint;

	/**  Fling Animation. */
	private FlingAnimation flingAnimation;

	/**  Move Animation. */
	private MoveAnimation moveAnimation;

	/**  Zoom Animation. */
	private ZoomAnimation zoomAnimation;

	/**  InitializeThread. */
	private InitializeThread initializeThread;

	/**  Selected Angle. */
	private MapCoreAngleController angleController;

	/**  좌표 변환. */
	private Projection projection = new ProjectionImplement();

	/** The handler. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 0 redraw, 1 toast with text in obj, 2 double tap, 3 long press, 4 fling with
			// velocity in arg1/arg2, 101 fit to the Bounds in obj.
			switch (msg.what) {
				// onDraw
				case 0: {
					// Queued redraws are dropped while a drag, fling, move, zoom, pinch or draw is
					// in progress. Those paths invalidate on their own.
					if (!isMoving && !isFling && !isDrag && !isZoomAnimation && !isMultiTouch && !isDrawing) {
						refreshMap();
					}
				}
					break;
				// 메시지 표출
				case 1: {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
					break;
				// Double Touch
				case 2: {
					touchEventDoubleTouch((MotionEvent) msg.obj);
				}
					break;
				// LongTouch InfoWindow
				case 3: {
					touchEventLongTouch((MotionEvent) msg.obj);
				}
					break;
				// fling
				case 4: {
					int x = msg.arg1;
					int y = msg.arg2;
					touchEventFling(x, y);
				}
					break;
				// 경계이동
				case 101: {
					Bounds bounds = (Bounds) msg.obj;
					setZoomToExtent(bounds);
				}
					break;
			}
		}
	};

	// 초기화
	/**
	 * Instantiates a new k map.
	 *
	 * @param context 엑티비티
	 * @param appID kt map key
	 * @param userKey the user key
	 */
	public KMap(Context context, String appID, String userKey) {
		super(context);
		this.mContext = context;
		// This constructor always uses the common auth type.
		init(appID, userKey, "auth_common");
	}

	/**
	 * Instantiates a new k map.
	 *
	 * @param context 엑티비티
	 * @param attrs  the attrs
	 */
	public KMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if (attrs != null) {
			String userKey = null;
			String authType = null;
			String appid = null;
			int size = attrs.getAttributeCount();
			for (int i = 0; i < size; i++) {
				// Attribute names match case-insensitively, and a later entry overrides an earlier
				// one.
				if (attrs.getAttributeName(i).equalsIgnoreCase("userKey")) {
					userKey = attrs.getAttributeValue(i);
				}
				if (attrs.getAttributeName(i).equalsIgnoreCase("appID")) {
					appid = attrs.getAttributeValue(i);
				}
				// 인증 타입 사용 or NULL값 대비
				if (appid != null && appid.length() > 0) {
					authType = "auth_common";
				}
				else {
					authType = "auth_inner";
				}
			}

			// Init runs only when attributes are given. Without them the map never initializes.
			this.init(appid, userKey, authType);
		}

	}

	/**
	 * Instantiates a new k map.
	 *
	 * @param context 엑티비티
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public KMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		if (attrs != null) {
			String userKey = null;
			String authType = null;
			String appid = null;
			int size = attrs.getAttributeCount();
			for (int i = 0; i < size; i++) {
				if (attrs.getAttributeName(i).equalsIgnoreCase("userKey")) {
					userKey = attrs.getAttributeValue(i);
				}
				if (attrs.getAttributeName(i).equalsIgnoreCase("appID")) {
					appid = attrs.getAttributeValue(i);
				}
				// 인증 타입 사용 or NULL값 대비
				if (appid != null && appid.length() > 0) {
					authType = "auth_common";
				}
				else {
					authType = "auth_inner";
				}
			}

			this.init(appid, userKey, authType);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The longer side times √2 is a diagonal, so tiles still cover the view when rotated.
		// Example: 1080x1920 gives 1920 * 1.4142 ≈ 2715.
		int size = Math.max(w, h);
		// 회전을 고려하여 대각선 길이로 설정
		viewSize = (int) (size * 1.4142135F);
		// Tiles are rebuilt only when the size really changed.
		if (w != oldw || h != oldh) {
			refreshSize();
		}
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		// Releases location listeners, tile memory and pending downloads.
		if (userLocation != null) {
			userLocation.clearData();
			userLocation = null;
		}
		if (mapManagerBase != null) {
			mapManagerBase.clearAllMap();
		}
		if (downloadManager != null) {
			downloadManager.cancel();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		mapFinalize();
		super.finalize();
	}

	/**
	 * Map finalize.
	 */
	private void mapFinalize() {
		
		if (downloadManager != null) {
			downloadManager.cancel();
		}

		if (initializeThread != null) {
			// Only a running init thread is interrupted.
			if (initializeThread.getState() == Thread.State.RUNNABLE) {
				initializeThread.interrupt();
			}
		}

		// 지도 무결성 초기화
		tileInfoRoadMap = null;
		tileInfoSatelliteMap = null;
		tileInfoHybridMap = null;
		tileInfoTrafficMap = null;
		tileInfoElectionMap = null;
		tileInfoCadastralMap = null;

		// Map 사이즈 초기화
		mapsize = 256;

		// Map Manager 초기화
		downloadManager = null;
		mapManagerBase = null;

		// 제스처 매니저 초기화
		mGestureDetector = null;

		// Module Data 해제
		if (commonUtils != null) {
			commonUtils.clearData();
		}
		commonUtils = null;

		// 내위치 Data 해제
		if (userLocation != null) {
			userLocation.clearData();
			userLocation = null;
		}
	}

	/**
	 * Inits the.
	 * 
	 * @param appID kt map App key
	 * @param userKey kt map user key
	 * @param authType 지정 존재하지 않을 경우 기본 Map 서비스
	 */
	private void init(String appID, String userKey, String authType) {

		// 초기화 정보 설정
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("appID", appID);
		values.put("userKey", userKey);
		values.put("authType", authType);

		// 공통 모듈 로딩
		initializeThread = new InitializeThread(getContext(), values, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						InitializeDataSet dataSet = (InitializeDataSet) msg.obj;
						setInitializeValues(dataSet);
						break;
					case 1:
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});

		// 초기화 스레드 시작
		initializeThread.start();

		// Default Paint
		defaultPaint = new Paint();
		// Normal drawing uses filtering without dithering. Motion paths switch this temporarily.
		defaultPaint.setDither(false);
		defaultPaint.setFilterBitmap(true);

		// 애니메이션 생성자

		// 관성 애니메이션
		flingAnimation = new FlingAnimation();

		// 현재 중심이동 애니메이션
		moveAnimation = new MoveAnimation();

		// 줌 애니메이션
		zoomAnimation = new ZoomAnimation();

		// 회전
		angleController = new MapCoreAngleController();

		// 제스처 세팅
		mGestureDetector = new GestureDetector(mContext, new KMapGestureListener());
	}

	/**
	 * Sets the initialize values.
	 * 
	 * @param dataSet 초기화 Module Data Set
	 */
	private void setInitializeValues(InitializeDataSet dataSet) {

		// kt map key 에러 처리
		if (!dataSet.isSuccess()) {
			// A failed key check reports false to the listener and leaves the map uninitialized.
			if (mapEventListener != null) {
				mapEventListener.onMapInitializing(isInitialized);
			}
			return;
		}

		// 각종 설정값 사용
		commonUtils = dataSet.getCommonData();

		// 기본지도 타일 리소스 정보
		tileInfoRoadMap = dataSet.getBaseMapTileResourceInfo(ROAD_MAP);
		tileInfoSatelliteMap = dataSet.getBaseMapTileResourceInfo(SATELLITE_MAP);
		tileInfoHybridMap = dataSet.getBaseMapTileResourceInfo(HYBRID_MAP);

		// 확장 지도 타일 리소스 정보
		tileInfoTrafficMap = dataSet.getExtensionMapTileResourceInfo(TRAFFIC_MAP);
		tileInfoCadastralMap = dataSet.getExtensionMapTileResourceInfo(CADASTRAL_MAP);
		tileInfoElectionMap = dataSet.getExtensionMapTileResourceInfo(ELECTION_MAP);

		// 로컬 스토리지 + 네트워크 요청관리자(기본지도 + 확장지도 일 경우 한개의 NetworkManager 사용)
		if (mapManagerBase == null) {
			// A single manager serves both the base map and the extension map and is kept across
			// re-inits.
			mapManagerBase = new MapManager(mContext, commonUtils, 0, currentZoomlevel, isSDCardCache, isLocalCache, mapsize);
		}

		/** AP내부에 캐쉬 아템 존재시. */
		checkSumClear(cacheClearType);

		/** 기본지도 설정. */
		if (currentMapType == ROAD_MAP) {
			currentBaseTileInfo = tileInfoRoadMap;
		}
		else if (currentMapType == SATELLITE_MAP) {
			currentBaseTileInfo = tileInfoSatelliteMap;
		}
		else {
			currentBaseTileInfo = tileInfoHybridMap;
		}

		// 확장지도 초기화
		if (isExtensionMap) {
			// An extension chosen before init is replayed through its setter now that managers
			// exist. Flags are cleared first so the setter does not return early.
			isExtensionMap = false;
			if (currentExtensionType == TRAFFIC_MAP) {
				// 초기화
				currentExtensionType = -1;
				isTraffic = false;
				isCadastral = false;
				setTraffic(true);
			}
			else if (currentExtensionType == ELECTION_MAP) {
				// 초기화
				currentExtensionType = -1;
				isElection = false;
				isCadastral = false;
				setElection(true);
			}
			else if (currentExtensionType == CADASTRAL_MAP) {
				// 초기화
				currentExtensionType = -1;
				isElection = false;
				isTraffic = false;
				isCadastral = false;
				setCadastral(true);
			}
		}

		// 지도를 찾을 수 없음
		if (currentBaseTileInfo == null) {
			// With no listener, the failure is shown as a toast instead.
			if (mapEventListener == null) {
				Message message = mHandler.obtainMessage(1, "Network Fail... ");
				mHandler.sendMessage(message);
			}
			else {
				mapEventListener.onMapInitializing(isInitialized);
			}
			return;
		}

		/** 지도 사이즈 세팅 연산* */
		mapsize = Integer.parseInt(currentBaseTileInfo.getWidth());
		// Tile size comes from the server info, and the bigger font doubles it for drawing.
		resizedMapSize = mapsize * mapSizeMultiplire;

		/** 지도 전체 경계값. */
		if (maxMapBoundary == null) {
			// The full-map bounds are taken only on the first successful init.
			maxMapBoundary = new Bounds(Float.parseFloat(currentBaseTileInfo.getMinX()), // left
					Float.parseFloat(currentBaseTileInfo.getMinY()), // bottom
					Float.parseFloat(currentBaseTileInfo.getMaxX()), // right
					Float.parseFloat(currentBaseTileInfo.getMaxY())); // top
		}

		// ZoomLevel checkRange
		currentZoomlevel = checkZoomLevel(currentZoomlevel);

		// 한 픽셀당 좌표 단위 연산
		UnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomlevel) * unitPerPixelMultiplier;

		// 맵 최대 픽셀 인덱스 연산
		double maxT1 = (maxMapBoundary.getRight() - maxMapBoundary.getLeft()) / resizedMapSize / UnitsPerPixel;
		// The tile count across the whole map at this level, using the level clamped just above.
		double maxT2 = (maxMapBoundary.getTop() - maxMapBoundary.getBottom()) / resizedMapSize / UnitsPerPixel;
		maxMapTileIndex = new Pixel(maxT1, maxT2);

		// 실제 버전 Local Storage 삭제
		preferences = mContext.getSharedPreferences("initInfo", Context.MODE_PRIVATE);
		// Stored per-type versions. A mismatch clears that type's cached tiles.
		String roadMapVer = preferences.getString("ROAD_MAP_Ver", "");
		String satellitMapVer = preferences.getString("SATELLITE_MAP_Ver", "");
		String hybridMapVer = preferences.getString("HYBRID_MAP_Ver", "");
		String cadastralMapVer = preferences.getString("CADASTRAL_MAP_Ver", "");
		// 버전 체크
		if (mapManagerBase != null) {
			versionCheck(roadMapVer, satellitMapVer, hybridMapVer, cadastralMapVer);
		}

		// 요청관리자 생성
		downloadManager = new DownloadManager(mHandler, mContext, tileInfoRoadMap, tileInfoSatelliteMap, tileInfoHybridMap, mapManagerBase);
		// Created after the version check so it starts with the current caches.
		downloadManager.setMapType(currentMapType);
		downloadManager.setMapResolution(currentResolution);
		downloadManager.levelChange(currentZoomlevel);

		// 로컬 캐쉬 관리자
		mapManagerBase.setMapType(currentMapType);
		mapManagerBase.levelChange(currentZoomlevel);
		mapManagerBase.setMapResolution(currentResolution);

		/** 지도 중심 확인. */
		if (currentMapCenter == null) {
			currentMapCenter = defaultMapCenter;
		}
		// A center outside the full map falls back to the default center.
		if (maxMapBoundary.getTop() < currentMapCenter.getY()) {
			currentMapCenter = defaultMapCenter;
		}
		if (maxMapBoundary.getBottom() > currentMapCenter.getY()) {
			currentMapCenter = defaultMapCenter;
		}
		if (maxMapBoundary.getRight() < currentMapCenter.getX()) {
			currentMapCenter = defaultMapCenter;
		}
		if (maxMapBoundary.getLeft() > currentMapCenter.getX()) {
			currentMapCenter = defaultMapCenter;
		}

		// 경계값 연산
		currentMapBoundary = new Bounds((float) (currentMapCenter.getX() - (viewSize / 2.0) * UnitsPerPixel), (float) (currentMapCenter.getY() - (viewSize / 2.0) * UnitsPerPixel),
				(float) (currentMapCenter.getX() + (viewSize / 2.0) * UnitsPerPixel), (float) (currentMapCenter.getY() + (viewSize / 2.0) * UnitsPerPixel));

		// 초기화
		isInitialized = true;
		// isInitialized must be true before makeMapTiles, which returns early otherwise.
		if(mapEventListener!=null) {
			mapEventListener.onMapInitializing(isInitialized);
		}

		// The first bounds event is sent on the next draw.
		if (mapEventListener != null && currentMapBoundary != null) {
			isBoundChanged = true;
		}

		/** 지도 타일 생성 및 다운로드 요청. */
		makeMapTiles();

		// 지도 다시그리기 요청
		mHandler.sendMessage(mHandler.obtainMessage(0, "map Resource down"));
	}

	/**
	 * Check sum clear.
	 *
	 * @param cacheClear 1-ROAD_MAP 2-SATELLITE_MAP 4-HYBRID_MAP 8-CADASTRAL_MAP 의 합
	 */
	private void checkSumClear(int cacheClear) {
		// Each pending clear is one bit. 15, set by clearAllCache, clears cadastral, hybrid,
		// satellite and road.
		if ((cacheClear & 8) != 0) {
			clearCache(CADASTRAL_MAP);
		}
		if ((cacheClear & 4) != 0) {
			clearCache(HYBRID_MAP);
		}
		if ((cacheClear & 2) != 0) {
			clearCache(SATELLITE_MAP);
		}
		if ((cacheClear & 1) != 0) {
			clearCache(ROAD_MAP);
		}
	}

	/**
	 * Version check.
	 * 
	 * @param roadMap 로드맵 버전
	 * @param satelliteMap 위성지도 버전
	 * @param hybridMap 하이브리드 버전
	 * @param cadastralMap 지적도 버전
	 * @return the int 1-road_Map 2-satellite_Map 4-hybrid_Map 5-cadastral_map
	 */
	private int versionCheck(String roadMap, String satelliteMap, String hybridMap, String cadastralMap) {
		int result = 0;
		SharedPreferences.Editor editor = preferences.edit();
		/** 로드맵 버전 체크. */
		if (roadMap == null || !roadMap.equals(tileInfoRoadMap.getVersion())) {
			// A changed version clears local tiles and stores the new one. Editor changes are
			// committed only when something changed.
			mapManagerBase.clearLocalData(ROAD_MAP);
			result += 1;
			editor.putString("ROAD_MAP_Ver", tileInfoRoadMap.getVersion());
		}
		/** 위성지도 버전 체크. */
		if (satelliteMap == null || !satelliteMap.equals(tileInfoSatelliteMap.getVersion())) {
			mapManagerBase.clearLocalData(SATELLITE_MAP);
			result += 2;
			editor.putString("SATELLITE_MAP_Ver", tileInfoSatelliteMap.getVersion());
		}
		/** 하이브리드 버전 체크. */
		if (hybridMap == null || !hybridMap.equals(tileInfoHybridMap.getVersion())) {
			mapManagerBase.clearLocalData(HYBRID_MAP);
			result += 4;
			editor.putString("HYBRID_MAP_Ver", tileInfoHybridMap.getVersion());
		}
		/** 지적 지도 버전 체크. */
		if (cadastralMap == null || !cadastralMap.equals(tileInfoCadastralMap.getVersion())) {
			mapManagerBase.clearLocalData(CADASTRAL_MAP);
			result += CADASTRAL_MAP;
			editor.putString("CADASTRAL_MAP_Ver", tileInfoCadastralMap.getVersion());
		}
		if (result > 0) {
			editor.commit();
		}
		return result;
	}

	// 저장공간 여유 체크
	private void checkMemorySize() {
		long totalMemory;
		long availableMemory;
		if (isSDCardCache) {
			totalMemory = CommonUtils.getTotalExternalMemorySize();
			availableMemory = CommonUtils.getAvailableExternalMemorySize();
		}
		else {
			totalMemory = CommonUtils.getTotalInternalMemorySize();
			availableMemory = CommonUtils.getAvailableInternalMemorySize();
		}

		// Local caching is turned off only when under 10% is free and also under 256*256*384 =
		// 25,165,824 bytes.
		double rate = availableMemory / (double) totalMemory;
		// 메모리 사용 조건 (한 화면 *160 여유 공간)
		if (rate < 0.1 && availableMemory < 256 * 256 * 384) {
			isLocalCache = false;
		}
	}

	/**
	 * Make map tiles.
	 */
	private void makeMapTiles() {

		// 초기화가 되지 않으면 안됨
		if (!isInitialized) {
			// Before init there is no tile info to compute with.
			return;
		}

		// 화면 크기 설정
		baseMapTiles = getBaseTiles(viewSize, viewSize);

		// 확장지도 사용시
		if (isExtensionMap) {
			extensionTiles = getExtensionTiles(baseMapTiles);
		}
		// 다운로드 요청
		if (!isMoving && !isFling && !isDrag && !isZoomAnimation && !isMultiTouch) {
			// During any motion, tiles are only laid out. Downloads are requested once the motion
			// ends.
			requestDownload();
		}
	}

	/**
	 * Request download.
	 */
	private void requestDownload() {

		// 기존 다운로드 요청 취소
		downloadManager.cancel();

		// 로컬 메모리 관리자에 다운로드 범위 지정
		mapManagerBase.setBoundsTile(baseOriTile, baseBndTile);


		// 기본 지도 다운로드 타일 업데이트
		downloadManager.setBaseMapData(baseMapTiles);

		// 확장지도 다운로드 + 범위 업데이트
		if (isExtensionMap) {
			mapManagerBase.setExtensionBoundsTile(extensionOriTile, extensionBndTile);

			// Level limits are strings and are parsed to int below.
			String minLevel = currentExtensionTileInfo.getNormalMinLevel();
			String maxLevel = currentExtensionTileInfo.getNormalMaxLevel();
			// 지적도는 타일서버로부터 내려오는 레벨 범위 유효성 체크
			if (isCadastral && currentZoomlevel > (Integer.parseInt(minLevel) - 1) && (Integer.parseInt(maxLevel) + 1) > currentZoomlevel) {
				downloadManager.setExtensionMapData(extensionTiles, currentExtensionTileInfo, currentExtensionType, isExtensionMapUpper);
			}
			else if (!isCadastral) {
				downloadManager.setExtensionMapData(extensionTiles, currentExtensionTileInfo, currentExtensionType, isExtensionMapUpper);
			}

		}

		// 다운로드 시작
		downloadManager.downloadStart();

		//사용되지 않는 지도 메모리 해제
		mapManagerBase.memoryRecycle();
	}

	/**
	 * Gets the base tiles.
	 * 
	 * @param width 지도 width
	 * @param height 지도 height
	 * @return 기본지도 Tile Objects
	 */
	private Pixel[][] getBaseTiles(int width, int height) {

		// The boundary is computed from the center only when it was nulled; otherwise the shifted
		// one is reused. Width / 2 is integer division.
		if (currentMapBoundary == null) {
			float left = currentMapCenter.getX() - ((width / 2) * UnitsPerPixel);
			float bottom = currentMapCenter.getY() - ((height / 2) * UnitsPerPixel);
			float right = currentMapCenter.getX() + ((width / 2) * UnitsPerPixel);
			float top = currentMapCenter.getY() + ((height / 2) * UnitsPerPixel);
			currentMapBoundary = new Bounds(left, // left
					bottom, // bottom
					right, // right
					top); // top
			if (mapEventListener != null) {
				isBoundChanged = true;
			}
		}

		/** 시작점. */
		if (originPoint == null) {
			// Tile index of the top-left corner, counted from the map's top-left. Example: left
			// offset 5120 units at 2 units per pixel and 256 px tiles is index 10.
			Float x = (currentMapBoundary.getLeft() - maxMapBoundary.getLeft()) / resizedMapSize / UnitsPerPixel;
			Float y = (maxMapBoundary.getTop() - currentMapBoundary.getTop()) / resizedMapSize / UnitsPerPixel;
			originPoint = new Pixel(x, y);
		}

		/** 끝점. */
		if (boundPoint == null) {
			Float x = (currentMapBoundary.getRight() - maxMapBoundary.getLeft()) / resizedMapSize / UnitsPerPixel;
			Float y = (maxMapBoundary.getTop() - currentMapBoundary.getBottom()) / resizedMapSize / UnitsPerPixel;
			boundPoint = new Pixel(x, y);
		}

		/** 중심점. */
		if (centerPoint == null) {
			Float x = (currentMapCenter.getX() - maxMapBoundary.getLeft()) / resizedMapSize / UnitsPerPixel;
			Float y = (maxMapBoundary.getTop() - currentMapCenter.getY()) / resizedMapSize / UnitsPerPixel;
			centerPoint = new Pixel(x, y);
		}

		// 타일 좌표 연산
		int originX = originPoint.getX().intValue();
		// Truncation toward zero gives the tile holding each corner, for non-negative indices.
		int originY = originPoint.getY().intValue();
		int boundX = boundPoint.getX().intValue();
		int boundY = boundPoint.getY().intValue();
		int centerX = centerPoint.getX().intValue();
		int centerY = centerPoint.getY().intValue();

		// 지도 이동 옵셋 연산
		double halfWidth = (getWidth() / 2);
		double centerFractionX = centerPoint.getX().doubleValue() - centerPoint.getX().intValue();
		// Pixel offset of the tile grid. It is stored negated on X but not on Y, which is why
		// drawing translates by -offsetX and +offsetY. Example with width 1080, tile 256,
		// centerPoint.x 12.25 and originX 8: -(540 - 64 - 1024) = 548, so tile 12 lands at 4*256 -
		// 548 = 476, and the quarter-tile fraction puts the center at 540.
		Integer captureOffsetX = (int) (-(halfWidth - centerFractionX * resizedMapSize - resizedMapSize * (centerX - originX)));
		double halfHeight = (getHeight() / 2);
		double centerFractionY = centerPoint.getY().doubleValue() - centerPoint.getY().intValue();
		// Y counterpart, not negated. Example with height 1920, fractional part 0.5 and centerY -
		// originY = 5: 960 - 128 - 1280 = -448, so row centerY starts at 1280 - 448 = 832, and
		// half a tile lower is 960, the view's middle.
		Integer captureOffsetY = (int) (halfHeight - centerFractionY * resizedMapSize - resizedMapSize * (centerY - originY));
		mapOffset = new Pixel(captureOffsetX, captureOffsetY);

		baseOriTile = new Pixel(originX, originY);
		baseBndTile = new Pixel(boundX, boundY);

		// Both corner tiles are included, hence the +1.
		Pixel[][] tiles = new Pixel[boundX - originX + 1][boundY - originY + 1];

		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				tiles[i][j] = new Pixel(originX + i, originY + j);
			}
		}

		return tiles;
	}

	/**
	 * Gets the extension tiles.
	 *
	 * @param baseMapTiles 기본지도 Tile Objects
	 * @return 확장지도 Tile Objects
	 */
	private Pixel[][] getExtensionTiles(Pixel[][] baseMapTiles) {

		// Outside HD, extension and base tiles share indices, so the base grid and its corners are
		// reused as they are.
		if (currentResolution != HD_RESOLUTION) {
			extensionOriTile = baseOriTile;
			extensionBndTile = baseBndTile;
			return baseMapTiles;
		}

		Pixel originTile = baseMapTiles[0][0];

		int originX = originTile.getX().intValue();
		int originY = originTile.getY().intValue();

		// These are one past the last base tile, so after halving the extension grid may reach one
		// tile further than the base grid.
		int boundX = baseMapTiles.length + originX;
		int boundY = baseMapTiles[0].length + originY;

		// In HD, an extension tile covers a 2x2 block of base tiles, so its index is half the base
		// index. Example: base origin 13 becomes 6, and base end 5 + 13 = 18 becomes 9.
		int extensionOriX = originX / 2;
		int extensionOriY = originY / 2;

		int extensionBdrX = boundX / 2;
		int extensionBdrY = boundY / 2;

		extensionOriTile = new Pixel(extensionOriX, extensionOriY);
		extensionBndTile = new Pixel(extensionBdrX, extensionBdrY);

		Pixel[][] tiles = new Pixel[extensionBdrX - extensionOriX + 1][extensionBdrY - extensionOriY + 1];

		int j;

		for (int i = 0; i < tiles.length; i++) {
			for (j = tiles[0].length - 1; j >= 0; j--) {
				tiles[i][j] = new Pixel(extensionOriX + i, extensionOriY + j);
			}
		}

		return tiles;
	}

	/**
	 * On draw.
	 * 
	 * @param canvas the canvas
	 */
	@Override
	public void draw(Canvas canvas) {

		// 그리기 위한 생성자
		canvas.drawColor(Color.LTGRAY);

		// 다운로드 관리자가 없으면 draw 작업 하지 않음
		if (downloadManager == null) {
			// Until init creates the download manager, each draw requests another one, showing
			// only the gray background.
			invalidate();
			return;

		}

		// 저장된 경계값이 있다면 화면 경계 변경
		if (savedExtentBounds != null) {
			// A fit-to-extent requested before init is applied on the first draw after init.
			setZoomToExtent(savedExtentBounds);
			savedExtentBounds = null;
		}

		// 지도를 다시그림
		isDrawing = true;

		// 애니메이션 적용
		if (isZoomAnimation || isMultiTouch) {
			// The scale is applied before canvas.save(), so overlays, measurement and location
			// drawn later in this frame are scaled too.
			drawZoomAction(canvas);
		}

		// 회전 상태 적용
		canvas.save();
		if (angleController.isRotate()) {
			// Only tiles are rotated. Overlays are drawn after restore and position themselves
			// through the projection.
			canvas.rotate(-angleController.getAngle(), getWidth() / 2, getHeight() / 2);
		}

		int offsetX = mapOffset.getX().intValue();
		int offsetY = mapOffset.getY().intValue();

		// Canvas 기본지도 적용
		drawBaseTile(canvas, offsetX, offsetY);

		// 확장지도 그리기
		if (isExtensionMap) {
			drawExtensionTile(canvas, offsetX, offsetY);
		}

		// 회전 상태 복구
		canvas.restore();

		// Overlay 컨트롤 그리기
		for (int i = 0; i < overlays.size(); i++) {
			Overlay overlay = overlays.get(i);
			if (overlay != null && canvas != null) {
				overlay.draw(canvas, this);
			}
		}

		// 측정 레이어 그리기
		if (measurableObjectLayer != null) {
			measurableObjectLayer.draw(canvas, this);
		}

		if (measurableObject != null) {
			measurableObject.draw(canvas, this);
		}

		if (userLocation != null) {
			// 유저위치 그리기
			userLocation.draw(canvas, this);
		}

		// 지도 경계값 변경 이벤트 전달
		if (isBoundChanged) {
			// Bounds listeners hear about changes only after a completed draw.
			if (mapEventListener != null) {
				mapEventListener.onBoundsChange(currentMapBoundary);
			}
			isBoundChanged = false;
		}

		// 지도 그리기 완료
		isDrawing = false;
	}

	/** 줌 기준 좌표. */
	private Pixel zoomActionPoint;

	/**
	 * Draw zoom action.
	 * 
	 * @param canvas 지도 그리기 canvas
	 */
	private void drawZoomAction(Canvas canvas) {
		// A pinch or double tap scales around its own point, a button zoom around the view center.
		if (zoomActionPoint != null) {
			canvas.scale(scalePoint, scalePoint, zoomActionPoint.getX().floatValue(), zoomActionPoint.getY().floatValue());
		}
		else {
			canvas.scale(scalePoint, scalePoint, getWidth() / 2f, getHeight() / 2f);
		}
	}

	/**
	 * Draw base tile.
	 * 
	 * @param canvas 지도 그리기 캔버스
	 * @param offsetX 지도 X offset
	 * @param offsetY 지도 Y offset
	 */
	private void drawBaseTile(Canvas canvas, int offsetX, int offsetY) {

		// 캔버스 저장
		canvas.save();
		// offsetX carries the opposite sign of offsetY (see getBaseTiles), so both translations
		// move the grid the same visual way.
		canvas.translate(-offsetX, (offsetY));

		Bitmap map = null;

		// The loops below draw one extra ring of tiles on every side. Loop index i maps to tile
		// origin - 1 + i and to screen cell i - 1, so i = 1 is the origin tile at 0 and i = 0 sits
		// one tile to its left.
		Pixel originTile = baseMapTiles[0][0];

		// 그리기 버퍼 문제로 한장씩 보정 로직 추가
		int drawsizeW = baseMapTiles.length + 2;
		int drawsizeH = baseMapTiles[0].length + 2;

		Bitmap mapNullImage = commonUtils.getNullImage(currentMapType, currentZoomlevel);

		// 타일 설정
		for (int i = 0; i < drawsizeW; i++) {
			for (int y = drawsizeH - 1; y >= 0; y--) {

				// Tiles outside 0..maxMapTileIndex on either axis are never looked up, so they
				// fall through to the default image or stay empty.
				map = null;

				// MapTile에 대한 유효성 검사
				if (baseMapTiles != null) {
					// 전체 지도 범위를 벗어난 타일은 요청하지 않음
					if (originTile.getX().intValue() - 1 + i > maxMapTileIndex.getX().intValue() || originTile.getX().intValue() - 1 + i < 0
							|| originTile.getY().intValue() - 1 + y > maxMapTileIndex.getY().intValue() || originTile.getY().intValue() - 1 + y < 0) {
					}
					else {
						// 로컬 스토리지에 있는 Map 정보를 가져온다
						map = mapManagerBase.getMap(originTile.getX().intValue() - 1 + i, originTile.getY().intValue() - 1 + y);
					}
					// The dummy is compared by reference and swapped for the null image of the
					// current map type and level.
					if (map == commonUtils.NULL_IMAGE_DUMMY) {
						map = mapNullImage;
					}

					// A recycled bitmap cannot be drawn, so it is treated as missing.
					if (map != null && map.isRecycled()) {
						map = null;
					}
				}
			
				// 타일이 null 일경우 기본 이미지 세팅
				if (map == null && !isZoomAnimation && !isMultiTouch) {
					// While zooming or pinching, a missing tile is left as the gray background
					// rather than the default image.
					map = commonUtils.DEFAULT_IMAGE;
				}

				if (map != null) {
					// Source is the native mapsize square, destination is resizedMapSize. With
					// NORMAL_BIC_FONT, 256-pixel tiles are drawn at 512.
					canvas.drawBitmap(map, new Rect(0, 0, mapsize, mapsize), new Rect((i - 1) * resizedMapSize, (y - 1) * resizedMapSize, i * resizedMapSize, y * resizedMapSize),
							defaultPaint);
				}
			}
		}

		// 캔버스 복구
		canvas.restore();
	}

	/**
	 * Draw extension tile.
	 * 
	 * @param canvas the canvas
	 * @param offsetX the offset x
	 * @param offsetY the offset y
	 */
	private void drawExtensionTile(Canvas canvas, int offsetX, int offsetY) {

		int captureOffsetX = 0;
		int captureOffsetY = 0;

		Pixel originTile = baseMapTiles[0][0];

		// 타일 좌표가 홀수일 경우 + 256만큼 이동
		if (currentResolution == HD_RESOLUTION) {
			// Base origin 13 maps to extension tile 6, which covers base tiles 12 and 13. That
			// block starts one base tile (256 px) before the base origin, so the drawing shifts
			// back by 256.
			if (originTile.getX().intValue() % 2 == 1) {
				captureOffsetX = 256;
			}
			if (originTile.getY().intValue() % 2 == 1) {
				captureOffsetY = 256;
			}
		}

		int currentSize = 0;

		// Every resolution except NORMAL_SMALL_FONT draws an extension tile at twice mapsize. In
		// HD that spans two base tiles, and with NORMAL_BIC_FONT it equals resizedMapSize.
		if (currentResolution != NORMAL_SMALL_FONT) {
			currentSize = mapsize * 2;
		}
		else {
			currentSize = mapsize;
		}

		Pixel originExtensionTile = extensionTiles[0][0];

		Bitmap map;

		// 지도 캔버스 저장
		canvas.save();
		canvas.translate(-offsetX - captureOffsetX, offsetY - captureOffsetY);

		// 그리기 버퍼 문제로 한장씩 보정 로직 추가
		int drawsizeW = extensionTiles.length + 2;
		int drawsizeH = extensionTiles[0].length + 2;

		// 타일 설정
		for (int x = 0; x < drawsizeW; x++) {
			for (int y = drawsizeH - 1; y >= 0; y--) {
				map = null;
				if (extensionTiles != null) {
					// 로컬 스토리지에 있는 Map 정보를 가져온다
					map = mapManagerBase.getExtensionMap(originExtensionTile.getX().intValue() - 1 + x, originExtensionTile.getY().intValue() - 1 + y);
					if (map != null && !map.isRecycled()) {
						canvas.drawBitmap(map, new Rect(0, 0, mapsize, mapsize), new Rect((x - 1) * currentSize, (y - 1) * currentSize, x * currentSize, y * currentSize), defaultPaint);
					}
				}
			}
		}

		// 캔버스 복구
		canvas.restore();
	}


	/** 저장된 경계값. */
	private Bounds savedExtentBounds;

	/**
	 * Sets the map center.
	 * 
	 * @param center  지도 중심 좌표
	 */
	public void setMapCenter(Coord center) {

		// The given Coord is copied, never kept, so callers may reuse it.
		if (currentMapCenter == null) {
			currentMapCenter = new Coord(center.getX(), center.getY());
		}
		else {
			currentMapCenter.setCoord(center.getX(), center.getY());
		}

		// During a draw only the center changes. The next layout picks it up.
		if (!isDrawing) {
			currentMapBoundary = null;
			boundPoint = null;
			originPoint = null;
			centerPoint = null;
			makeMapTiles();
		}

		// 지도가 드래그 중이면 다시 그리기 요청하지 않음
		if (!isDrag) {
			// 지도 다시그리기 요청
			mHandler.sendMessage(mHandler.obtainMessage(0, "setMapCenter"));
		}
	}

	/**
	 * 지도 중심 좌표 반환  Gets the the map current center.
	 * 
	 * @return 지도 중심 좌표
	 */
	public Coord getMapCenter() {
		if (currentMapCenter == null) {
			return null;
		}
		else {
			return new Coord(currentMapCenter.getX(), currentMapCenter.getY());
		}
	}

	/**
	 * 현재 지도 Boundary 반환 Gets the map bounds.
	 * 
	 * @return the bounds
	 */
	public Bounds getMapBounds() {
		if (currentMapBoundary == null) {
			return null;
		}
		else {
			return new Bounds(currentMapBoundary.getLeft(), currentMapBoundary.getBottom(), currentMapBoundary.getRight(), currentMapBoundary.getTop());
		}
	}

	/**
	 * Gets the entire map bounds.
	 * 
	 * @return 지도 최대 boundary (인터넷 지도 기준)
	 */
	public Bounds getEntireMapBounds() {
		if (maxMapBoundary == null) {
			return null;
		}
		else {
			return new Bounds(maxMapBoundary.getLeft(), maxMapBoundary.getBottom(), maxMapBoundary.getRight(), maxMapBoundary.getTop());
		}
	}

	/**
	 * Gets the zoom to extent.
	 * 
	 * @param extent 화면 줌 레벨 지정 바운더리
	 * @return the zoom to extent
	 */
	public int getZoomToExtent(Bounds extent) {

		if (extent == null) {
			return -1;
		}

		// Units per pixel needed to fit the extent, taking the larger axis. Example: an extent
		// 4000 x 3000 in a 1000 x 1500 view gives max(4, 2) = 4, and with multiplier 0.5 the
		// target is 8.
		float w = extent.getWidth() / this.getWidth();
		float h = extent.getHeight() / this.getHeight();
		float result = Math.max(w, h);

		// 배율 반영
		result = result / unitPerPixelMultiplier;

		// 처리 해상도 기준
		int max = getMaxZoomLevel();
		int min = getMinZoomLevel();
		float resolution = 0;
		// 정확한 지정 레벨이 없을 경우 대체 할 ZoomLevel
		int matchZoom = min - 2;

		// The loop treats unitPerPixel as shrinking with level. The first level finer than the
		// target stops it, and the level before that is the deepest one that still fits the
		// extent.
		for (int i = min; i <= max; i++) {
			resolution = currentBaseTileInfo.getUnitPerPixel(i);
			if (resolution < result) {
				matchZoom = i - 1;
				break;
			}
			else if (resolution == result) {
				matchZoom = i;
				break;
			}
		}

		// ZoomLevel 범위 검증
		if (matchZoom == (min - 1)) {
			// min - 1 means even the lowest level was finer than needed, so the lowest level is
			// used. min - 2 means no level was finer, so the highest is used.
			matchZoom = this.getMinZoomLevel();
		}
		else if (matchZoom == (min - 2)) {
			matchZoom = this.getMaxZoomLevel();
		}

		// 값 반환
		return matchZoom;
	}

	/**
	 * Sets the zoom to extent.
	 * 
	 * @param extent 지도 zoomLevel 적용 바운더리
	 */
	public void setZoomToExtent(Bounds extent) {

		// 값 예외처리
		if (extent == null) {
			return;
		}

		// 지도 생성 전엔 경계값만 저장
		if (!isInitialized) {
			// Before init the extent is kept and applied on the first draw.
			savedExtentBounds = extent;
			return;
		}

		int matchZoom = getZoomToExtent(extent);

		// The level is set first, then the center, so setMapCenter rebuilds tiles at the new
		// level.
		Coord center = new Coord(extent.getCenter().getX().floatValue(), extent.getCenter().getY().floatValue());

		// 줌 레벨 설정
		if (getZoomLevel() != matchZoom) {
			setZoomLevel(matchZoom);
		}

		// 센터이동
		setMapCenter(center);
	}

	/**
	 * On zoom in.
	 */
	public void zoomIn() {
		// 2 and -1 select the fixed button steps in ZoomAnimation.startZoom.
		zoomAction(ZOOM_IN);
	}

	/**
	 * On zoom out.
	 */
	public void zoomOut() {
		zoomAction(ZOOM_OUT);
	}

	/**
	 * Gets the zoom level.
	 * 
	 * @return the zoom level
	 */
	public int getZoomLevel() {
		return currentZoomlevel;
	}

	/**
	 * Sets the zoom level.
	 * 
	 * @param level the level
	 */
	public void setZoomLevel(int level) {

		// 각종 초기화 설정 안했으면 값만 저장
		if (!isInitialized) {
			currentZoomlevel = level;
			return;
		}

		// 변경될 줌 레벨과 현재 줌레벨이 같으면 처리 안함
		if (currentZoomlevel == level) {
			// Even with the same level, tiles and derived points are rebuilt, which
			// setMapResolution relies on.
			refreshSize();
			return;
		}

		int min = getMinZoomLevel();
		int max = getMaxZoomLevel();
		boolean isZoomIn = true;

		// 범위검증
		if (level < min || level > max) {
			// 애니메이션 중이면 스톱
			if (isZoomAnimation) {
				isZoomAnimation = false;
			}
			// 멀티터치
			if (zoomActionPoint != null) {
				zoomActionPoint = null;
			}
			refreshSize();
			// A level outside the range stops any zoom animation and restores the current level's
			// tiles.
			Toast.makeText(mContext, "더이상 확대/축소 레벨이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		// 확대 일경우
		if (zoomActionPoint != null) {
			// The map center moves halfway toward the tap because the next level halves units per
			// pixel. A tap 200 px right of center gives x = 100. The center shifts 100 *
			// UnitsPerPixel, and after the level change that distance is 200 px again, so the
			// tapped spot stays under the finger. This must run before UnitsPerPixel is updated
			// below.
			float x = (zoomActionPoint.getX().floatValue() - (getWidth() / 2)) / 2;
			float y = ((getHeight() / 2) - zoomActionPoint.getY().floatValue()) / 2;

			// 회전각도 적용
			if (angleController.isRotate()) {
				// The tap offset is turned into map-aligned axes when the map is rotated, then
				// halved again.
				Pixel pixel = angleController.convertRotatedPixel(x * 2, y * 2, true);
				x = pixel.getX().floatValue() / 2;
				y = pixel.getY().floatValue() / 2;
			}

			zoomActionPoint = null;
			changeMapCenter(x * UnitsPerPixel, y * UnitsPerPixel);
		}

		// 줌 상태 변경
		downloadManager.levelChange(level);
		mapManagerBase.levelChange(level);

		// 레벨 체크
		if (currentZoomlevel > level) {
			isZoomIn = false;
		}

		// isZoomIn was decided just above from the old level, so that check has to stay before
		// this assignment.
		currentZoomlevel = level;

		UnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(level);

		// HD_BIC_FONT 관련 px Units 연산
		if (currentResolution == NORMAL_BIC_FONT || currentResolution == HD_RESOLUTION) {
			// The bigger font and HD use half the units per pixel, the same 0.5 as
			// unitPerPixelMultiplier.
			UnitsPerPixel = UnitsPerPixel / 2;
		}

		// 맵 최대 픽셀 인덱스 연산
		double maxT1 = (maxMapBoundary.getRight() - maxMapBoundary.getLeft()) / resizedMapSize / UnitsPerPixel;
		double maxT2 = (maxMapBoundary.getTop() - maxMapBoundary.getBottom()) / resizedMapSize / UnitsPerPixel;
		maxMapTileIndex = new Pixel(maxT1, maxT2);

		mapBoundCheck();

		// 이벤트 dispatch
		if (mapEventListener != null) {
			mapEventListener.onChangeZoomLevel(isZoomIn, currentZoomlevel);
		}

		if (isZoomAnimation) {
			isZoomAnimation = false;
		}

		// refreshSize
		refreshSize();
	}

	/**
	 * 현재 줌레벨 범위의 최대값 반환  Gets the the current zoom level max value.
	 * 
	 * @return the max zoom level
	 */
	public int getMaxZoomLevel() {

		// 기본지도 받아오지 전
		if (currentBaseTileInfo == null) {
			// Before tile info arrives the maximum is 0.
			return 0;
		}

		int resolution = this.getMapResolution();

		// hd 일경우
		if (HD_RESOLUTION == resolution) {
			return Integer.parseInt(currentBaseTileInfo.getHdMaxLevel());
		}

		// 일반
		return Integer.parseInt(currentBaseTileInfo.getNormalMaxLevel());
	}

	/**
	 * 현재 줌레벨 범위의 최소값 반환 Gets the min zoom level.
	 * 
	 * @return the min zoom level
	 */
	private int getMinZoomLevel() {

		// The normal small font starts at level 1, the bigger font and HD at 0.
		return currentResolution == NORMAL_SMALL_FONT ? 1 : 0;
	}

	/**
	 * Check zoom level.
	 * 
	 * @param level the level
	 * @return the int
	 */
	private int checkZoomLevel(int level) {

		int max = getMaxZoomLevel();
		int min = currentResolution == NORMAL_SMALL_FONT ? 1 : 0;

		if (min > level) {
			level = min;
		}
		else if (max < level) {
			level = max;
		}
		return level;
	}

	/**
	 * Zoom action.
	 * 
	 * @param zoom the zoom
	 */
	private void zoomAction(float zoom) {

		// Zoom requests during a zoom animation are ignored.
		if (isZoomAnimation) {
			return;
		}

		if (downloadManager != null) {
			downloadManager.cancel();
		}

		// 애니메이션 생성자로 넘김
		zoomAnimation.startZoom(zoom);
	}

	/**
	 * Check boundary.
	 * 
	 * @param x the x
	 * @param y the y
	 * @param bound the bound
	 * @return 이동 픽셀 x, y 와 이동 좌표 x, y
	 */
	private float[] checkBoundary(float x, float y, Bounds bound) {

		// Returns {pixel dx, pixel dy, coord dx, coord dy}. Coordinates move opposite to the
		// finger, and each axis is clamped so the box stays inside maxMapBoundary.
		float dx = x;
		float dy = y;

		// 회전 상태 보존
		if (angleController.isRotate()) {
			Pixel pixel = angleController.convertRotatedPixel(x, y, true);
			dx = pixel.getX().floatValue();
			dy = pixel.getY().floatValue();
		}

		// The map center moves opposite to the drag. A drag 10 px right at 2 units per pixel gives
		// -20.
		float dxCoord = -dx * UnitsPerPixel;
		float dyCoord = -dy * UnitsPerPixel;

		// 경계값이 설정되어 있지 않음
		if (bound == null) {
			// Without a box there is no clamping, and the raw screen delta is returned.
			return new float[] { x, y, dxCoord, dyCoord };
		}

		// x축 이동에 대한 경계 검증
		boolean isBlockedX = false, isBlockedY = false;

		// If one step would cross the edge, the step is shortened to reach exactly that edge. An
		// axis is blocked only when the box is already at or past the edge.
		if (bound.getLeft() + dxCoord <= maxMapBoundary.getLeft()) {
			// 이미 최대 경계값을 넘어섬
			if (bound.getLeft() <= maxMapBoundary.getLeft()) {
				isBlockedX = true;
			}
			else {
				dxCoord = maxMapBoundary.getLeft() - bound.getLeft();
				dx = -(dxCoord / UnitsPerPixel);
			}
		}
		if (bound.getRight() + dxCoord >= maxMapBoundary.getRight()) {
			if (bound.getRight() >= maxMapBoundary.getRight()) {
				isBlockedX = true;
			}
			else {
				dxCoord = maxMapBoundary.getRight() - bound.getRight();
				dx = -(dxCoord / UnitsPerPixel);
			}
		}

		// y축 이동에 대한 경계 검증
		if (bound.getTop() + dyCoord >= maxMapBoundary.getTop()) {
			if (bound.getTop() >= maxMapBoundary.getTop()) {
				isBlockedY = true;
			}
			else {
				dyCoord = maxMapBoundary.getTop() - bound.getTop();
				dy = -(dyCoord / UnitsPerPixel);
			}
		}
		if (bound.getBottom() + dyCoord <= maxMapBoundary.getBottom()) {
			if (bound.getBottom() <= maxMapBoundary.getBottom()) {
				isBlockedY = true;
			}
			else {
				dyCoord = maxMapBoundary.getBottom() - bound.getBottom();
				dy = -(dyCoord / UnitsPerPixel);
			}
		}

		// 경계를 넘어선 축은 이동하지 않음
		if (isBlockedX) {
			dx = 0;
			dxCoord = 0;
		}
		if (isBlockedY) {
			dy = 0;
			dyCoord = 0;
		}

		// 이동박스 이동(화면 중심의 Boundary Moving)
		bound.bottom += dyCoord;
		// The box passed in is moved in place, so the next call in the same drag or fling starts
		// from the clamped position.
		bound.top += dyCoord;
		bound.left += dxCoord;
		bound.right += dxCoord;

		// 회전 상태 복구
		if (angleController.isRotate()) {
			// The clamped pixel delta is rotated back to screen axes for the caller.
			Pixel pixel = angleController.convertRotatedPixel(dx, dy, false);
			dx = pixel.getX().floatValue();
			dy = pixel.getY().floatValue();
		}

		return new float[] { dx, dy, dxCoord, dyCoord };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 맵 초기화가 되지 않음
		if (!isInitialized) {
			return true;
		}

		// 줌 액션이 일어나는곳에서는 터치 이벤트가 이루어지면 처리하지 않음
		if (isZoomAnimation) {
			return true;
		}

		final int action = event.getAction();

		int count = event.getPointerCount();
		float x1 = event.getX();
		float y1 = event.getY();
		float x2 = 0, y2 = 0;
		if (count > 1) {
			x2 = event.getX(1);
			y2 = event.getY(1);
		}

		// 제스저 인식
		if (this.mGestureDetector == null) {
			return true;
		}

		// 지도 생성 전엔 처리 하지 않는다
		if (currentMapCenter == null) {
			return true;
		}

		// Gesture Event Processing
		if (this.mGestureDetector.onTouchEvent(event)) {
			// When the detector reports an event as handled, such as the second tap of a double
			// tap or the up that ends a fling, the manual handling below is skipped.
			// touchEventUpSingle therefore does not run after a fling.
			return false;
		}

		switch (action & MotionEvent.ACTION_MASK) {
			// mouse Down
			case MotionEvent.ACTION_DOWN: {
				touchEventDown(x1, y1);
				// Gesture exclusion flags are reset on every new first touch.
				isMultiTouchUp = false;
				isGestureDoubleTouch = false;
				isGestureLongTouch = false;
				isGestureFling = false;
				isDown = true;
				break;
			}

			// mouse down geusture(멀티 터치) 터치 포인터 1개만 지원함.
			case MotionEvent.ACTION_POINTER_DOWN: {
				// From here until the next down, single-finger moves do not pan, because
				// isMultiTouchUp stays true.
				isMultiTouch = true;
				isMultiTouchUp = true;

				// 멀티터치 이벤트가 발생 했을 경우 Drag 플래그 초기화
				isDrag = false;
				break;
			}
			// 지도 이동 관련 처리 MOVE
			case MotionEvent.ACTION_MOVE: {
				// 맵 초기화 상태만 처리
				if (pointClick == null || pointDrag == null || pointPreClick == null) {
					// A move without a recorded down is ignored.
					break;
				}
				if (isMultiTouch) {
					touchEventMoveMulti(x1, y1, x2, y2);
				}
				else if (!isMultiTouchUp) {
					touchEventMoveSingle(x1, y1);
				}
				// Every processed move repaints immediately rather than through the handler.
				refreshMap();
				break;
			}
			// 멀티 터치 업 처리
			case MotionEvent.ACTION_POINTER_UP: {
				touchEventUpMulti();
			}
				break;
			// 드레그 업 처리
			case MotionEvent.ACTION_UP: {
				// 멀티 터치 이후의 업은 처리하지 않음
				if (!isMultiTouchUp) {
					// The lift of the last finger after a pinch is not treated as a tap or drag
					// end.
					touchEventUpSingle(x1, y1);
				}
			}
				break;
		}
		return true;
	}

	/**
	 * 마우스 다운 Touch event down.
	 * 
	 * @param x the x
	 * @param y the y
	 */
	private void touchEventDown(float x, float y) {

		// 클릭 좌표
		pointClick = new Pixel(x, y);

		// 드레그 좌표
		pointDrag = new Pixel(x, y);

		// 이전좌표 기록
		pointPreClick = new Pixel(x, y);

		// 지도가 맵을 벗어 났을 경우를 대비하여 Move 박스를 하나더 두었다.(boundary)
		moveMapBoundary = new Bounds(currentMapCenter.getX() - (getWidth() / 2) * UnitsPerPixel, currentMapCenter.getY() - (getHeight() / 2) * UnitsPerPixel,
				currentMapCenter.getX() + (getWidth() / 2) * UnitsPerPixel, currentMapCenter.getY() + (getHeight() / 2) * UnitsPerPixel);

		// move / fling action 처리중 일 경우 멈추고 이동처리 할것.
		mHandler.removeMessages(0);
		// Pending redraw and fling messages are dropped so a queued fling cannot start after the
		// new touch.
		mHandler.removeMessages(4);

		// 관련 메니저 중지
		if (downloadManager != null) {
			downloadManager.cancel();
		}
		if (isFling) {
			mHandler.removeCallbacks(flingAnimation);
			flingAnimation.stop();

		}
		if (isMoving) {
			mHandler.removeCallbacks(moveAnimation);
			moveAnimation.stop();
		}

		// 드레그 액션 플래그 처리
		isDown = true;

		// 안티엘리어싱 무시 및 디더링 사용
		defaultPaint.setDither(true);
		// While the finger is down, bitmap filtering is off and dithering is on; touch up and the
		// animation ends restore both.
		defaultPaint.setFilterBitmap(false);
	}

	/**
	 * 지도 이동 터치 Touch event move single.
	 * 
	 * @param x the x
	 * @param y the y
	 */
	private void touchEventMoveSingle(float x, float y) {

		// 한픽셀(아이콘 사이즈) 벗어난 처리만 할것. (이상치 필터링)
		if (Math.sqrt(Math.pow(pointDrag.getX().floatValue() - x, 2) + Math.pow(Math.abs(pointDrag.getY().floatValue() - y), 2)) < 8) {
			// Moves closer than 8 px to the last applied drag point are ignored as jitter.
			return;
		}

		// 현재 Drag 처리중을 알림
		if (!isDrag) {
			isDrag = true;
		}

		// 이동중 가이드라인을 넘지않는 선에서 차이값만큼만 계산하여 이동
		if (maxMapBoundary == null) {
			return;
		}

		// dx is positive to the right and dy positive upward, so screen Y is inverted here.
		float dx = x - pointPreClick.getX().floatValue();
		float dy = pointPreClick.getY().floatValue() - y;

		// 측정 좌표 저장
		pointPreClick.x = x;
		pointPreClick.y = y;

		// 각도 보정된 영역 계산
		float[] ret = checkBoundary(dx, dy, moveMapBoundary);

		// 계산된 이동 DX Pixel
		dx = ret[0];
		dy = ret[1];

		// 계산된 이동 DY Coord
		float dxCoord = ret[2];
		float dyCoord = ret[3];

		// 클리핑영역 + DX
		pointDrag.x = pointDrag.x.floatValue() + dx;

		// 클리핑영역 - DY
		pointDrag.y = pointDrag.y.floatValue() - dy;

		// 움직임 적용(전체 박스 기준)
		changeMapCenter(dxCoord, dyCoord);

		// MapCenter이동 한뒤 상단에서 isDrag기준으로 Tile 생성 및 다운로드 요청 작업하지 않기 때문에
		// 따로 처리할것
		makeMapTiles();
	}

	/** The preDown info point. */
	private Pixel pointClick;

	/** The each point. */
	private Pixel pointDrag;

	/** The pointPreClick. */
	private Pixel pointPreClick;

	/** The page offset Drag. */
	private Pixel mapOffset;

	/** The is multi touch up. */
	private boolean isMultiTouchUp;

	/**
	 * Touch event Move Multi.
	 *
	 * @param x1 touch Move 거리X1
	 * @param y1 touch Move 거리Y1
	 * @param x2 touch Move 거리X2
	 * @param y2 touch Move 거리Y2
	 */
	private void touchEventMoveMulti(float x1, float y1, float x2, float y2) {

		// 한픽셀(아이콘 사이즈) 벗어난 처리만 할것. (이상치 필터링)
		if (Math.sqrt(Math.pow(pointDrag.getX().floatValue() - x1, 2) + Math.pow(Math.abs(pointDrag.getY().floatValue() - y1), 2)) < 8) {
			// The first finger must move 8 px from the down point before the spacing is evaluated.
			return;
		}

		// 두 점사이 거리차이 연산 및 배율 설정
		double curDistance = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));

		// preDistance 초기화
		if (preDistance == 0) {
			// The first move of a pinch only records the spacing.
			preDistance = curDistance;
		}

		// 간격이 변함
		if (Math.abs(preDistance - curDistance) > 10) {
			// 줌인
			if (preDistance < curDistance) {
				// Both directions reach their clamp after seven steps: 1 + 7 * 0.15 = 2.05,
				// clamped to 2, and 1 - 7 * 0.075 = 0.475, clamped to 0.5.
				scalePoint += 0.15f;
				if (scalePoint > 2) {
					scalePoint = 2;
				}
			}
			// 줌아웃
			else {
				scalePoint -= 0.075f;
				if (scalePoint < 0.5f) {
					scalePoint = 0.5f;
				}
			}
			// The spacing is updated only after a change of more than 10 px, so slow spreading
			// still adds up.
			preDistance = curDistance;
		}

		// 두손가락 터치에 대한 좌표
		Pixel[] point = new Pixel[2];
		point[0] = new Pixel(x1, y1);
		point[1] = new Pixel(x2, y2);

		// Dispatch 이벤트
		if (mapEventListener != null) {
			mapEventListener.onMultiTouch(point);
		}
	}

	/**
	 * Touch event up.
	 * 
	 * @param x the x
	 * @param y the y
	 */
	private void touchEventUpSingle(float x, float y) {

		// 터치 다운이 없었으면 처리 하지 않음
		if (pointClick == null || pointDrag == null || pointPreClick == null) {
			return;
		}

		// 멀티터치 스케일 설정으로 인하여 초기화
		preDistance = 0;

		// 오차 값의 손실이 있을 수 있기 때문에 (손의 떨림)
		boolean isOverlay = false;
		// A lift within 8 px of the down point is a tap. All overlays are asked, from the top of
		// the list down, and any one claiming it suppresses onTouch.
		if (Math.sqrt(Math.pow(pointClick.getX().floatValue() - x, 2) + Math.pow(Math.abs(pointClick.getY().floatValue() - y), 2)) < 8) {
			// 롱터치 이벤트 해제
			if (!isLongTouch) {
				if (overlays != null) {
					for (int j = overlays.size() - 1; j >= 0; j--) {
						if (overlays.get(j).onTouchEvent(this, pointClick.getX().floatValue(), pointClick.getY().floatValue()) != null) {
							isOverlay = true;
						}
					}
				}
				// Overlay가 처리하지 않은 경우만 전달
				if (mapEventListener != null && !isOverlay) {
					mapEventListener.onTouch(pointClick);
				}
			}
			else {
				// A tap that ends a long press is consumed once instead of being dispatched.
				isLongTouch = false;
			}

			if (isMeasuring) {
				if (measurableObject == null) {
					measurableObject = new MeasurableObject(measureType);
				}
				// In measuring mode every tap adds a point, and the first tap creates the
				// measurement object.
				measurableObject.addPoint(pointClick);
			}

		}

		// 롱터치 플래그 초기화
		isLongTouch = false;

		// 터치 플래그 초기화
		isDown = false;

		if (isDrag) {
			// 지도 이동 boundary 해지
			moveMapBoundary = null;

			// boundary 변경 이벤트로직 전달
			if (mapEventListener != null) {
				// The bounds event is raised on the next draw, not here.
				isBoundChanged = true;
			}

			// 드래그 이동 처리가 끝났음을 알림
			isDrag = false;
		}
		if (isFling) {
			isFling = false;
		}

		// 안티앨리어싱 기능 재개
		defaultPaint.setDither(false);
		defaultPaint.setFilterBitmap(true);
		
		// This runs after isDrag and isFling are cleared, so makeMapTiles also requests downloads.
		makeMapTiles();

		// 초기화
		pointClick = null;
		pointDrag = null;
		pointPreClick = null;

		// 지도 강제 다시그리기
		if (!mHandler.hasMessages(0)) {
			mHandler.sendMessage(mHandler.obtainMessage(0, "action_up redraw"));
		}
	}

	/**
	 * Touch event up multi.
	 */
	private void touchEventUpMulti() {
		// 벌어진 간격만큼 지도 zoom in or out

		// 멀티터치 스케일 초기화
		preDistance = 0;

		// Only the clamped ends change the level at once. Any other scale is finished by
		// ZoomAnimation.
		if (scalePoint == 2) {
			// 스케일 초기화
			scalePoint = 1;
			isMultiTouch = false;
			setZoomLevel(currentZoomlevel + 1);
		}
		else if (scalePoint == 0.5f) {
			// 스케일 초기화
			scalePoint = 1;
			isMultiTouch = false;
			setZoomLevel(currentZoomlevel - 1);

		}
		else if (scalePoint != 1) {
			// 애니메이션 적용
			zoomAction(scalePoint);
			// isMultiTouch is cleared after startZoom, so zoom scaling stays active in draw.
			isMultiTouch = false;
		}
		else {
			isMultiTouch = false;
			// An unchanged scale just restores normal tiles and downloads.
			makeMapTiles();

			// 지도 다시그리기
			if (!mHandler.hasMessages(0)) {
				mHandler.sendMessage(mHandler.obtainMessage(0, "action_up redraw"));
			}
		}

	}

	/**
	 * Touch event long touch.
	 * 
	 * @param e the e
	 */
	private void touchEventLongTouch(MotionEvent e) {

		// 롱터치 처리 제스처 플래그 설정
		isLongTouch = true;

		// Dispatch 이벤트 오버레이 속성이 가장 위 임
		if (overlays != null) {
			for (int j = overlays.size() - 1; j >= 0; j--) {
				if (overlays.get(j).onLongTouchEvent(this, e.getX(), e.getY()) != null) {
					// The first overlay from the top that handles the long touch stops dispatch to
					// the listener.
					return;
				}
			}
		}
		// Overlay가 처리하지 않은 경우만 전달
		if (mapEventListener != null) {
			mapEventListener.onLongTouch(new Pixel(e.getX(), e.getY()));
		}
	}

	/**
	 * Touch event double touch.
	 * 
	 * @param e the e
	 */
	private void touchEventDoubleTouch(MotionEvent e) {
		// In measuring mode a double tap finishes the measurement and files it in the layer
		// instead of zooming.
		if (isMeasuring) {
			isMeasuring = false;
			if (measurableObject != null) {
				measurableObject.setComplete(true);
				measurableObjectLayer.addItem(measurableObject);
				measurableObject = null;
			}

			// 지도 다시그리기
			if (!mHandler.hasMessages(0)) {
				mHandler.sendMessage(mHandler.obtainMessage(0, "action_up redraw"));
			}

			return;
		}

		// 확대 포인트 지정
		zoomActionPoint = new Pixel(e.getX(), e.getY());

		// Dispatch 이벤트 오버레이 속성이 가장 위 임
		if (overlays != null) {
			for (int j = overlays.size() - 1; j >= 0; j--) {
				if (overlays.get(j).onDoubleTouchEvent(this, e.getX(), e.getY()) != null) {
					// An overlay that takes the double tap also cancels the zoom pivot.
					zoomActionPoint = null;
					return;
				}
			}
		}

		// Overlay가 처리하지 않은 경우만 전달
		if (mapEventListener != null) {
			mapEventListener.onDoubleTouch(zoomActionPoint);
		}

		// 줌 인
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The zoom is posted so it runs after the current handler message.
				zoomAction(ZOOM_IN);
			}
		});
	}

	/** The is gesture fling. */
	private boolean isGestureFling;

	/**
	 * Touch event fling.
	 * 
	 * @param velocityX 관성이동 X저항값
	 * @param velocityY 관성이동 Y저항값
	 */
	private void touchEventFling(float velocityX, float velocityY) {
		// 멀티터치 또는 줌 진출시 처리 안함
		if (!isGestureFling || isMultiTouch || isZoomAnimation) {
			// Only a fling the gesture listener accepted is animated, and never during a pinch or
			// zoom.
			return;
		}

		// 다운로드 요청 취소
		downloadManager.cancel();

		// 지도 드레그 상태를 제거
		isDrag = false;

		flingAnimation.stop();
		flingAnimation.startUsingVelocity((int) velocityX, (int) velocityY);
	}

	/** 줌 인 요청 값. */
	private final int ZOOM_IN = 2;

	/** 줌 아웃 요청 값. */
	private final int ZOOM_OUT = -1;

	/**
	 * Change map center.
	 * 
	 * @param x the x
	 * @param y the y
	 */
	private void changeMapCenter(float x, float y) {

		if (downloadManager != null) {
			downloadManager.cancel();
		}

		// 타일 인덱스 이동량
		float tileX = x / resizedMapSize / UnitsPerPixel;
		// Tile rows grow downward while map Y grows upward, hence the sign flip.
		float tileY = -(y / resizedMapSize / UnitsPerPixel);

		if (originPoint != null) {
			originPoint.add(tileX, tileY);
		}
		if (boundPoint != null) {
			boundPoint.add(tileX, tileY);
		}
		if (centerPoint != null) {
			centerPoint.add(tileX, tileY);
		}

		// Derived points and the boundary are shifted instead of recomputed, so getBaseTiles keeps
		// them until they are nulled.
		currentMapCenter.add(x, y);

		if (currentMapBoundary != null) {
			currentMapBoundary.left += x;
			currentMapBoundary.right += x;
			currentMapBoundary.top += y;
			currentMapBoundary.bottom += y;
		}
	}

	/**
	 * Map bound check.
	 */
	private void mapBoundCheck() {

		// 현재 화면 크기 측정
		float tmpWidth = getWidth() / 2 * UnitsPerPixel;
		float tmpHeight = getHeight() / 2 * UnitsPerPixel;

		float cX = currentMapCenter.getX();
		float cY = currentMapCenter.getY();

		// The center is shifted so half a view fits inside the full map. When the view is wider
		// than the map, the left edge wins, since right is only checked in the else branch.
		if ((cX - tmpWidth) < maxMapBoundary.getLeft()) {
			currentMapCenter.add(maxMapBoundary.getLeft() - (cX - tmpWidth), 0);
		}
		else if ((cX + tmpWidth) > maxMapBoundary.getRight()) {
			currentMapCenter.add(maxMapBoundary.getRight() - (cX + tmpWidth), 0);
		}

		// Likewise the top edge wins over the bottom when the view is taller than the map.
		if ((cY + tmpHeight) > maxMapBoundary.getTop()) {
			currentMapCenter.add(0, maxMapBoundary.getTop() - (cY + tmpHeight));
		}
		else if ((cY - tmpHeight) < maxMapBoundary.getBottom()) {
			currentMapCenter.add(0, maxMapBoundary.getBottom() - (cY - tmpHeight));
		}
	}

	/**
	 * Animate to.
	 * 
	 * @param toX the to x
	 * @param toY the to y
	 */
	public void AnimateTo(float toX, float toY) {

		// Before init the target only becomes the center, without animation or clamping.
		if (maxMapBoundary == null) {
			currentMapCenter = new Coord(toX, toY);
			return;
		}

		// The target is clamped into the full map.
		if (maxMapBoundary.getLeft() > toX) {
			toX = maxMapBoundary.getLeft();
		}
		if (maxMapBoundary.getRight() < toX) {
			toX = maxMapBoundary.getRight();
		}
		if (maxMapBoundary.getBottom() > toY) {
			toY = maxMapBoundary.getBottom();
		}
		if (maxMapBoundary.getTop() < toY) {
			toY = maxMapBoundary.getTop();
		}

		float dx = 0;
		float dy = 0;

		dx = toX - currentMapCenter.getX();
		dy = toY - currentMapCenter.getY();

		if (mHandler != null) {
			mHandler.removeMessages(0);
		}

		if (downloadManager != null) {
			downloadManager.cancel();
		}

		if (moveAnimation != null) {
			moveAnimation.stop();
			moveAnimation.startUsingCoord(dx, dy);
		}
	}

	/**
	 * Refresh map.
	 */
	private void refreshMap() {
		invalidate();
	}

	/**
	 * Refresh size.
	 */
	public void refreshSize() {

		// Derived points are nulled so makeMapTiles recomputes them from the current center.
		currentMapBoundary = null;
		originPoint = null;
		boundPoint = null;
		centerPoint = null;

		makeMapTiles();

		refreshMap();

	}

	/**
	 * Sets the map resolution.
	 * 
	 * @param resolution  the new map resolution
	 */
	public void setMapResolution(int resolution) {

		// 같으면 걸러내기
		if (currentResolution == resolution) {
			return;
		}

		currentResolution = resolution;

		// 초기화 이전엔 변수 처리만
		if (!isInitialized) {
			// Before init only the multipliers are stored: small font 1 and 1, bigger font 0.5 and
			// 2, HD 0.5 and 1.
			switch (resolution) {
				// 일반
				case NORMAL_SMALL_FONT:
					unitPerPixelMultiplier = 1;
					mapSizeMultiplire = 1;
					break;
				// 큰 글씨
				case NORMAL_BIC_FONT:
					unitPerPixelMultiplier = 0.5f;
					mapSizeMultiplire = 2;

					break;
				// hd
				case HD_RESOLUTION:
					unitPerPixelMultiplier = 0.5f;
					mapSizeMultiplire = 1;
					break;
				default:
					break;
			}
			return;
		}

		// 각종 멤버 함수 설정
		switch (resolution) {
			// 일반
			case NORMAL_SMALL_FONT:
				UnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomlevel);
				mapSizeMultiplire = 1;
				unitPerPixelMultiplier = 1;
				break;
			// 큰 글씨
			case NORMAL_BIC_FONT:
				UnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomlevel) / 2;
				// With the bigger font, half units per pixel and double tile size keep each tile
				// covering the same ground.
				mapSizeMultiplire = 2;
				unitPerPixelMultiplier = 0.5f;
				break;
			// hd
			case HD_RESOLUTION:
				// HD halves units per pixel at the native tile size, so each tile covers half the
				// ground.
				UnitsPerPixel = currentBaseTileInfo.getUnitPerPixel(currentZoomlevel) / 2;
				mapSizeMultiplire = 1;
				unitPerPixelMultiplier = 0.5f;
				break;
			default:
				break;
		}

		// Tile size must be set before setZoomLevel, which rebuilds tiles.
		resizedMapSize = mapsize * mapSizeMultiplire;

		// zoomLevel체크
		setZoomLevel(checkZoomLevel(currentZoomlevel));

		// boundCheck
		mapBoundCheck();

		// 요청대기중인 MapTile 요청을 취소
		downloadManager.cancel();

		// MapResolution 설정(Manager)
		mapManagerBase.setMapResolution(currentResolution);
		downloadManager.setMapResolution(currentResolution);

		// 기저장한 확장도 타일 clear
		mapManagerBase.clearExtensionMap();

		// 맵 최대 픽셀 인덱스 연산
		double max1 = (maxMapBoundary.getRight() - maxMapBoundary.getLeft()) / (mapsize * mapSizeMultiplire) / UnitsPerPixel;
		// Extension tiles cached at the old resolution are dropped above, and the tile count is
		// recomputed here.
		double max2 = (maxMapBoundary.getTop() - maxMapBoundary.getBottom()) / (mapsize * mapSizeMultiplire) / UnitsPerPixel;
		maxMapTileIndex = new Pixel(max1, max2);

		// refreshSize
		refreshSize();
	}

	/**
	 * Gets the map resolution.
	 * 
	 * @return the map resolution
	 */
	public int getMapResolution() {
		return currentResolution;
	}

	/**
	 * Sets the satellite.
	 * 
	 * @param mapType  위성지도 변경
	 */
	public void setSatellite(boolean mapType) {

		// false means road map. A request for the type already shown does nothing.
		if (mapType) {
			if (currentMapType == SATELLITE_MAP) {
				return;
			}
		}
		else if (currentMapType == ROAD_MAP) {
			return;
		}

		if (mapType) {
			currentMapType = SATELLITE_MAP;
		}
		else {
			currentMapType = ROAD_MAP;
		}

		// 각종 초기화 설정 안했으면 처리 불가
		if (!isInitialized) {
			// Before init only the type is stored, and it is applied during init.
			return;
		}

		// 요청대기중인 MapTile을 다시 새롭게 재 요청한다.(요청취소 -> 실행)
		if (downloadManager != null) {
			// 요청 중지
			downloadManager.cancel();
			// 줌레벨은 변함 없음으로 지역변수 적용
			downloadManager.levelChange(currentZoomlevel);
			// 맵 타입 설정
			mapManagerBase.setMapType(currentMapType);
		}
		else {
			return;
		}

		// baseMapInfo 설정
		if (mapType) {
			if (tileInfoSatelliteMap != null) {
				currentBaseTileInfo = tileInfoSatelliteMap;
			}
			else {
				return;
			}

		}
		else {
			if (tileInfoRoadMap != null) {
				currentBaseTileInfo = tileInfoRoadMap;
			}
			else {
				return;
			}
		}

		// ZoomLevel 초기화
		mapManagerBase.clearBaseMap();
		// Base tiles are cleared and the level reapplied so the new type is drawn.
		downloadManager.setMapType(currentMapType);
		setZoomLevel(checkZoomLevel(currentZoomlevel));
	}

	/**
	 * Checks if is satellite.
	 * 
	 * @return true, if is satellite
	 */
	public boolean isSatellite() {
		// True for hybrid as well as satellite.
		return currentMapType != ROAD_MAP;
	}

	/**
	 * Sets the hybrid.
	 * 
	 * @param mapType the new hybrid
	 */
	public void setHybrid(boolean mapType) {

		if (mapType) {
			if (currentMapType == HYBRID_MAP) {
				return;
			}
		}

		if (mapType) {
			currentMapType = HYBRID_MAP;
		}
		else {
			// Turning hybrid off falls back to satellite, not road.
			currentMapType = SATELLITE_MAP;
		}

		if (!isInitialized) {
			return;
		}

		// 요청대기중인 MapTile을 다시 새롭게 재 요청한다.(요청취소 -> 실행)
		if (downloadManager != null) {
			// 요청 중지
			downloadManager.cancel();
			// 줌레벨은 변함 없음으로 지역변수 적용
			downloadManager.levelChange(currentZoomlevel);
			// 맵 타입 설정
			mapManagerBase.setMapType(currentMapType);
		}
		else {
			return;
		}

		if (mapType) {
			if (tileInfoHybridMap != null) {
				currentBaseTileInfo = tileInfoHybridMap;
				mapManagerBase.clearBaseMap();
			}
			else {
				return;
			}
		}
		else {
			if (tileInfoSatelliteMap != null) {
				currentBaseTileInfo = tileInfoSatelliteMap;
				mapManagerBase.clearBaseMap();
			}
			else {
				return;
			}
		}

		downloadManager.setMapType(currentMapType);
		setZoomLevel(checkZoomLevel(currentZoomlevel));
	}

	/**
	 * Checks if is hybrid.
	 * 
	 * @return true, if is hybrid
	 */
	public boolean isHybrid() {
		return currentMapType == HYBRID_MAP;
	}

	/**
	 * Sets the traffic.
	 * 
	 *  
	 * @param traffic the new traffic
	 */
	public void setTraffic(boolean traffic) {

		// 교통 지도 사용 여부
		if (isTraffic == traffic) {
			return;
		}
		isTraffic = traffic;

		// 교통지도는 상단에 그려진다
		isExtensionMapUpper = true;

		// Manager 생성 전이면 설정값만 저장
		if (mapManagerBase == null) {
			isExtensionMap = true;
			currentExtensionType = TRAFFIC_MAP;
			return;
		}

		// The traffic layer takes the election or cadastral layer's place (setExtensionLayer
		// replaces the shown type; setElection would call back here).
		if (traffic) {
			isElection = false;
			isCadastral = false;
		}

		// 교통지도 정보로 설정
		currentExtensionTileInfo = tileInfoTrafficMap;
		mapManagerBase.setExtensionMapType(TRAFFIC_MAP);
		setExtensionLayer(TRAFFIC_MAP);
	}

	/**
	 * Checks if is traffic.
	 * 
	 * @return true, if is traffic
	 */
	public boolean isTraffic() {
		return isTraffic;
	}

	/**
	 * Sets the cadastral.
	 * 
	 * @param isCadastral the new cadastral
	 */
	public void setCadastral(boolean isCadastral) {
		// Repeating the current state does nothing.
		if (this.isCadastral == isCadastral) {
			return;
		}
		this.isCadastral = isCadastral;

		// 지적도는 상단에 그려지지 않는다
		isExtensionMapUpper = false;

		// Manager 생성 전이면 설정값만 저장
		if (mapManagerBase == null) {
			// Before the manager exists, the choice is only recorded and is replayed in
			// setInitializeValues.
			isExtensionMap = true;
			currentExtensionType = CADASTRAL_MAP;
			return;
		}

		// 지적도 사용시 교통,선거 지도 사용 안함.
		setElection(false);
		// Cadastral excludes the traffic and election layers.
		setTraffic(false);

		// 지적정보로 설정
		currentExtensionTileInfo = tileInfoCadastralMap;
		// 맵 타입 설정
		if (downloadManager != null) {
			downloadManager.setMapType(currentMapType);
		}
		// 기본지도 캐쉬를 비움
		mapManagerBase.clearBaseMap();
		// 확장지도 타입 지정
		mapManagerBase.setExtensionMapType(CADASTRAL_MAP);
		// 지적도 로드
		setExtensionLayer(CADASTRAL_MAP);
	}

	/**
	 * Checks if is cadastral.
	 * 
	 * @return true, if is cadastral
	 */
	public boolean isCadastral() {
		return isCadastral;
	}

	/**
	 * Refresh traffic map.
	 */
	public void refreshTrafficMap() {

		if (mapManagerBase == null) {
			return;
		}

		// Only the traffic layer is refreshed this way.
		if (currentExtensionType != TRAFFIC_MAP) {
			return;
		}

		mapManagerBase.clearExtensionMap();
		makeMapTiles();
		refreshMap();
	}

	/**
	 * Sets the election.
	 * 
	 * @param electionState the new election
	 */
	public void setElection(boolean electionState) {

		// 선거 지도 사용 여부
		if (isElection == electionState) {
			return;
		}
		isElection = electionState;

		// 선거는 상단에 그려지지 않는다
		isExtensionMapUpper = false;

		// Manager 생성 전이면 설정값만 저장
		if (mapManagerBase == null) {
			// Before the manager exists, election is only recorded.
			isExtensionMap = true;
			currentExtensionType = ELECTION_MAP;
			return;
		}

		setTraffic(false);
		// The election layer takes the cadastral layer's place.
		if (electionState) {
			isCadastral = false;
		}

		// 선거지도 정보로 설정
		currentExtensionTileInfo = tileInfoElectionMap;
		mapManagerBase.setExtensionMapType(ELECTION_MAP);
		setExtensionLayer(ELECTION_MAP);

	}

	/**
	 * Checks if is election.
	 * 
	 * @return true, if is election
	 */
	public boolean isElection() {
		return isElection;
	}

	/**
	 * Sets the extension layer.
	 * 
	 * @param type the new extension layer
	 */
	private void setExtensionLayer(int type) {

		// 다운로드 요청 중지
		if (downloadManager != null) {
			downloadManager.cancel();
		}

		// 층이 있을 경우 최 상위로 이동
		if (isExtensionMap) {
			// 만약 현재 클릭된 지도가 선택된 지도중의 최 상위 지도일경우 닫는다.
			if (currentExtensionType == type) {
				// Selecting the layer already shown closes it, while a different type replaces it.
				currentExtensionType = -1;
				isExtensionMap = false;
			}
			else {
				// 선택된 층의 최 상위 층 설정
				currentExtensionType = type;
			}
			// 기 지정된 타일좌표(z층) clear
			mapManagerBase.clearExtensionMap();
		}
		else {
			// 최 상위 이고, 없을경우 추가
			isExtensionMap = true;
			currentExtensionType = type;
		}

		// 타일 항목 설정
		makeMapTiles();

		// 지도 다시그리기
		if (isInitialized) {
			refreshMap();
		}
	}

	/**
	 * 지도 각도 반환 Gets the angle.
	 * 
	 * @return the angle
	 */
	public float getAngle() {
		return angleController.getAngle();
	}

	/**
	 * 지도 각도 변경 Sets the angle.
	 * 
	 * @param angle the new angle
	 */
	public void setAngle(float angle) {
		// Angle changes are ignored while dragging.
		if (isDrag) {
			return;
		}
		angleController.setAngle(angle);

		if (!isMoving && !isFling && !isDrag && !isZoomAnimation && !isMultiTouch && !isDrawing) {
			refreshMap();
		}
	}

	/** The overlays. */
	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();

	/** The measurable object layer. */
	private MeasurableObjectLayer measurableObjectLayer;

	/** The is measuring. */
	private boolean isMeasuring;

	/** The measure type. */
	private int measureType;

	/**
	 * Gets the overlays.
	 * 
	 * @return the overlays
	 */
	public List<Overlay> getOverlays() {
		// The live list is returned, so changes show on the next draw.
		return overlays;
	}

	/**
	 * Removes the all overlays.
	 */
	public void removeAllOverlays() {

		// A new list is assigned, so lists returned earlier by getOverlays no longer reach the
		// map.
		overlays = new ArrayList<Overlay>();

		if (measurableObjectLayer != null) {
			measurableObjectLayer.removeAll();
		}

		refreshMap();
	}

	/**
	 * Gets the distance.
	 * 
	 * @param p1 거리 구하기 위한 시작 좌표
	 * @param p2 거리 구하기 위한 끝 좌표
	 * @return the distance
	 */
	public double getDistance(Pixel p1, Pixel p2) {
		if (p1 == null || p2 == null) {
			return -1.0;
		}
		// Pixel distance times units per pixel. Rotation does not change a Euclidean length.
		return UnitsPerPixel * (Math.sqrt(Math.pow((p2.getX().doubleValue() - p1.getX().doubleValue()), 2)
				+ Math.pow(p2.getY().doubleValue() - p1.getY().doubleValue(), 2)));
	}

	/**
	 * Gets the size.
	 * 
	 * @param coordArray 면적을 구하기 위한 좌표 배열
	 * @return the size
	 */
	public double getSize(ArrayList<Coord> coordArray) {

		if (coordArray == null) {
			return -1;
		}
		else if (coordArray.size() < 3) {
			// Fewer than three points has no area, and -1 is returned.
			return -1;
		}

		// 면적을 구하기 위한 다각형은 first와 last가 같은 좌표여야 한다.
		Coord[] coord = new Coord[coordArray.size() + 1];

		// 동일한 백터사용
		for (int i = 0; i < coordArray.size(); i++) {
			coord[i] = coordArray.get(i);
		}
		// The first point is appended to close the ring.
		coord[coordArray.size()] = coordArray.get(0);

		double measureValue = 0;

		for (int i = 0; i < coord.length - 1; i++) {
			// Trapezoid sum. Example: square (0,0),(10,0),(10,10),(0,10) sums to -200, and |-200 /
			// 2| = 100.
			measureValue += (coord[i + 1].getX() - coord[i].getX()) * (coord[i + 1].getY() + coord[i].getY());
		}

		return Math.abs(measureValue / 2);
	}

	/**
	 * Sets the distance ui mode.
	 * 
	 * @param isUIMode the new distance ui mode
	 */
	public void setDistanceUIMode(boolean isUIMode) {
		measureType = MeasurableObject.MEASURE_TYPE_DISTANCE;
		isMeasuring = isUIMode;

		if (measurableObjectLayer == null) {
			measurableObjectLayer = new MeasurableObjectLayer();
		}

		if (!isUIMode) {
			// Iterates backward so removals do not skip entries.
			for (int i = measurableObjectLayer.list.size() - 1; i >= 0; i--) {
				MeasurableObject measureObject = measurableObjectLayer.getObject(i);
				if (measureObject.measureType == MeasurableObject.MEASURE_TYPE_DISTANCE) {
					measurableObjectLayer.list.remove(measureObject);
				}
			}
		}
		measurableObject = null;
		refreshMap();
	}

	/**
	 * Sets the size ui mode.
	 * 
	 * @param isUIMode the new size ui mode
	 */
	public void setSizeUIMode(boolean isUIMode) {

		measureType = MeasurableObject.MEASURE_TYPE_AREA;
		isMeasuring = isUIMode;
		if (measurableObjectLayer == null) {
			measurableObjectLayer = new MeasurableObjectLayer();
		}

		if (!isUIMode) {
			for (int i = measurableObjectLayer.list.size() - 1; i >= 0; i--) {
				MeasurableObject measureObject = measurableObjectLayer.getObject(i);
				if (measureObject.measureType == MeasurableObject.MEASURE_TYPE_AREA) {
					measurableObjectLayer.list.remove(measureObject);
				}
			}
		}
		measurableObject = null;

		refreshMap();
	}

	/**
	 * 측정 Layer construct object.
	 */
	private class MeasurableObjectLayer extends Overlay {

		/** The list. */
		Vector<MeasurableObject> list;

		/**
		 * Gets the construct object.
		 *
		 * @param index the index
		 * @return the construct object
		 */
		public MeasurableObject getObject(int index) {
			return list.get(index);
		}

		/**
		 * Instantiates a new strategy layer.
		 */
		public MeasurableObjectLayer() {
			list = new Vector<MeasurableObject>();
		}

		/**
		 * Draw.
		 *
		 * @param canvas the canvas
		 * @param mapController the map controller
		 */
		@Override
		public void draw(Canvas canvas, KMap mapController) {
			for (int i = 0; i < list.size(); i++) {
				getObject(i).draw(canvas, mapController);
			}
		}

		/**
		 * Removes the all.
		 */
		public void removeAll() {
			list = new Vector<MeasurableObject>();
		}

		/**
		 * Adds the item.
		 *
		 * @param object the object
		 */
		public void addItem(MeasurableObject object) {
			list.add(object);
		}

		/**
		 * Sets the visible.
		 *
		 * @param state the new visible
		 */
		@Override
		public void setVisible(boolean state) {
		}

		@Override
		public Overlay onDoubleTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(KMap mapController, float x, float y) {
			return null;
		}
	}

	/**
	 * The Class strategyObject.
	 */
	private class MeasurableObject extends Overlay {

		/** The Constant MEASURE_TYPE_DISTANCE. */
		final static int MEASURE_TYPE_DISTANCE = 0;

		/** The Constant MEASURE_TYPE_AREA. */
		final static int MEASURE_TYPE_AREA = 1;

		/** The result format. */
		NumberFormat resultFormat = new DecimalFormat("#,###.##");

		/** The overlay path. */
		Path overlayPath;

		/** The default paint. */
		Paint defaultPaint;

		/** The start offset. */
		Pixel startOffset;

		/** The stroke width. */
		int strokeWidth = 3;

		/** The stroke color. */
		int strokeColor;

		/** The is complete. */
		boolean isComplete = false;

		/** The measure value. */
		double totalMeasureValue = 0;

		/** The measure type. */
		int measureType = 0;

		/** The path coord list. */
		ArrayList<Coord> pathCoordList;

		/** The measure value array. */
		ArrayList<String> measureValueArray;

		/** The current zoomlevel. */
		int currentZoomlevel = -1;

		/** The current resolution. */
		int currentResolution = -1;

		/** The current angle. */
		float currentAngle = 0;

		/** The previous coord. */
		Coord previousCoord = null;

		/**
		 * Instantiates a new strategy object.
		 * 
		 * @param measureType 측정 형태
		 */
		MeasurableObject(int measureType) {

			pathCoordList = new ArrayList<Coord>();
			measureValueArray = new ArrayList<String>();
			this.measureType = measureType;

			if (measureType == MEASURE_TYPE_DISTANCE) {
				strokeColor = 0xffff0000;
			}
			else {
				strokeColor = 0xff0000ff;
			}

			overlayPath = new Path();
			defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		/**
		 * Draw.
		 * 
		 * @param canvas 지도 캔버스
		 * @param mapController 지도 컨트롤
		 */
		@Override
		public void draw(Canvas canvas, KMap mapController) {

			// 삭제 요청
			if (!isVisible) {
				return;
			}

			defaultPaint.setColor(strokeColor);
			defaultPaint.setStrokeWidth(strokeWidth);

			// 지도 상태변화 체크
			drawCheck(mapController.getZoomLevel(), mapController.getMapResolution(), mapController.getAngle());

			// The object is created right before its first addPoint, so the list always holds a
			// point here.
			if (startOffset == null) {
				startOffset = mapController.getProjection().toPixel(pathCoordList.get(0));
			}

			// 경로 좌표 검증
			drawCheckOffset(mapController.getProjection());

			// 면적 연산 할때
			if (measureType == MEASURE_TYPE_AREA && isComplete) {
				// The area is filled only once the measurement is complete.
				overlayPath.close();
				defaultPaint.setStyle(Paint.Style.FILL);
				defaultPaint.setAlpha(64);
				canvas.drawPath(overlayPath, defaultPaint);
			}

			defaultPaint.setStyle(Paint.Style.STROKE);
			defaultPaint.setAlpha(128);
			canvas.drawPath(overlayPath, defaultPaint);

			// 패스 좌표 그리기
			drawCirclePoint(canvas, mapController.getProjection());

			// 측정값 표 그리기
			if (measureType == MEASURE_TYPE_DISTANCE) {
				drawDistanceMeasureValue(canvas, mapController.getProjection());
			}
			else if (measureType == MEASURE_TYPE_AREA & isComplete) {
				drawAreaMeasureValue(canvas, mapController.getProjection());
			}
		}

		/**
		 * Draw check.
		 *
		 * @param zoomlevel 현재 줌 레벨
		 * @param resolution 현재 지도 해상도
		 * @param currentAngle 지도 각도
		 */
		private void drawCheck(int zoomlevel, int resolution, float currentAngle) {

			// A zoom, resolution or angle change rebuilds the path from the stored coordinates.
			if (this.currentZoomlevel != zoomlevel || this.currentResolution != resolution || this.currentAngle != currentAngle) {

				overlayPath = null;
				overlayPath = new Path();

				Pixel p = KMap.this.projection.toPixel(pathCoordList.get(0));
				overlayPath.moveTo(p.getX().intValue(), p.getY().intValue());

				for (int i = 0; i < pathCoordList.size(); i++) {
					p = KMap.this.projection.toPixel(pathCoordList.get(i));
					overlayPath.lineTo(p.getX().intValue(), p.getY().intValue());
				}

				// currentZoomlevel 속성 업데이트
				this.currentZoomlevel = zoomlevel;
				this.currentResolution = resolution;
				this.currentAngle = currentAngle;

				// 무결성 보정(non Redraw)
				startOffset = null;
			}
		}

		/**
		 * Draw check offset.
		 *
		 * @param projection  the projection
		 */
		private void drawCheckOffset(Projection projection) {

			// 첫 좌표 획득 및 오프셋 보정
			Pixel newStartPixel = projection.toPixel(pathCoordList.get(0));

			// Otherwise the path is only translated by how far the first point moved, for example
			// after a pan.
			overlayPath.offset(newStartPixel.getX().floatValue() - startOffset.getX().floatValue(), newStartPixel.getY().floatValue() - startOffset.getY().floatValue());

			startOffset = newStartPixel;
		}

		/**
		 * Draw circle point.
		 * 
		 * @param canvas 지도 캔버스 
		 * @param projection 패스 원 지정
		 */
		private void drawCirclePoint(Canvas canvas, Projection projection) {
			Pixel point;
			int radius = 5;
			for (int i = 0; i < pathCoordList.size(); i++) {

				point = projection.toPixel(pathCoordList.get(i));

				defaultPaint.setAlpha(255);
				defaultPaint.setColor(Color.WHITE);
				defaultPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(point.getX().intValue(), point.getY().intValue(), radius, defaultPaint);

				defaultPaint.setColor(strokeColor);
				defaultPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(point.getX().intValue(), point.getY().intValue(), radius, defaultPaint);
			}
		}

		/**
		 * Draw distance measure value.
		 * 
		 * @param canvas 지도 캔버스
		 * @param projection 거리 표출 지도 좌표
		 */
		private void drawDistanceMeasureValue(Canvas canvas, Projection projection) {

			int paddingSpace = 5;
			Pixel pixel;
			String measureValue;

			for (int i = 0; i < pathCoordList.size(); i++) {

				pixel = projection.toPixel(pathCoordList.get(i));
				// Labels sit 10 px right and 5 px below their point.
				pixel.add(paddingSpace * 2, paddingSpace);

				if (i > 0) {
					// Label i belongs to the segment ending at point i, and point 0 gets the start
					// label.
					measureValue = measureValueArray.get(i - 1);
				}
				else {
					measureValue = "시작";
				}

				int w = (int) Math.ceil(defaultPaint.measureText(measureValue));
				int h = (int) Math.ceil(defaultPaint.getTextSize());

				defaultPaint.setAlpha(255);
				defaultPaint.setColor(Color.WHITE);
				defaultPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(pixel.getX().floatValue() - paddingSpace, pixel.getY().floatValue(), pixel.getX().floatValue() + w + paddingSpace, pixel.getY().floatValue() + h + paddingSpace, defaultPaint);

				defaultPaint.setColor(Color.DKGRAY);
				defaultPaint.setStrokeWidth(1);
				defaultPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(pixel.getX().floatValue() - paddingSpace, pixel.getY().floatValue(), pixel.getX().floatValue() + w + paddingSpace, pixel.getY().floatValue() + h + paddingSpace, defaultPaint);
				defaultPaint.setColor(Color.BLACK);

				defaultPaint.setStyle(Paint.Style.FILL);

				canvas.drawText(measureValue, pixel.getX().floatValue(), pixel.getY().floatValue() + h + 1, defaultPaint);
			}
		}

		/**
		 * Draw area measure value.
		 *
		 * @param canvas 지도 캔버스
		 * @param projection 좌표 투영
		 */
		private void drawAreaMeasureValue(Canvas canvas, Projection projection) {

			int paddingSpace = 5;
			Pixel pixel = projection.toPixel(pathCoordList.get(pathCoordList.size() - 1));
			pixel.add(paddingSpace * 2, paddingSpace);

			StringBuffer buffer = new StringBuffer();

			// Above 1,000,000 m² the value is shown in km². Example: 2,500,000 is shown as 2.5km2.
			if (totalMeasureValue > 1000000) {
				buffer.append("총면적 : ").append(resultFormat.format(totalMeasureValue / 1000000)).append("km2");
			}
			else {
				buffer.append("총면적 : ").append(resultFormat.format(totalMeasureValue)).append("m2");
			}

			int w = (int) Math.ceil(defaultPaint.measureText(buffer.toString()));
			int h = (int) Math.ceil(defaultPaint.getTextSize());

			defaultPaint.setAlpha(255);
			defaultPaint.setColor(Color.WHITE);
			defaultPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(pixel.getX().floatValue() - paddingSpace, pixel.getY().floatValue(), pixel.getX().floatValue() + w + paddingSpace, pixel.getY().floatValue() + h + paddingSpace, defaultPaint);

			defaultPaint.setColor(Color.DKGRAY);
			defaultPaint.setStyle(Paint.Style.STROKE);
			defaultPaint.setStrokeWidth(1);
			canvas.drawRect(pixel.getX().floatValue() - paddingSpace, pixel.getY().floatValue(), pixel.getX().floatValue() + w + paddingSpace, pixel.getY().floatValue() + h + paddingSpace, defaultPaint);

			defaultPaint.setColor(Color.BLACK);
			defaultPaint.setStyle(Paint.Style.FILL);

			canvas.drawText(buffer.toString(), pixel.getX().floatValue(), pixel.getY().floatValue() + h + 1, defaultPaint);
		}

		/**
		 * Adds the point.
		 * 
		 * @param point  point 전달
		 */
		void addPoint(Pixel point) {

			Coord coord = KMap.this.getProjection().toCoord(point);
			pathCoordList.add(coord);

			// The first point starts the path and fixes the offset used by drawCheckOffset.
			if (pathCoordList.size() == 1) {
				overlayPath.moveTo(point.getX().intValue(), point.getY().intValue());
				startOffset = point;
			}
			else {
				overlayPath.lineTo(point.getX().intValue(), point.getY().intValue());
			}

			if (measureType == MEASURE_TYPE_DISTANCE) {
				setMeasureValue(coord);
			}
		}

		/**
		 * 거리 
		 * Sets the measure distance value.
		 * 
		 * @param currentCoord 좌표
		 */
		private void setMeasureValue(Coord currentCoord) {

			if (previousCoord == null) {
				previousCoord = currentCoord;
			}
			else {

				String unit = "m";
				double v = Math.sqrt(Math.pow(currentCoord.getX() - previousCoord.getX(), 2) + Math.pow(currentCoord.getY() - previousCoord.getY(), 2));
				totalMeasureValue += v;

				// Segments longer than 1000 are shown in km. Example: 1500 is shown as 1.5km.
				if (v > 1000) {
					v = v / 1000;
					unit = "km";
				}
				measureValueArray.add(new StringBuilder().append(resultFormat.format(v)).append(unit).toString());
				previousCoord = currentCoord;
			}
		}

		/**
		 * 연산 완료
		 * Sets the completed measure distance.
		 * 
		 * @param isComplete 연산완료
		 */
		void setComplete(boolean isComplete) {

			this.isComplete = isComplete;

			// 거리, 면적 값 설정
			if (measureType == MEASURE_TYPE_DISTANCE) {
				String unit = "m";
				double v = totalMeasureValue;
				if (v > 1000) {
					v = v / 1000;
					unit = "km";
				}
				// On completion the last segment label (if any) is replaced by the running total.
				if (!measureValueArray.isEmpty()) {
					measureValueArray.remove(measureValueArray.size() - 1);
				}
				measureValueArray.add(new StringBuilder().append("총거리 : ").append(resultFormat.format(v)).append(unit).toString());
			}
			// 면적
			else if (measureType == MEASURE_TYPE_AREA) {
				// The area is computed once, from the stored map coordinates.
				totalMeasureValue = KMap.this.getSize(pathCoordList);
			}
		}

		/**
		 * Sets the visible.
		 *
		 * @param state the new visible
		 */
		@Override
		public void setVisible(boolean state) {
			isVisible = state;
		}

		@Override
		public Overlay onDoubleTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(KMap mapController, float x, float y) {
			return null;
		}
	}

	/**
	 * Show user location.
	 *
	 * @param baseIcon 내위치 기본 아이콘
	 * @param directionIcon 내위치 사용자 아이콘
	 */
	public void showUserLocation(Drawable baseIcon, Drawable directionIcon) {

		if (userLocation != null) {
			userLocation.clearData();
			userLocation = null;
		}

		userLocation = new UserLocation(baseIcon, directionIcon, mContext);
		refreshMap();
	}

	/**
	 * Gets the user location.
	 * 
	 * @return the user location
	 */
	public Coord getUserLocation() {
		if (userLocation != null) {
			return userLocation.getLocation();
		}
		return null;
	}

	/**
	 * Stop user location.
	 */
	public void stopUserLocation() {
		if (userLocation == null) {
			return;
		}
		userLocation.clearData();
		userLocation = null;
		refreshMap();
	}

	/**
	 * Sets the user location.
	 *
	 * @param userLocationType 내위치 정보
	 */
	public void setUserLocation(UserLocationType userLocationType) {
		if (userLocation != null) {
			userLocation.setLocationType(userLocationType);
		}
	}

	/**
	 * Gets the user location type.
	 * 
	 * @return the user location type
	 */
	public UserLocationType getUserLocationType() {
		if (userLocation == null) {
			return null;
		}
		return userLocation.getLocationType();
	}

	/**
	 * Checks if is user location enabled.
	 * 
	 * @return true, if is user location enabled
	 */
	public boolean isUserLocationEnabled() {
		return userLocation != null;
	}

	/**
	 * Sets the user location base icon.
	 *
	 * @param baseIcon 내위치 기본 아이콘
	 */
	public void setUserLocationBaseIcon(Drawable baseIcon) {
		if (userLocation != null) {
			userLocation.setBaseIcon(baseIcon);
			refreshMap();
		}
	}

	/**
	 * Sets the user location direction icon.
	 *
	 * @param directionIcon 사용자 방향 아이콘
	 */
	public void setUserLocationDirectionIcon(Drawable directionIcon) {
		if (userLocation != null) {
			userLocation.setDirectionIcon(directionIcon);
			refreshMap();
		}
	}

	/**
	 * Gets the projection.
	 *
	 * @return the projection
	 */
	public Projection getProjection() {
		return projection;
	}

	/**
	 * GPS 유저 for 현재위치.
	 */
	private class UserLocation extends Overlay {

		/** The out. */
		Coord userLocation;

		/** The base icon. */
		Drawable baseIcon;

		/** The direction icon. */
		Drawable directionIcon;

		/** The circle paint. */
		Paint circlePaint;

		/** The accuracy. */
		float accuracy;

		/** The location type. */
		UserLocationType locationType = UserLocationType.TYPE_NORTH_UP_TRACE;

		/** The is trace compass. */
		boolean isTraceCompass = false;

		/** The is gps receiving. */
		boolean isGpsReceiving = false;

		/** The last received time. */
		long lastReceivedTime = 0;

		/** The Constant LM_REQUEST_INTERVAL. */
		private static final long LM_REQUEST_INTERVAL = 2000;

		/** The Constant LM_SIGNAL_CHECK_INTERVAL. */
		private static final long LM_SIGNAL_CHECK_INTERVAL = 6000;

		/** The Constant LM_MIN_DISTANCE. */
		private static final float LM_MIN_DISTANCE = 5;

		/** The location manager. */
		LocationManager locationManager;

		/** The sensor manager. */
		SensorManager sensorManager;

		/** The rotation data. */
		float[] accelData, magData, rotationData = new float[9], resultData = new float[3];

		/**
		 * Instantiates a new user location.
		 *
		 * @param baseIcon 내위치 기본아이콘
		 * @param directionIcon 방향 아이콘
		 * @param context 
		 */
		UserLocation(Drawable baseIcon, Drawable directionIcon, Context context) {

			// 아이콘 생성
			this.baseIcon = baseIcon;
			this.directionIcon = directionIcon;

			// gps로부터 위치정보 획득
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPS reports every fix. Network updates come at most every 6000 ms and 15 m.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LM_SIGNAL_CHECK_INTERVAL, LM_MIN_DISTANCE * 3, networkListener);
			try {
				locationManager.addGpsStatusListener(gpsStatusListener);
			}
			catch (UnsupportedOperationException e) {
				// Target SDK 30 and later refuse GpsStatus listeners; each GPS fix still marks GPS
				// as receiving.
			}

			// 센서 설정
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			// 페인트 설정
			circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePaint.setColor(Color.parseColor("#1A68C9"));

			// 타이머 시간 리셋
			lastReceivedTime = System.currentTimeMillis();
		}

		/** 각도 누적값. */
		float angleSum = 0;

		/** 각도 누적 횟수. */
		int angleSampleCount = 0;

		/**
		 * Calc angle.
		 */
		void calcAngle() {
			SensorManager.getRotationMatrix(rotationData, null, accelData, magData);
			SensorManager.getOrientation(rotationData, resultData);
			// Radians become degrees, and negatives are wrapped into 0..360.
			resultData[0] = (float) (Math.toDegrees(resultData[0]));

			if (resultData[0] < 0) {
				resultData[0] = 360 + resultData[0];
			}

			// 4번 카운팅 방식
			if (angleSampleCount == 4) {
				// Only every fifth call sets the map angle.
				angleSampleCount = 0;
				angleSum = angleSum / 4;
				setAngle(resultData[0]);
			}
			else {
				angleSum += resultData[0];
				angleSampleCount += 1;
			}
			isCompass = false;
		}

		/**
		 * Check g ps signal.
		 */
		private void checkGPSSignal() {
			// GPS counts as lost after 6000 ms without a fix, which lets network fixes through.
			if (isGpsReceiving && (lastReceivedTime + LM_SIGNAL_CHECK_INTERVAL < System.currentTimeMillis())) {
				isGpsReceiving = false;
				lastReceivedTime = System.currentTimeMillis();
			}
		}

		/** The gps listener. */
		LocationListener gpsListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				lastReceivedTime = System.currentTimeMillis();
				if (!isGpsReceiving) {
					isGpsReceiving = true;
				}

				// WGS84 경위도를 UTMK 좌표로 변환
				Projection projection = KMap.this.getProjection();
				// Longitude goes in as x and latitude as y.
				userLocation = projection.transCoordination(1, 9, new Coord((float) location.getLongitude(), (float) location.getLatitude()));
				accuracy = location.getAccuracy();

				// Every mode except TYPE_BASE follows the user by recentering, while TYPE_BASE
				// only redraws.
				if (locationType != UserLocationType.TYPE_BASE) {
					setMapCenter(userLocation);
				}
				else {
					mHandler.sendEmptyMessage(0);
				}
			}
		};

		/** The network listener. */
		LocationListener networkListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				checkGPSSignal();

				// GPS 수신이 없을때만 네트워크 위치 사용
				if (!isGpsReceiving) {
					// Network fixes are used only while no GPS fix is current.
					Projection projection = KMap.this.getProjection();
					userLocation = projection.transCoordination(1, 9, new Coord((float) location.getLongitude(), (float) location.getLatitude()));
					accuracy = location.getAccuracy();
					if (locationType != UserLocationType.TYPE_BASE) {
						setMapCenter(userLocation);
					}
					else {
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		};

		/** The gps status listener. */
		GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

			@Override
			public void onGpsStatusChanged(int event) {
				switch (event) {
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						// The first fix marks GPS as receiving before any location arrives.
						isGpsReceiving = true;
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						checkGPSSignal();
						break;
				}

			}
		};

		/** The is compass. */
		boolean isCompass = false;

		/** The mag sensor. */
		private Sensor magSensor;

		/** The accel sensor. */
		private Sensor accelSensor;

		/** The sensor listener. */
		SensorEventListener sensorListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {

				// 방향 센서 값으로 지도 회전
				if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
					// Orientation events rotate the map only in compass mode.
					if (locationType == UserLocationType.TYPE_COMPASS_TRACE) {
						setAngle(event.values[0]);
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

		};

		/**
		 * Gets the location.
		 * 
		 * @return the location
		 */
		Coord getLocation() {
			return userLocation;
		}

		/**
		 * Gets the location type.
		 * 
		 * @return the location type
		 */
		UserLocationType getLocationType() {
			return locationType;
		}

		/**
		 * Sets the base icon.
		 *
		 * @param baseIcon 기본아이콘
		 */
		void setBaseIcon(Drawable baseIcon) {
			this.baseIcon = baseIcon;
		}

		/**
		 * Sets the direction icon.
		 *
		 * @param directionIcon 방향지시 아이콘
		 */
		void setDirectionIcon(Drawable directionIcon) {
			this.directionIcon = directionIcon;
		}

		/**
		 * Clear data.
		 */
		void clearData() {
			// Every listener is removed, and the object is not reused afterwards.
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
			try {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
			catch (UnsupportedOperationException e) {
				// Never added on target SDK 30 and later (see the constructor).
			}
			sensorManager.unregisterListener(sensorListener);
			lastReceivedTime = 0;
		}

		/**
		 * Sets the location type.
		 *
		 * @param type 위치 좌표 타입
		 */
		public void setLocationType(UserLocationType type) {

			if (locationType == type) {
				return;
			}
			locationType = type;

			switch (type) {
				case TYPE_BASE:
					requestCompass(false);
					break;
				case TYPE_NORTH_UP_TRACE:
					requestCompass(false);
					// North-up resets rotation to 0.
					setAngle(0);
					break;
				case TYPE_COMPASS_TRACE:
					requestCompass(true);
					break;
			}
			// Once a location is known, a mode change recenters on it.
			if (userLocation != null) {
				setMapCenter(userLocation);
			}
		}

		/**
		 * Request compass.
		 *
		 * @param enable the enable
		 */
		public void requestCompass(boolean enable) {
			if (isTraceCompass == enable) {
				return;
			}
			isTraceCompass = enable;
			isCompass = false;

			if (isTraceCompass) {
				// Compass mode listens to both the accelerometer and the orientation sensor, and
				// leaving it unregisters both.
				sensorManager.registerListener(sensorListener, accelSensor, SensorManager.SENSOR_DELAY_GAME);
				sensorManager.registerListener(sensorListener, magSensor, SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				sensorManager.unregisterListener(sensorListener);
			}
		}

		@Override
		public void draw(Canvas canvas, KMap mapController) {

			if (userLocation == null) {
				return;
			}

			Pixel userLocationPix = mapController.getProjection().toPixel(userLocation);

			// 아이콘 가로 및 세로 크기 정보 획득
			int w = baseIcon.getIntrinsicWidth();
			int h = baseIcon.getIntrinsicHeight();

			// Accuracy is in map units, so the radius in pixels is accuracy / units per pixel.
			// Example: 20 at 0.5 gives 40 px.
			float radius = accuracy / UnitsPerPixel;

			// 정확도 원 그리기 (채움 + 테두리)
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setAlpha(40);
			canvas.drawCircle(userLocationPix.getX().intValue(), userLocationPix.getY().intValue(), radius, circlePaint);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(2);
			circlePaint.setAlpha(130);
			canvas.drawCircle(userLocationPix.getX().intValue(), userLocationPix.getY().intValue(), radius, circlePaint);

			// 지도 방향 사각뿔
			if (isTraceCompass) {
				// 사각형 뿔 생성
				int dw = directionIcon.getIntrinsicWidth();
				int dh = directionIcon.getIntrinsicHeight();
				// The direction icon sits with its bottom center on the location.
				directionIcon.setBounds(userLocationPix.getX().intValue() - (dw / 2), userLocationPix.getY().intValue() - dh, userLocationPix.getX().intValue() + (dw / 2), userLocationPix.getY().intValue());
				directionIcon.draw(canvas);
			}

			// The base icon is centered on the location.
			baseIcon.setBounds(userLocationPix.getX().intValue() - (w / 2), userLocationPix.getY().intValue() - (h / 2), userLocationPix.getX().intValue() + (w / 2), userLocationPix.getY().intValue() + (h / 2));
			baseIcon.draw(canvas);
		}

		/**
		 * Sets the visible.
		 *
		 * @param state the new visible
		 */
		@Override
		public void setVisible(boolean state) {
			isVisible = state;
		}

		@Override
		public Overlay onDoubleTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onLongTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

		@Override
		public Overlay onTouchEvent(KMap mapController, float x, float y) {
			return null;
		}

	}

	/**
	 * 내위치 표시 방식.
	 */
	public enum UserLocationType {
		TYPE_BASE,
		TYPE_NORTH_UP_TRACE,
		TYPE_COMPASS_TRACE
	}

	/**
	 * 좌표 컨트롤 for ICoord Interface.
	 */
	private class ProjectionImplement implements Projection {

		@Override
		public Coord toCoord(Pixel pixel) {
			float x, y;
			// toCoord is the inverse of toPixel. Example: center (1000, 2000), 2 units per pixel
			// and a 1080x1920 view turn pixel (640, 960) into (1200, 2000).
			x = pixel.getX().floatValue() - (getWidth() / 2);
			y = pixel.getY().floatValue() - (getHeight() / 2);

			// 회전 처리
			if (angleController.isRotate()) {
				// Rotation is undone here and applied in toPixel.
				Pixel rotatePixel = angleController.convertRotatedPixel(x, y, false);
				x = rotatePixel.getX().floatValue();
				y = rotatePixel.getY().floatValue();
			}
			x = x * UnitsPerPixel + currentMapCenter.getX();
			// Screen Y grows downward and map Y upward.
			y = currentMapCenter.getY() - y * UnitsPerPixel;

			return new Coord(x, y);
		}

		@Override
		public Pixel toPixel(Coord coord) {
			float x, y;
			x = (coord.getX() - currentMapCenter.getX()) / UnitsPerPixel;
			y = (currentMapCenter.getY() - coord.getY()) / UnitsPerPixel;
			// 회전 처리
			if (angleController.isRotate()) {
				Pixel rotatePixel = angleController.convertRotatedPixel(x, y, true);
				x = rotatePixel.getX().floatValue();
				y = rotatePixel.getY().floatValue();
			}

			x = x + (getWidth() / 2);
			y = y + (getHeight() / 2);

			return new Pixel(x, y);
		}

		@Override
		public Coord transCoordination(int oldCoord, int newCoord, Coord coord) {
			CoordConversion conv = null;
			DPoint point = new DPoint();
			float x = 0;
			float y = 0;
			try {
				conv = CoordConversionFactory.createCoordConversion(getCoordString(oldCoord), getCoordString(newCoord));

				point.x = coord.getX();
				point.y = coord.getY();

				point = conv.Conv(point);
				x = (float) point.x;
				y = (float) point.y;
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// A failed conversion returns (0, 0).
			return new Coord(x, y);
		}

		/**
		 * Gets the coord string.
		 *
		 * @param coord the coord
		 * @return the coord string
		 */
		private String getCoordString(int coord) {
			if (coord == 5) {
				return "EPSG:2096";
			}
			else if (coord == 4) {
				return "EPSG:2097";
			}
			else if (coord == 3) {
				return "EPSG:2098";
			}
			else if (coord == 6) {
				return "+proj=tmerc +lat_0=38 +lon_0=128 +k=0.9999 +x_0=400000 +y_0=600000 +ellps=bessel +units=m +no_defs";
			}
			else if (coord == 8) {
				return "EPSG:3092";
			}
			else if (coord == 7) {
				return "EPSG:3093";
			}
			else if (coord == 9) {
				return "UTMK";
			}
			else if (coord == 1) {
				return "EPSG:4326";
			}
			else if (coord == 0) {
				return "EPSG:61626405";
			}
			return "";
		}
	}

	/** The map event listener. */
	private MapEventListener mapEventListener;

	/**
	 * Dispatch map event.
	 *
	 * @param eventListener 지도 이벤트 리스너
	 */
	public void dispatchMapEvent(MapEventListener eventListener) {

		mapEventListener = eventListener;
	}

	/**
	 * Sets the cache location.
	 * 
	 * @param external 외부 저장 
	 */
	public void setCacheLocation(boolean external) {
		isSDCardCache = external;
		// Free space is checked again for the chosen storage.
		checkMemorySize();
		if (mapManagerBase != null) {
			mapManagerBase.setSaveExternalStorage(isSDCardCache);
			mapManagerBase.setLocalCaching(isLocalCache);
		}
	}

	/** The preferences. */
	private SharedPreferences preferences;

	/**
	 * Clear cache.
	 * 
	 * @param cacheType  ROAD_MAP, SATELLITE_MAP, HYBRID_MAP, CADASTRAL_MAP
	 *            cache 지도항목
	 */
	public void clearCache(int cacheType) {

		if (mapManagerBase != null) {
			// With no manager yet, the request is recorded as bit 1, 2, 4 or 8, then replayed in
			// setInitializeValues.
			mapManagerBase.clearLocalData(cacheType);
			return;
		}

		switch (cacheType) {
			case ROAD_MAP:
				cacheClearType |= 1;
				break;
			case SATELLITE_MAP:
				cacheClearType |= 2;
				break;
			case HYBRID_MAP:
				cacheClearType |= 4;
				break;
			case CADASTRAL_MAP:
				cacheClearType |= 8;
				break;
		}
	}

	/**
	 * Clear all cache.
	 */
	public void clearAllCache() {
		if (mapManagerBase != null) {
			mapManagerBase.clearLocalDataAll();
		}
		else {
			// 15 replays as cadastral, hybrid, satellite and road clears.
			cacheClearType = 15;
		}
	}

	/**
	 * Drag액션 처리
	 * The Class FlingAnimation.
	 */
	private class FlingAnimation implements Runnable {

		/** The is more. */
		boolean isMore = false;

		/** The last fling x. */
		int lastFlingX = 0;

		/** The last fling y. */
		int lastFlingY = 0;

		/** The delta x. */
		int deltaX = 0;
		
		/** The delta y. */
		int deltaY = 0;

		/** The scroller. */
		Scroller scroller = new Scroller(mContext);

		/**
		 * Stop.
		 */
		void stop() {
			removeCallbacks(this);
			scroller.forceFinished(true);
			isFling = false;
			defaultPaint.setFilterBitmap(true);
			defaultPaint.setDither(false);
		}

		/**
		 * Start using velocity.
		 *
		 * @param velocityX 이동 가속도 X
		 * @param velocityY 이동 가속도 Y
		 */
		void startUsingVelocity(int velocityX, int velocityY) {
			// A zero velocity on both axes never starts, so isFling stays false.
			if (velocityX == 0 && velocityY == 0) {
				return;
			}

			removeCallbacks(this);

			// 이동 가이드 재설정
			moveMapBoundary = new Bounds(currentMapCenter.getX() - (getWidth() / 2) * UnitsPerPixel, currentMapCenter.getY() - (getHeight() / 2) * UnitsPerPixel,
					currentMapCenter.getX() + (getWidth() / 2) * UnitsPerPixel, currentMapCenter.getY() + (getHeight() / 2) * UnitsPerPixel);

			// 이동 방향에 따른 시작 위치
			int initialX = velocityX < 0 ? 100 : 0;
			// Start positions come from the 0..100 box, as in the fling call below.
			int initialY = velocityY < 0 ? 100 : 0;

			// 오브젝트 초기화
			lastFlingX = initialX;
			lastFlingY = initialY;

			// The scroller runs in a 0..100 box at one tenth of the velocity, so a fling moves at
			// most 100 px per axis. A negative velocity starts at 100 so it has room to travel
			// toward 0.
			scroller.fling(initialX, // startX
					initialY, // startY
					velocityX / 10, // velocityX
					velocityY / 10, // velocityY
					0, // minX
					100, // maxX
					0, // minY
					100); // maxY

			isFling = true;

			// 안티앨리어싱 설정
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);

			// 이동 시작
			post(this);
		}

		@Override
		public void run() {

			isMore = scroller.computeScrollOffset();
			// The change since the last frame, taken as last minus current, is fed to
			// checkBoundary with X negated.
			deltaX = lastFlingX - scroller.getCurrX();
			deltaY = lastFlingY - scroller.getCurrY();

			// 이동량 경계 검증
			float[] ret = checkBoundary(-deltaX, deltaY, moveMapBoundary);
			// Each frame moves the center and rebuilds tiles, then reposts itself until the
			// scroller finishes.
			if (isMore) {
				// 이동처리
				changeMapCenter(ret[2], ret[3]);
				lastFlingX = scroller.getCurrX();
				lastFlingY = scroller.getCurrY();

				// 이동될 타일 재생성
				makeMapTiles();
				invalidate();

				isMore = false;
				post(this);
			}
			else {
				// Fling 중지 및 Center 재설정
				isFling = false;

				// 경계값 초기화
				currentMapBoundary = null;

				// When the fling ends, the boundary is rebuilt from the center and setMapCenter
				// redraws, which also requests downloads now that isFling is false.
				makeMapTiles();

				// 무결성 보정
				setMapCenter(new Coord(currentMapCenter.getX(), currentMapCenter.getY()));

				// Stop the animation
				scroller.abortAnimation();
				scroller.forceFinished(true);

				deltaX = deltaY = 0;

				// 안티앨리어싱 설정
				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);
			}
		}
	}

	/**
	 * 움직임 애니메이션
	 * The Class MoveAnimation.
	 */
	private class MoveAnimation implements Runnable {

		/** The is more. */
		boolean isMore = false;

		/** The delta x. */
		float deltaX = 0;

		/** The delta y. */
		float deltaY = 0;

		/** The frame count. */
		int frameCount = 30;

		/** The frame index. */
		int frameIndex = 0;

		/**
		 * Stop.
		 */
		void stop() {
			removeCallbacks(this);
			isMoving = false;
			defaultPaint.setFilterBitmap(true);
			defaultPaint.setDither(false);
		}

		/**
		 * Start using coord.
		 *
		 * @param dx the dx
		 * @param dy the dy
		 */
		void startUsingCoord(float dx, float dy) {

			if (dx == 0 && dy == 0) {
				return;
			}

			frameIndex = 0;

			// 기존 post 제거
			removeCallbacks(this);

			// 이동량 계산
			deltaX = dx / frameCount;
			// The move is split into 30 equal steps. Example: 300 units becomes 10 per frame.
			deltaY = dy / frameCount;

			isMore = true;
			isMoving = true;

			// 스무딩 처리
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);

			// 움직임 시작
			post(this);
		}

		@Override
		public void run() {

			// 프레임 인터벌 검증
			if (frameIndex == frameCount) {
				// Stops after frameCount steps, then resets the boundary and recenters through
				// setMapCenter so tiles are requested.
				isMore = false;
			}

			// 애니메이션 수행
			if (isMore) {

				// 센터 좌표 이동
				changeMapCenter(deltaX, deltaY);

				frameIndex++;

				// 이동될 타일 재생성
				makeMapTiles();
				invalidate();

				// 재시작
				post(this);
			}
			else {

				isMoving = false;

				// 경계값 초기화
				currentMapBoundary = null;

				// 중심 재설정
				setMapCenter(new Coord(currentMapCenter.getX(), currentMapCenter.getY()));

				deltaX = deltaY = 0;

				// 안티앨리어싱 설정
				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);
			}
		}
	}

	/**
	 * The Class ZoomAnimation.
	 */
	private class ZoomAnimation implements Runnable {

		/** The Constant ZOOM_TYPE_ZOOM_IN. */
		static final int ZOOM_TYPE_ZOOM_IN = 1;

		/** The Constant ZOOM_TYPE_ZOOM_OUT. */
		static final int ZOOM_TYPE_ZOOM_OUT = 2;

		/** The Constant ZOOM_TYPE_ZOOM_IN_CANCEL. */
		static final int ZOOM_TYPE_ZOOM_IN_CANCEL = 3;

		/** The Constant ZOOM_TYPE_ZOOM_IN_ACTION. */
		static final int ZOOM_TYPE_ZOOM_IN_ACTION = 4;

		/** The Constant ZOOM_TYPE_ZOOM_OUT_CANCEL. */
		static final int ZOOM_TYPE_ZOOM_OUT_CANCEL = 5;

		/** The Constant ZOOM_TYPE_ZOOM_OUT_ACTION. */
		static final int ZOOM_TYPE_ZOOM_OUT_ACTION = 6;

		/** The is more. */
		boolean isMore = false;

		/** The animation step. */
		float animationStep = 0f;

		/** The frame count. */
		int frameCount = 8;

		/** The frame index. */
		int frameIndex = 0;

		/** The zoom animation type. */
		int zoomAnimationType = 0;

		/**
		 * Start zoom.
		 *
		 * @param type the type
		 */
		void startZoom(float type) {

			// A scale that matches no branch keeps type 0 and ends as a plain redraw at the
			// current level.
			zoomAnimationType = 0;

			// 줌레벨 증가
			if (type == ZOOM_IN) {
				// ZOOM_IN (2) and ZOOM_OUT (-1) come from the buttons and double tap. Other values
				// are pinch scales between 0.5 and 2, excluding those exact ends and 1, which
				// touchEventUpMulti handles itself.
				zoomAnimationType = ZOOM_TYPE_ZOOM_IN;
				// 8 frames of 0.125 take the scale from 1 to 2.
				animationStep = 1f / frameCount;
			}

			// 줌레벨 하강
			else if (type == ZOOM_OUT) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT;
				// 8 frames of -0.0625 take the scale from 1 to 0.5.
				animationStep = -(0.5f / frameCount);
			}

			// 줌레벨 증가후 원위치
			else if (type > 1 && type <= 1.2f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_IN_CANCEL;
				// A pinch of at most 1.2 springs back. At about -0.029 per frame over 8 frames the
				// scale falls past 1 and is clamped there.
				animationStep = -(0.2f / (frameCount - 1));
			}
			else if (type > 1.19f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_IN_ACTION;
				// A larger pinch finishes the zoom. Example: 1.6 gives 0.4 / 7 ≈ 0.057 per frame,
				// which reaches 2 and then moves up one level.
				animationStep = (2 - type) / (frameCount - 1);
			}

			// 줌레벨 하강후 원위치
			else if (type < 1 && type >= 0.9f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT_CANCEL;
				// A pinch of 0.9 up to 1 springs back up to 1 at 0.1 / 7 per frame.
				animationStep = 0.1f / (frameCount - 1);
			}
			else if (type < 0.89f) {
				zoomAnimationType = ZOOM_TYPE_ZOOM_OUT_ACTION;
				// A smaller pinch finishes zooming out. Example: 0.7 gives about -0.029 per frame,
				// clamped at 0.5, then one level down.
				animationStep = -((type - 0.5f) / (frameCount - 1));
			}

			// 기존 post 제거
			removeCallbacks(this);

			frameIndex = 0;
			isMore = true;

			isZoomAnimation = true;

			// 스무딩 처리
			defaultPaint.setFilterBitmap(false);
			defaultPaint.setDither(true);

			// 움직임 시작
			post(this);
		}

		@Override
		public void run() {

			// 프레임 인터벌 검증
			if (frameIndex >= frameCount) {
				// After frameCount frames, or once a clamp ends it early, the final branch runs.
				if (isMore) {
					isMore = false;
				}
			}

			// 애니메이션 수행
			if (isMore) {

				// 프레임 증가
				scalePoint += animationStep;

				// 원위치 복구시 처리
				if (zoomAnimationType == ZOOM_TYPE_ZOOM_IN_CANCEL) {
					if (scalePoint < 1) {
						scalePoint = 1;
						isMore = false;
					}
				}
				else if (zoomAnimationType == ZOOM_TYPE_ZOOM_IN_ACTION) {
					if (scalePoint > 2) {
						scalePoint = 2;
						isMore = false;
					}
				}
				// 원위치 복구시 처리
				else if (zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_CANCEL) {
					if (scalePoint > 1) {
						scalePoint = 1;
						isMore = false;
					}
				}
				else if (zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_ACTION) {
					if (scalePoint < 0.5f) {
						scalePoint = 0.5f;
						isMore = false;
					}
				}

				frameIndex++;
				invalidate();

				// 재시작
				post(this);
			}
			else {

				// 안티엘리어싱 설정
				defaultPaint.setFilterBitmap(true);
				defaultPaint.setDither(false);

				// The scale is reset before the level change so the next frame is not drawn both
				// scaled and at the new level. setZoomLevel clears isZoomAnimation.
				if (isDrag) {
					isDrag = false;
				}

				// Stop the animation
				scalePoint = 1;

				// Zoom In
				if (zoomAnimationType == ZOOM_TYPE_ZOOM_IN || zoomAnimationType == ZOOM_TYPE_ZOOM_IN_ACTION) {
					setZoomLevel(getZoomLevel() + 1);
				}
				// Zoom Out
				else if (zoomAnimationType == ZOOM_TYPE_ZOOM_OUT || zoomAnimationType == ZOOM_TYPE_ZOOM_OUT_ACTION) {
					setZoomLevel(getZoomLevel() - 1);
				}
				// Zoom Default
				else {
					isZoomAnimation = false;
					makeMapTiles();
					refreshMap();
				}
			}
		}
	}

	/**
	 * 제스처 리스너
	 * The listener for receiving KMapGesture events.
	 */
	private class KMapGestureListener extends GestureDetector.SimpleOnGestureListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android
		 * .view.MotionEvent)
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			// Long press, double tap and fling exclude each other within one touch. All three only
			// post messages to mHandler.
			if (!isGestureDoubleTouch && !isGestureFling && !isMultiTouch && !isMultiTouchUp) {
				isGestureLongTouch = true;
				mHandler.sendMessage(mHandler.obtainMessage(3, e));
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(
		 * android.view.MotionEvent)
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning false lets the down go on to touchEventDown.
			if (!isGestureLongTouch && !isGestureFling && !isMultiTouchUp) {
				isGestureDoubleTouch = true;
				// Double Touch Event 처리
				mHandler.sendMessage(mHandler.obtainMessage(2, e));
				return true;
			}
			else {
				return false;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android
		 * .view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// A fling after a long press, double tap or pinch is refused, so its up goes through
			// normal handling.
			if (isGestureLongTouch || isGestureDoubleTouch || isMultiTouchUp) {
				return false;
			}
			isGestureFling = true;
			// The velocity is truncated to int to fit the message arguments.
			mHandler.sendMessage(mHandler.obtainMessage(4, (int) velocityX, (int) velocityY));

			return true;
		}

	}

	/** The m gesture detector. */
	private GestureDetector mGestureDetector = null;

	/** The is gesture double touch. */
	private boolean isGestureDoubleTouch;

	/** The is gesture long touch. */
	private boolean isGestureLongTouch;

}
