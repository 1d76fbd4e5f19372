/*
 * Mutable holder of five strings, each null until its setter runs, read back through matching
 * getters with no checks or conversion.
 */
package kt.service;

public class DetailPOIInfo {
	/**
	 * The fields are package-private, so other classes in kt.service can read or write them
	 * directly and bypass the setters.
	 */
	String idMstAdd 	= null;
	String idPoi 		= null;
	String addCd 		= null;
	String addNm 		= null;
	String addContents 	= null;
	
	public String getAddCd() {
		return addCd;
	}
	public void setAddCd(String addCd) {
		this.addCd = addCd;
	}
	public String getAddContents() {
		return addContents;
	}
	public void setAddContents(String addContents) {
		this.addContents = addContents;
	}
	public String getAddNm() {
		return addNm;
	}
	public void setAddNm(String addNm) {
		this.addNm = addNm;
	}
	public String getIdMstAdd() {
		return idMstAdd;
	}
	public void setIdMstAdd(String idMstAdd) {
		this.idMstAdd = idMstAdd;
	}
	public String getIdPoi() {
		return idPoi;
	}
	public void setIdPoi(String idPoi) {
		this.idPoi = idPoi;
	}
	
}
