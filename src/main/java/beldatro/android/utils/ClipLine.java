/*
 * Clips a polyline against an axis-aligned rectangle and splits what remains into runs of
 * connected visible pieces. The caller fills XY with the points before calling clip. The point
 * count given to the constructor fixes how many segments are walked. Each segment is clipped
 * Cohen–Sutherland style. Consecutive surviving segments that share an endpoint are merged into
 * one Coord array. tempXY is scratch space whose Coord objects are reused across calls.
 */
package beldatro.android.utils;

import java.util.ArrayList;

import beldatro.android.map.Coord;

public final class ClipLine {
	/**
	 * Endpoints of the segment being tested. inclip overwrites them with the clipped endpoints.
	 */
	int AX, AY, BX, BY;
	public Coord[] tempXY = null;
	public Coord[] XY = null;
	ArrayList vector = new ArrayList(10);
	int temppos = 0;
	int xmin = 0, ymin = 0, xmax = 0, ymax = 0;
	int totalpoint = 0;

	public ClipLine(final int pnt) {
		totalpoint = (pnt - 1);
		final int array_size = pnt * 2;
		tempXY = new Coord[array_size];
		XY = new Coord[array_size];
	}

	public ArrayList clip(final int x1, final int y1, final int x2, final int y2) {

		// A new list on each call leaves lists returned by earlier calls untouched.
		vector = new ArrayList(10);
		temppos = 0;
		xmin = x1;
		ymin = y1;
		xmax = x2;
		ymax = y2;

		// Segment inc runs from XY[inc] to XY[inc+1], so XY[0] through XY[pnt-1] must be non-null.
		for (int inc = 0; inc < totalpoint; inc++) {	
			AX = (int) XY[inc].getX();
			AY = (int) XY[inc].getY();
			BX = (int) XY[inc + 1].getX();
			BY = (int) XY[inc + 1].getY();
			if (inclip()) {

				// The first visible segment of a run contributes both of its clipped endpoints.
				if (temppos == 0) {
					if (tempXY[temppos] == null) {
						tempXY[temppos] = new Coord(AX, AY);
					} else {
						tempXY[temppos].setCoord(AX, AY);
					}
					temppos++;
					if (tempXY[temppos] == null) {
						tempXY[temppos] = new Coord(BX, BY);
					} else {
						tempXY[temppos].setCoord(BX, BY);
					}
					temppos++;
				} else {
					// segment continues the current polyline
					if ((int) tempXY[temppos - 1].getX() == AX && (int) tempXY[temppos - 1].getY() == AY) {
						if (tempXY[temppos] == null) {
							tempXY[temppos] = new Coord(BX, BY);
						} else {
							tempXY[temppos].setCoord(BX, BY);
						}
						temppos++;
					} else {
						// flush the current polyline and start a new one
						Coord[] tempArray = new Coord[temppos];
						// Fresh copies are needed because tempXY's Coord objects are overwritten
						// by later segments. A break happens when a segment is clipped, so that
						// its start no longer matches the previous end.
						for (int n = 0; n < temppos; n++) {
							tempArray[n] = new Coord(tempXY[n].getX(), tempXY[n].getY());
						}
						vector.add(tempArray);
						temppos = 0;
						if (tempXY[0] == null) {
							tempXY[0] = new Coord(AX, AY);
						} else {
							tempXY[0].setCoord(AX, AY);
						}
						temppos++;
						if (tempXY[temppos] == null) {
							tempXY[temppos] = new Coord(BX, BY);
						} else {
							tempXY[temppos].setCoord(BX, BY);
						}
						temppos++;
					}
				}
			}
		}
		// Flushes the final run, which the loop never adds itself.
		if (temppos != 0) {
			Coord[] tempArray = new Coord[temppos];
			for (int n = 0; n < temppos; n++) {
				tempArray[n] = new Coord(tempXY[n].getX(), tempXY[n].getY());				
			}
			vector.add(tempArray);
		}
		return vector;
	}

	/**
	 * Returns false when both endpoints share an outside bit. Otherwise it moves one outside
	 * endpoint at a time onto the crossed edge until both codes are zero. Example: A(-10,0),
	 * B(10,20) with xmin 0 gives AY += 10*20/20, so A becomes (0,10). Integer division truncates
	 * the intercept.
	 */
	private boolean inclip() {

		int code1 = clipCode(AX, AY, xmin, ymin, xmax, ymax);
		int code2 = clipCode(BX, BY, xmin, ymin, xmax, ymax);
		while ((code1 | code2) != 0) {
			if ((code1 & code2) != 0) {
				return false;
			}
			int xinc = BX - AX;
			int yinc = BY - AY;
			if (code1 != 0) {
				if ((code1 & 0x8) == 0x8) {
					AY += ((xmin - AX) * yinc / xinc);
					AX = xmin;
				} else if ((code1 & 0x4) == 0x4) {
					AY += ((xmax - AX) * yinc / xinc);
					AX = xmax;
				} else if ((code1 & 0x2) == 0x2) {
					AX += ((ymin - AY) * xinc / yinc);
					AY = ymin;
				} else if ((code1 & 0x1) == 0x1) {
					AX += ((ymax - AY) * xinc / yinc);
					AY = ymax;
				}
				code1 = clipCode(AX, AY, xmin, ymin, xmax, ymax);
			} else {
				if ((code2 & 0x8) == 0x8) {
					BY += ((xmin - BX) * yinc / xinc);
					BX = xmin;
				} else if ((code2 & 0x4) == 0x4) {
					BY += ((xmax - BX) * yinc / xinc);
					BX = xmax;
				} else if ((code2 & 0x2) == 0x2) {
					BX += ((ymin - BY) * xinc / yinc);
					BY = ymin;
				} else if ((code2 & 0x1) == 0x1) {
					BX += ((ymax - BY) * xinc / yinc);
					BY = ymax;
				}
				code2 = clipCode(BX, BY, xmin, ymin, xmax, ymax);
			}
		}
		return true;
	}

	private int clipCode(final int x, final int y, final int xmin, final int ymin, final int xmax, final int ymax) {
		// Bit 8 means left of xmin, 4 right of xmax, 2 below ymin, 1 above ymax. For example, a
		// point past xmax and under ymin gives 6.
		return ((x > xmax ? 4 : 0) | (x < xmin ? 8 : 0) | (y < ymin ? 2 : 0) | (y > ymax ? 1 : 0));
	}
}
