package beldatro.android.network.xml;

import java.util.ArrayList;

/**
 * The attributes of one tile map resource XML document, kept as the strings read.
 */
public class TileMapResourceInfo {

	private String version;
	private String minX;
	private String minY;
	private String maxX;
	private String maxY;
	private String originX;
	private String originY;
	private String width;
	private String height;
	private String normalImageType;
	private String normalMinLevel;
	private String normalMaxLevel;
	private String normalProfile;
	private String hdProfile;
	private String hdImageType;
	private String hdMinLevel;
	private String hdMaxLevel;
	private String hdCaseType;

	/** units-per-pixel of each level, level 0 first. */
	private final ArrayList<String> tileSet = new ArrayList<String>();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMinX() {
		return minX;
	}

	public void setMinX(String minX) {
		this.minX = minX;
	}

	public String getMinY() {
		return minY;
	}

	public void setMinY(String minY) {
		this.minY = minY;
	}

	public String getMaxX() {
		return maxX;
	}

	public void setMaxX(String maxX) {
		this.maxX = maxX;
	}

	public String getMaxY() {
		return maxY;
	}

	public void setMaxY(String maxY) {
		this.maxY = maxY;
	}

	public void setOriginX(String originX) {
		this.originX = originX;
	}

	public void setOriginY(String originY) {
		this.originY = originY;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getNormalImageType() {
		return normalImageType;
	}

	public void setNormalImageType(String normalImageType) {
		this.normalImageType = normalImageType;
	}

	public String getNormalMinLevel() {
		return normalMinLevel;
	}

	public void setNormalMinLevel(String normalMinLevel) {
		this.normalMinLevel = normalMinLevel;
	}

	public String getNormalMaxLevel() {
		return normalMaxLevel;
	}

	public void setNormalMaxLevel(String normalMaxLevel) {
		this.normalMaxLevel = normalMaxLevel;
	}

	public String getNormalProfile() {
		return normalProfile;
	}

	public void setNormalProfile(String normalProfile) {
		this.normalProfile = normalProfile;
	}

	public String getHdProfile() {
		return hdProfile;
	}

	public void setHdProfile(String hdProfile) {
		this.hdProfile = hdProfile;
	}

	public String getHdImageType() {
		return hdImageType;
	}

	public void setHdImageType(String hdImageType) {
		this.hdImageType = hdImageType;
	}

	public void setHdMinLevel(String hdMinLevel) {
		this.hdMinLevel = hdMinLevel;
	}

	public String getHdMaxLevel() {
		return hdMaxLevel;
	}

	public void setHdMaxLevel(String hdMaxLevel) {
		this.hdMaxLevel = hdMaxLevel;
	}

	public String getHdCaseType() {
		return hdCaseType;
	}

	public void setHdCaseType(String hdCaseType) {
		this.hdCaseType = hdCaseType;
	}

	public void setTileSet(int index, String unitsPerPixel) {
		while (tileSet.size() <= index) {
			tileSet.add(null);
		}
		tileSet.set(index, unitsPerPixel);
	}

	public float getUnitPerPixel(int level) {
		return Float.parseFloat(tileSet.get(level));
	}
}
