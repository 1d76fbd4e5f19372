package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import java.util.Objects;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

/**
 * A closed, filled and stroked shape through map coordinates.
 */
public class Polygon extends Overlay {

	protected Coord[] coordArray;
	protected Bounds polygonBounds;
	protected Paint fillPaint;
	protected Paint strokePaint;

	/**
	 * @param coordArray  꼭짓점 좌표 (at least one)
	 * @param fillColor   채우기 색 (ARGB)
	 * @param strokeColor 테두리 색 (ARGB)
	 * @param strokeWidth 테두리 굵기
	 */
	public Polygon(Coord[] coordArray, int fillColor, int strokeColor, int strokeWidth) {
		Objects.requireNonNull(coordArray, "Polygon Coord is null");
		this.coordArray = coordArray;
		polygonBounds = new Bounds(coordArray[0].getX(), coordArray[0].getY(), coordArray[0].getX(), coordArray[0].getY());
		for (Coord c : coordArray) {
			polygonBounds.left = Math.min(polygonBounds.left, c.getX());
			polygonBounds.right = Math.max(polygonBounds.right, c.getX());
			polygonBounds.bottom = Math.min(polygonBounds.bottom, c.getY());
			polygonBounds.top = Math.max(polygonBounds.top, c.getY());
		}

		fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(fillColor);

		strokePaint = new Paint(Paint.DITHER_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);

		currentOverlayType = 8;
	}

	@Override
	public void draw(Canvas canvas, KMap mapView) {
		if (!isVisible || !mapView.getMapBounds().isIntersect(polygonBounds)) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < coordArray.length; i++) {
			Pixel p = mapView.getProjection().toPixel(coordArray[i]);
			if (i == 0) {
				path.moveTo(p.getX().floatValue(), p.getY().floatValue());
			} else {
				path.lineTo(p.getX().floatValue(), p.getY().floatValue());
			}
		}
		path.close();
		// The fill is drawn before the stroke, so the outline stays on top.
		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, strokePaint);
	}

	public Bounds getBound() {
		return polygonBounds;
	}

	@Override
	public Overlay onTouchEvent(KMap mapView, float x, float y) {
		isFocus = isSelect(mapView, x, y);
		if (isFocus && listener != null) {
			listener.onTouch(this, x, y);
		}
		return isFocus ? this : null;
	}

	@Override
	public Overlay onDoubleTouchEvent(KMap mapView, float x, float y) {
		isFocus = isSelect(mapView, x, y);
		if (isFocus && listener != null) {
			listener.onDoubleTouch(this, x, y);
		}
		return isFocus ? this : null;
	}

	@Override
	public Overlay onLongTouchEvent(KMap mapView, float x, float y) {
		isFocus = isSelect(mapView, x, y);
		if (isFocus && listener != null) {
			listener.onLongTouch(this, x, y);
		}
		return isFocus ? this : null;
	}

	/**
	 * Even-odd ray casting in map coordinates, so rotation is handled by the projection.
	 */
	private boolean isSelect(KMap mapView, float x, float y) {
		if (!isVisible) {
			return false;
		}
		Coord t = mapView.getProjection().toCoord(new Pixel(x, y));
		boolean inside = false;
		for (int i = 0, j = coordArray.length - 1; i < coordArray.length; j = i++) {
			Coord a = coordArray[i];
			Coord b = coordArray[j];
			if ((a.getY() > t.getY()) != (b.getY() > t.getY())
					&& t.getX() < (b.getX() - a.getX()) * (t.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
				inside = !inside;
			}
		}
		return inside;
	}
}
