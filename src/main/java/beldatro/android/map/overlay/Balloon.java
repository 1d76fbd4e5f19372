/*
 * Draws a title on a background drawable above a map coordinate and tests touches against the
 * rectangle drawn last. draw projects the coordinate to the screen, sizes the background from the
 * measured title width plus padding, and copies that rectangle into balloonBounds. On the first
 * draw that gets that far, it pans the map when the balloon spills past the left, right or top
 * edge. The three touch handlers share isSelect, which fails until draw has stored a screen point.
 */
package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;

public class Balloon extends Overlay {

	protected String title;
	protected Coord coord;
	protected int fontSize = 18;
	protected int textColor = 0xFFffffff;
	protected Paint paint;
	/**
	 * Measured once at construction with the starting font size; later setFontSize calls leave it
	 * and balloonBackgroundSize unchanged.
	 */
	private int measuredTextWidth = 0; 

	protected Drawable balloonIcon = null;
	protected Pixel iconOffset;
	protected Bounds balloonBounds;
	
	// 말풍선 좌표
	protected Pixel toPixelPoint;
	
	/**
	 * One-shot flag: the edge check and pan happen only on the first draw that reaches them.
	 */
	private boolean isMove = false;
	/**
	 * draw subtracts this from every y, so a larger value lifts the balloon higher on screen.
	 */
	protected int heightOff = 0;
	private float balloonBackgroundSize;

	/**
	 * 생성자
	 * 
	 * @param title
	 *            말풍선 이름
	 * @param coord
	 *            말풍선 좌표
	 */
	public Balloon(String title, Coord coord) {

		initialize(title, coord);
	}

	/**
	 * 생성자
	 * 
	 * @param title
	 *            말풍선 이름
	 * @param coord
	 *            말풍선 좌표
	 * @param balloonIcon
	 *            말풍선 아이콘
	 */
	public Balloon(String title, Coord coord, Drawable balloonIcon) {
		// The icon is checked before initialize, so a null icon fails before the title and coord
		// checks run.
		Objects.requireNonNull(balloonIcon, "Balloon Icon is null");
		initialize(title, coord);
		this.balloonIcon = balloonIcon;
	}

	private void initialize(String title, Coord coord) { 

		Objects.requireNonNull(title, "Balloon Title is null");
		Objects.requireNonNull(coord, "Balloon Coord is null");
		this.title = title;
		// Copies the coordinate, so later changes to the caller's object do not move the balloon.
		this.coord = new Coord(coord.getX(), coord.getY());

		balloonBounds = new Bounds(0, 0, 0, 0);
		iconOffset = new Pixel(0, 0);

		paint = new Paint(Paint.DITHER_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		if(this.title != null)	measuredTextWidth = Math.round(paint.measureText(title));
		// Background is 10% wider than the text: text 100 px wide gives 110, and draw adds 9 px on
		// each side for a rectangle 128 px wide.
		balloonBackgroundSize = measuredTextWidth * 1.1f;

		currentOverlayType = 0;
	}

	@Override
	public void draw(Canvas canvas, KMap mapSurface) {

		// Projection runs before the visibility check, so even a hidden balloon updates its screen
		// point.
		toPixelPoint = mapSurface.getProjection().toPixel(coord);

		if (!isVisible) {
			return;
		}

		// Falls back to the shared icon on the first draw and lowers heightOff by a fifth of that
		// icon's height. A 50 px icon gives -10. This happens once, because the icon is non-null
		// afterwards.
		if (balloonIcon == null) {
			balloonIcon = mapSurface.commonUtils.BALLOON_ICON;
			if (balloonIcon == null) {
				return;
			}
			heightOff -= balloonIcon.getIntrinsicHeight() / 5;
		}

		int xPos = toPixelPoint.getX().intValue() + iconOffset.getX().intValue();
		int yPos = toPixelPoint.getY().intValue() + iconOffset.getY().intValue();

		// Example with x 200, y 300, background 110, font 18 and heightOff 0: half width 110/2+9 =
		// 64, so the rectangle spans left 136, top 300-36-12 = 252, right 264, bottom 290.
		Rect balloonRect = new Rect((int)(xPos - (balloonBackgroundSize/2f + 9)), yPos - (fontSize * 2) - heightOff - 10 - 2, (int)(xPos + (balloonBackgroundSize/2f + 9)), yPos - heightOff - 10);

		balloonIcon.setBounds(balloonRect);

		balloonIcon.draw(canvas);

		// The text starts at x minus half its measured width, using integer division. The baseline
		// sits at y - fontSize - heightOff - 10, which is 272 in the example above.
		canvas.drawText(title, xPos - measuredTextWidth / 2, yPos - fontSize - heightOff - 10, paint);

		balloonBounds.left = balloonRect.left;
		balloonBounds.top = balloonRect.top;
		balloonBounds.right = balloonRect.right;
		balloonBounds.bottom = balloonRect.bottom;

		float xOffset = 0;
		float yOffset = 0;

		// When both the left and right edges overflow, the right check runs last and wins. The top
		// offset adds 10 px of margin. Moving the view center by the offsets brings the balloon
		// in: a left edge at -30 pans the center 30 px left.
		if (!isMove) {
			isMove = true;
			if (balloonBounds.left < 0) {
				xOffset = balloonBounds.left;
			}
			if (balloonBounds.right > mapSurface.getWidth()) {
				xOffset = balloonBounds.right - mapSurface.getWidth();
			}
			if (balloonBounds.top < 0) {
				yOffset = balloonBounds.top - 10;
			}

			if (xOffset != 0 || yOffset != 0) {
				Coord coord = mapSurface.getProjection().toCoord(new Pixel(mapSurface.getWidth() / 2 + xOffset, mapSurface.getHeight()/2 + yOffset));
				mapSurface.AnimateTo(coord.getX(), coord.getY());
			}
		}

	}

	/**
	 * 말풍선 이름을 반환하는 함수
	 * 
	 * @return 이름
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * 말풍선 좌표를 반환하는 함수
	 * 
	 * @return 좌표값
	 */
	public Coord getCoord() {
		return this.coord;
	}

	/**
	 * 텍스트 색을 설정하는 함수
	 * 
	 * @param textColor
	 *            설정할 텍스트 색 (ARGB)
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		paint.setColor(this.textColor);
	}

	/**
	 * 텍스트의 폰트 사이즈를 설정하는 함수
	 * 
	 * @param fontSize
	 *            설정할 폰트 크기
	 */
	public void setFontSize(int fontSize) {

		this.fontSize = fontSize;
		paint.setTextSize(this.fontSize);
	}

	/**
	 * The icon height adjustment is applied here only when an icon already exists; otherwise draw
	 * applies it when it takes the default icon. Either way it applies once.
	 */
	public void setHeightOff(int heightOff) {
		this.heightOff = heightOff;
		if(balloonIcon != null)
			this.heightOff = heightOff - (balloonIcon.getIntrinsicHeight() / 5);
	}

	/**
	 * 아이콘의 위치를 조정하는 함수
	 * 
	 * @param point
	 *            Iconposition값을 조절할 좌표값
	 */
	public void setIconOffset(Pixel point) {

		// A null point is ignored; the values are copied into the existing offset object.
		if (point == null) {
			return;
		}
		iconOffset.x = point.x;
		iconOffset.y = point.y;
	}

	@Override
	public Overlay onTouchEvent(KMap mapSurface, float x, float y) {
		// Focus follows the hit test. The listener is told only on a hit, and returning this lets
		// the caller stop at the balloon that was touched.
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
	public Overlay onDoubleTouchEvent(KMap mapSurface, float x,float y) {
		super.isFocus = isSelect(mapSurface, x, y);
		if(isFocus){
			if(listener != null){
				listener.onDoubleTouch(this, x, y);
			}
			return this;
		}
		return null;
	}
	
	@Override
	public Overlay onLongTouchEvent(KMap mapSurface,float x, float y){
		super.isFocus = isSelect(mapSurface, x, y);
		if(isFocus){
			if(listener != null){
				listener.onLongTouch(this, x, y);
			}
			return this;
		}
		return null;
	}
	
	/**
	 * Tests against the rectangle from the last draw. Android's Rect.contains includes left and
	 * top but excludes right and bottom. The rectangle stays all zero, which never contains a
	 * point, if draw returned before setting it.
	 */
	private boolean isSelect(KMap mapSurface, float x, float y) {
		if (toPixelPoint == null) {
			return false;
		}
		if (!isVisible) {
			return false;
		}
		Rect balloonRect = new Rect();
		balloonRect.set((int) balloonBounds.left, (int) balloonBounds.top, (int) balloonBounds.right, (int) balloonBounds.bottom);
		return balloonRect.contains((int) x, (int) y );
	}

}
