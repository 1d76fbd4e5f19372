package beldatro.android.map;

/**
 * A map coordinate in UTM-K metres (x = easting, y = northing) unless a conversion says otherwise.
 */
public class Coord {

	private float x;
	private float y;

	public Coord(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setCoord(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Moves this coordinate in place.
	 */
	public void add(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}
}
