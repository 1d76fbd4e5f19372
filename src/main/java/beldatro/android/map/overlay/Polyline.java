package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Objects;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.utils.Projection;

/**
 * 선분의 오버레이 객체를 나타낸다.
 */
public class Polyline extends Overlay{

	private Coord[] coordArray; //기존 선분 Coord 데이터
	private int strokeWidth; //선의 굵기
	private int strokeColor; //선의 색
	private int strokeOpacity = 255; //선의 투명도
	private int lineType = SOLID_LINE; //선의 형태(SOLID--> 실선, DASH--> 점선)
	private Bounds polylineBounds = null; //선분 전체를 포함하는 Bounds
	private Path[] splitedPathArray; //쪼개진 Bounds 객체에 대응하는 쪼개진 선분 Path 객체
	public static final int SOLID_LINE = 0; //실선 타입
	public static final int DASH_LINE = 1; //점선 타입
	private int currentZoomlevel = -1; //현재 선분이 Projection 적용된 줌레벨
	private int currentResolution = -1; //현재 선분이 projection 적용된 해상도
	private float currentAngle = 0.0f; //현재 선분이 Projection 적용된 각도
	private Paint paint;
	private final int clipPointCount = 150; //한조각내 Coord 개수
	private DashPathEffect dashEffect = new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f); //점선 효과

	private ArrayList<Coord[]> coordArrayList; //(Bounds로 쪼개진 선분 데이터)
	private ArrayList<Bounds> boundsList; //쪼개진 Bounds 리스트
	private ArrayList<Pixel> toPixelList;
	private ArrayList<Integer> drawPathList; //실제 Draw되는 Path Index 리스트
	private Pixel startPoint = new Pixel(0, 0); //선분 시작점
	private Coord startCoord = null;
	private float moveX, moveY;

	/**
	 * 변수 초기화 및 클래스 생성
	 * @param coordArrayList 선분 Coord 데이터 리스트
	 * @param polylineBounds 선분 영역
	 * @param strokeWidth 선분의 굵기
	 * @param strokeColor 선분의 색상
	 */
	public Polyline(ArrayList<Coord> coordArrayList, Bounds polylineBounds, int strokeWidth, int strokeColor){
		Objects.requireNonNull(coordArrayList);
		this.coordArray = coordArrayList.toArray(new Coord[coordArrayList.size()]);
		initialize(this.coordArray, polylineBounds, strokeWidth, strokeColor);
		this.currentOverlayType = 9; //지도 객체 타입 설정
	}

	/**
	 * 변수 초기화 및 클래스 생성
	 * @param coordArray1 선분 Coord 데이터 배열
	 * @param strokeWidth 선분의 굵기
	 * @param strokeColor 선분의 색상
	 */
	public Polyline(Coord[] coordArray1, int strokeWidth, int strokeColor){
		Objects.requireNonNull(coordArray1);
		initialize(coordArray1, null, strokeWidth, strokeColor);
		this.currentOverlayType = 9; //지도 객체 타입 설정
	}

	private void initialize(Coord[] coordArray, Bounds polylineBounds, int strokeWidth, int strokeColor){
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = Float.MIN_VALUE, maxY = Float.MIN_VALUE;
		this.coordArray = coordArray;
		this.polylineBounds = polylineBounds; //선분 Bounds 설정
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		if(polylineBounds == null) {
			//선분 Bounds가 주어지지 않았을 시 전체를 감싸는 Bounds 생성
			if (this.coordArray != null) {
				minX = this.coordArray[0].getX();
				maxX = this.coordArray[0].getX();
				maxY = this.coordArray[0].getY();
				minY = this.coordArray[0].getY();
				for (int i = 1; i < this.coordArray.length; i++) {
					if (minX > this.coordArray[i].getX()) {
						minX = this.coordArray[i].getX();
					}
					if (maxX < this.coordArray[i].getX()) {
						maxX = this.coordArray[i].getX();
					}
					if (maxY < this.coordArray[i].getY()) {
						maxY = this.coordArray[i].getY();
					}
					if (minY > this.coordArray[i].getY()) {
						minY = this.coordArray[i].getY();
					}
				}
			}
			this.polylineBounds = new Bounds(minX, minY, maxX, maxY);
		}
		
		coordArrayList = new ArrayList<>();
		boundsList = new ArrayList<>();
		// An empty coordinate array throws here (or at coordArray[0] above); a single point gives
		// one chunk with one point.
		startCoord = this.coordArray[0];
		// Each chunk after the first starts with the last point of the previous chunk, so the
		// separately drawn Paths meet and the line shows no gap. With 300 coords the chunks are
		// [0..149], [149..298] and [298..299].
		Coord point = this.coordArray[0]; //다음출발점 설정(다음출발점이 끝났던 점으로 향해야 선이 끊기지않음)
		Coord[] clipedCoordArray = new Coord[clipPointCount]; //쪼개진 Coord 데이터 저장 배열
		int count = 0;
		Bounds insideBounds = null; //특정 partial된 선분을 감싸는 Bounds
		
		//선분을 Bounds로 쪼개기 위해 Point 개수별로 그룹핑 및 Bounds 생성
		for(int i = 0; i < this.coordArray.length; i++){
			if(count == 0){
				clipedCoordArray = new Coord[clipPointCount];
				insideBounds = new Bounds(point.getX(), point.getY(), point.getX(), point.getY());
				clipedCoordArray[count++] = point;
				//첫 점은 시작점과 같으므로 바로 다음 점으로 넘어감
				if(i == 0) {
					continue;
				}
			}
			// A chunk closes at clipPointCount (150) points; count is reset to 0, so the next
			// iteration seeds a new chunk with the shared point before adding coordArray[i].
			if(count == clipPointCount - 1){
				clipedCoordArray[count++] = this.coordArray[i];
				point = this.coordArray[i]; //다음 출발점 설정
				
				//Bounds 업데이트
				if(insideBounds.left > this.coordArray[i].getX()) {
					insideBounds.left = this.coordArray[i].getX();
				}
				if(insideBounds.right < this.coordArray[i].getX()) {
					insideBounds.right = this.coordArray[i].getX();
				}
				// top keeps the largest Y and bottom the smallest; the chunk bounds are always
				// built from the coords, even when polylineBounds was given.
				if(insideBounds.top < this.coordArray[i].getY()) {
					insideBounds.top = this.coordArray[i].getY();
				}
				if(insideBounds.bottom > this.coordArray[i].getY()) {
					insideBounds.bottom = this.coordArray[i].getY();
				}
				
				coordArrayList.add(clipedCoordArray);
				boundsList.add(insideBounds);
				count = 0;
				clipedCoordArray = null;
				insideBounds = null;
			}
			else {
				//Bounds 업데이트
				if(insideBounds.left > this.coordArray[i].getX()) {
					insideBounds.left = this.coordArray[i].getX();
				}
				if(insideBounds.right < this.coordArray[i].getX()) {
					insideBounds.right = this.coordArray[i].getX();
				}
				if(insideBounds.top < this.coordArray[i].getY()) {
					insideBounds.top = this.coordArray[i].getY();
				}
				if(insideBounds.bottom > this.coordArray[i].getY()) {
					insideBounds.bottom = this.coordArray[i].getY();
				}
				clipedCoordArray[count++] = this.coordArray[i];
			}
		}
		
		//150개가 되기전 남은 Coord 데이터 리스트에 추가
		if(clipedCoordArray != null){
			Coord[] finalCoordArray = new Coord[count];
			System.arraycopy(clipedCoordArray, 0, finalCoordArray, 0, count);
			coordArrayList.add(finalCoordArray);
		}
		if(insideBounds != null) boundsList.add(insideBounds);
		coordArrayList.trimToSize();
		boundsList.trimToSize();
		splitedPathArray = new Path[boundsList.size()];
		drawPathList = new ArrayList<>(boundsList.size());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(strokeOpacity);
	}

	//선분 렌더링
	@Override
	public void draw(Canvas canvas, KMap map) {
		if (!isVisible) return;

		Bounds drawableMapBounds = map.getMapBounds(); //현재 지도 영역
		
		// Paths are rebuilt only when zoom, angle or resolution change. A plain pan reuses them
		// and shifts the canvas by how far the start coord's pixel has moved.
		if(currentZoomlevel != map.getZoomLevel() || currentAngle != map.getAngle() || currentResolution != map.getMapResolution()){
			//지도 줌레벨, 각도, 해상도에 따라 선분 절단 및 Path 구성
			splitedPathArray = null;
			splitedPathArray = new Path[boundsList.size()];
			// The offset is reset because the new Paths are built at the current projection.
			moveX = 0.0f;
			moveY = 0.0f;
			makeSplitedPath(map);
			currentZoomlevel = map.getZoomLevel();
			currentAngle = map.getAngle();
			currentResolution = map.getMapResolution();
			
			startPoint = map.getProjection().toPixel(startCoord);
		}else{
			//시작점의 이동량만큼 Path 이동
			Pixel point = map.getProjection().toPixel(startCoord);
			// The offset accumulates from the last rebuild, using int pixels as the Paths do. For
			// example, a start pixel going from (100,50) to (90,58) adds (-10,+8).
			moveX = moveX + point.getX().intValue() - startPoint.getX().intValue();
			moveY = moveY + point.getY().intValue() - startPoint.getY().intValue();
			startPoint = point;
		}
		
		drawPathList.clear();
		
		int bounds_size = boundsList.size();
		for(int i = 0; i < bounds_size; i++) {
			Bounds bounds = boundsList.get(i);
			//그려야 할 선분 그룹핑
			if(drawableMapBounds.isContain(bounds) || drawableMapBounds.isIntersect(bounds)){
				drawPathList.add(i);
			}
		}

		canvas.save();
		canvas.translate(moveX, moveY);
		int drawList_size = drawPathList.size(); 
		//선분 그리기
		for(int i = 0; i < drawList_size; i++){
			int index = drawPathList.get(i);
			canvas.drawPath(splitedPathArray[index], paint);
		}
		canvas.restore();
	}
	
	private void makeSplitedPath(KMap map){
		toPixelList = new ArrayList<>();
		Projection projection = map.getProjection();
		int bound_size = boundsList.size();
		for(int i = 0; i < bound_size; i++){
			Coord[] tempCoordArray = coordArrayList.get(i);
			Path path = new Path();
			Pixel toPixel = projection.toPixel(tempCoordArray[0]);
			toPixelList.add(toPixel);
			// Pixel positions are truncated to int, matching the int-based offset used in draw.
			path.moveTo(toPixel.getX().intValue(), toPixel.getY().intValue());
			for (int j = 1; j < tempCoordArray.length; j++) {
				toPixel = projection.toPixel(tempCoordArray[j]);
				toPixelList.add(toPixel);
				path.lineTo(toPixel.getX().intValue(), toPixel.getY().intValue());
			}
			splitedPathArray[i] = path;
		}
		toPixelList.trimToSize();
	}

	//선분의 Coord 데이터 리턴
	public Coord[] getCoordArray() {
		return coordArray;
	}

	//선분의 형태(실선, 점선) 설정
	public void setLineType(int lineType) {
		this.lineType = lineType;
		// The dash is 10 on and 10 off. Any value other than DASH_LINE clears the effect.
		if(this.lineType == DASH_LINE) {
			paint.setPathEffect(dashEffect);
		}
		else {
			paint.setPathEffect(null);
		}
	}

	//선분의 굵기 설정
	public void setStrokeWidth(int strokeWidth) {
		// Changing the width also changes the tap tolerance in isSelect.
		this.strokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
	}

	//선분의 색상 설정
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		paint.setColor(strokeColor);
	}

	//선분의 투명도 설정
	public void setStrokeOpacity(int strokeOpacity) {
		this.strokeOpacity = strokeOpacity;
		paint.setAlpha(strokeOpacity);
	}
	
	public Bounds getBound(){
		return polylineBounds;
	}

	@Override
	//선택된 선분 객체 탐색
	public Overlay onTouchEvent(KMap map, float x, float y) {
		// isFocus is overwritten on every touch, so a miss clears an earlier selection.
		isFocus = isSelect(map, x, y); //선분 선택 여부 확인 함수 호출
		if(isFocus) {
			if(listener != null) listener.onTouch(this, x, y);
			return this;
		}
		else {
			return null;
		}
	}

	@Override
	//더블터치 이벤트 발생 시 선분 객체 탐색
	public Overlay onDoubleTouchEvent(KMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if(isFocus) {
			if(listener != null) listener.onDoubleTouch(this, x, y);
			return this;
		}
		else {
			return null;
		}
	}

	@Override
	//롱터치 이벤트 발생 시 선분 객체 탐색
	public Overlay onLongTouchEvent(KMap map, float x, float y) {
		isFocus = isSelect(map, x, y);
		if(isFocus) {
			if(listener != null) listener.onLongTouch(this, x, y);
			return this;
		}
		else {
			return null;
		}
	}
	
	//선택된 위치가 선분 위인지 확인
	private boolean isSelect(KMap map, float x, float y){
		if(!isVisible) {
			return false;
		}
		else {
			Pixel pixel = new Pixel(x, y);
			Projection projection = map.getProjection();
			
			Coord coord = projection.toCoord(pixel); //픽셀좌표 -> 실제좌표 변환
			ArrayList<Integer> touchedArrayList = new ArrayList<>();
			// The touch becomes a box as wide as the tolerance below, so a chunk is tested when the
			// touch is within the tolerance of its bounds.
			float tolerance = strokeWidth / 2 + 15;
			Coord corner = projection.toCoord(new Pixel(x + tolerance, y + tolerance));
			float reach = Math.max(Math.abs(corner.getX() - coord.getX()), Math.abs(corner.getY() - coord.getY()));
			Bounds touchedBounds = new Bounds(coord.getX() - reach, coord.getY() - reach, coord.getX() + reach, coord.getY() + reach);
			
			int boundSize = boundsList.size();
			for(int i = 0; i < boundSize; i++){
				Bounds tempBounds = boundsList.get(i);
				
				//선택 위치 감싸는 중첩 Bounds 리스트 작성
				if(tempBounds.isContain(touchedBounds) || tempBounds.isIntersect(touchedBounds)){
					touchedArrayList.add(i);
				}
			}
			
			int touchedArraySize = touchedArrayList.size();
			for(int i = 0; i < touchedArraySize; i++){
				// Each chunk is tested on its own points only.
				ArrayList<Pixel> pixelList = new ArrayList<>();
				Coord[] toCoordArray = coordArrayList.get(touchedArrayList.get(i));
				for(int j = 0; j < toCoordArray.length; j++){
					pixelList.add(map.getProjection().toPixel(toCoordArray[j]));
				}

				int coordSize = pixelList.size();

				//선 위에 선택 픽셀좌표가 있는지 확인
				for(int j = 1; j < coordSize; j++){
					Pixel previousPoint = pixelList.get(j - 1);
					Pixel currentPoint = pixelList.get(j);

					//선택위치와 선분 사이의 거리 확인
					float distance = getDistance(previousPoint, currentPoint, x, y);
					// The tolerance is in pixels and uses integer division. With strokeWidth 5 it
					// is 2 + 15 = 17.
					if(Math.abs(distance) < tolerance) {
						return true;
					}
				}
			}
			return false;
		}
	}

	//점과 선분 사이의 최단 거리 계산
	private float getDistance(Pixel a, Pixel b, float pointX, float pointY) {
		PointF sub1 = new PointF(b.getX().floatValue() - a.getX().floatValue(), b.getY().floatValue() - a.getY().floatValue());
		PointF sub2 = new PointF(pointX - a.getX().floatValue(), pointY - a.getY().floatValue());


		// 내적
		float dot = (sub2.x * sub1.x) + (sub2.y * sub1.y);

		/// 시작점 바깥쪽에 위치한 경우.

		if(dot <= 0){
			float dx, dy;

			dx = pointX - a.getX().floatValue() ;
			dy = pointY - a.getY().floatValue() ;

			return (float) Math.sqrt(Math.pow(dx , 2) + Math.pow(dy, 2));

		}else{
			float pointN = (sub1.x * sub1.x) + (sub1.y * sub1.y) ;

			/// 끝점 바깥쪽에 위치한 경우.
			if(pointN <= dot) {

				float dx, dy;

				dx = pointX - b.getX().floatValue() ;
				dy = pointY - b.getY().floatValue() ;

				return (float) Math.sqrt(Math.pow(dx , 2) + Math.pow(dy, 2));
			}
			else
			{
				float scale;
				PointF sub3;

				// t = dot / |AB|² is between 0 and 1 here. For A(0,0), B(10,0) and P(4,3): t =
				// 40/100 = 0.4, the foot is (4,0) and the distance is 3.
				scale = dot / pointN ;	/// 두 점사이 거리의 제곱으로 나눠준다.
				sub3 = new PointF(sub1.x * scale , sub1.y *  scale ) ;	/// (b.x - a.x) * u, (b.y-a.y) * u
				sub3.x = a.getX().floatValue() + sub3.x ;
				sub3.y = a.getY().floatValue() + sub3.y ;


				// scale and sub3.x are reused to hold dx and dy from the foot point to P.
				scale	= pointX - sub3.x ;
				sub3.x = pointY - sub3.y ;

				return (float) Math.sqrt(Math.pow(scale , 2) + Math.pow(sub3.x, 2));
			}
		}


	}
}
