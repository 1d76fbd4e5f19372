/*
 * Draws a filled and outlined circle centered on a map coordinate, with its radius given in
 * coordinate units and turned into pixels on drawing. Bounds built in coordinate space at
 * construction let draw skip circles outside the map view. The pixel radius is recomputed only
 * when zoom level or resolution changes: draw projects the bounds' left edge at the center's y and
 * measures its pixel distance from the center. Touch handlers test against the last drawn center
 * with 5 px of slack.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.Objects;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

public class Circle extends Overlay {

	protected Coord coord;
	protected float radius = 5;
	protected int fillColor;
	protected int fillOpacity;
	protected int strokeColor;
	protected int strokeWidth;
	protected int strokeOpacity;

	protected Paint fillPaint;
	protected Paint strokePaint;

	protected Bounds circleBounds;

	private Pixel toPixelPoint;
	/**
	 * Cached pixel radius. currentZoomlevel starting at -1 forces it to be computed on the first
	 * draw.
	 */
	private float scaledRadius;
	private int currentZoomlevel = -1;
	private int currentResolution = -1;

	/**
	 * 생성자
	 * 
	 * @param coord
	 *            원 중심 좌표
	 * @param fillColor
	 *            원 채우기 색
	 * @param radius
	 *            원 반지름
	 */
	public Circle(Coord coord, int fillColor, float radius) {
		this.strokeColor = 0xFF000000;
		this.strokeWidth = 3;
		this.strokeOpacity = 255;
		this.fillOpacity = 255;
		this.circleBounds = null;
		this.toPixelPoint = new Pixel(-1, -1);
		this.scaledRadius = 0;
		Objects.requireNonNull(coord, "Circle Coord is null");
		this.coord = new Coord(coord.getX(), coord.getY());
		this.radius = radius;
		this.fillColor = fillColor;

		// Bounds are in coordinate units: center (1000, 2000) with radius 50 gives (950, 1950,
		// 1050, 2050).
		circleBounds = new Bounds((coord.getX() - radius), (coord.getY() - radius), (coord.getX() + radius), (coord.getY() + radius));

		fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(this.fillColor);
		// Android Paint.setColor also sets alpha from the color, so opacity must be applied after
		// it. A later setFillColor brings back the color's own alpha.
		fillPaint.setAlpha(this.fillOpacity);

		strokePaint = new Paint(Paint.DITHER_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(this.strokeWidth);
		strokePaint.setColor(this.strokeColor);
		strokePaint.setAlpha(strokeOpacity);

		currentOverlayType = 1;
	}

	@Override
	public void draw(Canvas canvas, KMap mapSurface) {

		if (!isVisible) {
			return;
		}
		// A culled circle clears its screen point, so touches cannot hit it while it is off
		// screen.
		if (circleBounds != null) {
			if (!mapSurface.getMapBounds().isIntersect(circleBounds)) {
				toPixelPoint = null;
				return;
			}
		}
		Pixel pxPoint = mapSurface.getProjection().toPixel(coord);
		int xPos = pxPoint.getX().intValue();
		int yPos = pxPoint.getY().intValue();

		// Panning alone keeps the cache, because the distance between two projected points does
		// not depend on where the view is centered.
		if((this.currentZoomlevel != mapSurface.getZoomLevel()) || (this.currentResolution != mapSurface.getMapResolution())) {
			this.currentZoomlevel = mapSurface.getZoomLevel();
			this.currentResolution = mapSurface.getMapResolution();
			Coord calCoord = new Coord(this.circleBounds.getLeft(), this.coord.getY());
			Pixel calPixel = mapSurface.getProjection().toPixel(calCoord);
			// Example: center at pixel (300, 400) and left edge projecting to (250, 400) gives a
			// radius of 50.
			scaledRadius = (float) Math.sqrt(Math.pow(calPixel.getX().doubleValue() - xPos, 2) + Math.pow(calPixel.getY().doubleValue() - yPos, 2));			
		}
		canvas.drawCircle(xPos, yPos, scaledRadius, fillPaint);
		canvas.drawCircle(xPos, yPos, scaledRadius, strokePaint);

		// Stored after drawing, for isSelect to test against.
		toPixelPoint = new Pixel(xPos, yPos);
	}

	/**
	 * 원 중심 좌표를 반환하는 함수
	 * 
	 * @return 중심좌표값
	 */
	public Coord getCoord() {
		return coord;
	}

	/**
	 * 원 테두리 색을 설정하는 함수
	 * 
	 * @param strokeColor
	 *            테두리 색 (ARGB)
	 */
	public void setStrokeColor(int strokeColor) {
		// The new color's alpha replaces the stroke opacity until setStrokeOpacity is called
		// again.
		this.strokeColor = strokeColor;
		this.strokePaint.setColor(this.strokeColor);
	}

	/**
	 * 원 테두리 굵기값을 설정하는 함수
	 * 
	 * @param strokeWidth
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strokePaint.setStrokeWidth(this.strokeWidth);
	}

	/**
	 * 원 테두리 불투명도 값을 설정하는 함수
	 * 
	 * @param strokeOpacity
	 *            설정할 불투명도 값
	 */
	public void setStrokeOpacity(int strokeOpacity) {
		// Overrides only the alpha, so it must follow any setStrokeColor call to take effect.
		this.strokeOpacity = strokeOpacity;
		strokePaint.setAlpha(this.strokeOpacity);
	}

	/**
	 * 원 채우기색을 설정하는 함수
	 * 
	 * @param fillColor
	 *            설정할 채우기 색 (ARGB)
	 */
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		fillPaint.setColor(this.fillColor);
	}

	/**
	 * 원 불투명도 값을 설정하는 함수
	 * 
	 * @param fillOpacity
	 *            설정할 불투명도 값
	 */
	public void setFillOpacity(int fillOpacity) {
		this.fillOpacity = fillOpacity;
		fillPaint.setAlpha(this.fillOpacity);
	}

	/**
	 * 원의 바운드 값을 반환하는 함수
	 * 
	 * @return 원의 바운드
	 */
	public Bounds getBound(){
		return circleBounds;
	}
	
	@Override
	public Overlay onTouchEvent(KMap mapSurface, float x, float y) {
		super.isFocus = isSelect(mapSurface, x, y);
		if (isFocus) {
			if (listener != null) {
				listener.onTouch(this, x, y);
			}
			return this;
		}
		return null;
	}

	@Override
	public Overlay onDoubleTouchEvent(KMap mapSurface, float x, float y) {
		super.isFocus = isSelect(mapSurface, x, y);
		if (isFocus) {
			if (listener != null) {
				listener.onDoubleTouch(this, x, y);
			}
			return this;
		}
		return null;
	}

	@Override
	public Overlay onLongTouchEvent(KMap mapSurface, float x, float y) {
		super.isFocus = isSelect(mapSurface, x, y);
		if (isFocus) {
			if (listener != null) {
				listener.onLongTouch(this, x, y);
			}
			return this;
		}
		return null;
	}
	
	private boolean isSelect(KMap mapSurface, float x, float y) {
		 
		if(toPixelPoint == null) return false;
		if(!isVisible) return false;
		
		double result = 0;
		result = Math.sqrt(Math.pow(x - toPixelPoint.getX().floatValue(), 2) + Math.pow(y - toPixelPoint.getY().floatValue(), 2));
		
		// Adds 5 px of slack: with a radius of 50, a touch 54 px from the center selects the
		// circle and one 56 px away does not.
		if(scaledRadius + 5 >= result) return true;
	
		return false;
	}
	
}
