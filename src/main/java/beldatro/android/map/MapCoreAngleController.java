/*
 * Keeps the map's rotation about the z axis as two 4x4 OpenGL matrices, one turning by the angle
 * and one by its negative, and uses them to turn 2D points. setAngle rebuilds both matrices. An
 * angle of exactly 0 or ±360 resets both to identity and clears the rotate flag.
 */
package beldatro.android.map;

import android.opengl.Matrix;

class MapCoreAngleController {
	boolean isRotate = false;
	float mapDegrees;
	float[] mapCoreRotateMatrix = null;
	float[] mapCoreReverseMatrix = null;

	MapCoreAngleController() {

		mapCoreRotateMatrix = new float[16];
		Matrix.setIdentityM(mapCoreRotateMatrix, 0);
		mapCoreReverseMatrix = new float[16];
		Matrix.setIdentityM(mapCoreReverseMatrix, 0);
	}

	float getAngle() {
		return this.mapDegrees;
	}
	
	boolean isRotate() {
		return isRotate;
	}

	/**
	 * Builds new arrays each call. For 90 degrees the rotate matrix maps (1,0) to (0,1) and the
	 * reverse matrix maps it back.
	 */
	void setAngle(float degrees) {
		this.mapDegrees = degrees;
		this.isRotate = true;
		
		this.mapCoreRotateMatrix = new float[16];
		Matrix.setIdentityM(mapCoreRotateMatrix, 0);
		Matrix.rotateM(mapCoreRotateMatrix, 0, mapDegrees, 0, 0, 1);

		this.mapCoreReverseMatrix = new float[16];
		Matrix.setIdentityM(mapCoreReverseMatrix, 0);
		Matrix.rotateM(mapCoreReverseMatrix, 0, -mapDegrees, 0, 0, 1);

		// Only exact values snap back: 720 or 359.9 still count as rotated.
		if (mapDegrees == 0 || Math.abs(mapDegrees) == 360) {
			this.mapDegrees = 0;
			this.isRotate = false;
			
			this.mapCoreRotateMatrix = new float[16];
			Matrix.setIdentityM(mapCoreRotateMatrix, 0);
			
			this.mapCoreReverseMatrix = new float[16];
			Matrix.setIdentityM(mapCoreReverseMatrix, 0);
		}
	}

	/**
	 * The point goes in as the homogeneous vector (x, y, 0, 1); the resulting z and w are dropped.
	 */
	Pixel convertRotatedPixel(float mapCoreX, float mapCoreY, boolean isReverse) {
		
		float[] temp = new float[] { mapCoreX, mapCoreY, 0f, 1f };
		float[] resultVec = new float[4];
		
		if (isReverse)
			Matrix.multiplyMV(resultVec, 0, this.mapCoreReverseMatrix, 0, temp, 0);
		else
			Matrix.multiplyMV(resultVec, 0, this.mapCoreRotateMatrix, 0, temp, 0);
		
		return new Pixel(resultVec[0], resultVec[1]);
	}

}
