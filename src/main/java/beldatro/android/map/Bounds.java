package beldatro.android.map;

/**
 * A rectangle in map coordinates (or in screen pixels for the overlays' own boxes).
 */
public class Bounds {

	public float left;
	public float bottom;
	public float right;
	public float top;

	public Bounds(float left, float bottom, float right, float top) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	public float getLeft() {
		return left;
	}

	public float getBottom() {
		return bottom;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return top - bottom;
	}

	public Pixel getCenter() {
		return new Pixel((left + right) / 2, (bottom + top) / 2);
	}

	/**
	 * True when the two rectangles overlap; touching edges count.
	 */
	public boolean isIntersect(Bounds other) {
		return other.left <= right && other.right >= left && other.bottom <= top && other.top >= bottom;
	}

	/**
	 * True when other lies wholly inside this rectangle.
	 */
	public boolean isContain(Bounds other) {
		return other.left >= left && other.right <= right && other.bottom >= bottom && other.top <= top;
	}
}
