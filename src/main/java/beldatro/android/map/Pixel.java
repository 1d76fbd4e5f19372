/*
 * Mutable screen point whose x and y are kept as Number; add turns both into floats.
 */
package beldatro.android.map;

public class Pixel {

	public Number x;
	public Number y;

	public Pixel(Number x, Number y) {
		this.x = x;
		this.y = y;
	}

	public void add(float dx, float dy) {
		this.x = this.x.floatValue() + dx;
		this.y = this.y.floatValue() + dy;
	}

	public Number getX() {
		return x;
	}
	
	public Number getY() {
		return y;
	}

}
