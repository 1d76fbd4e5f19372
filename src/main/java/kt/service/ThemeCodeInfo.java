/*
 * Holds one theme (category) code entry as read for display: its code, its id, its level, its
 * name, a show flag and a description. Each field is a String, level and the flag included, and
 * each stays null until its setter runs.
 */
package kt.service;

public class ThemeCodeInfo {

    String thCd = null;    //테마 코드
    String thId = null;  //테마ID
    String level = null; //테마 레벨
    String thNm = null; //테마 이름
    String isShow = null; //노출 여부(구분 값)
    String des = null; //테마 설명
	
    public String getThCd() {
        return thCd;
    }
    public void setThCd(String thCd) {
        this.thCd = thCd;
    }
    public String getThId() {
        return thId;
    }
    public void setThId(String thId) {
        this.thId = thId;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getThNm() {
        return thNm;
    }
    public void setThNm(String thNm) {
        this.thNm = thNm;
    }
    public String getIsShow() {
        return isShow;
    }
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
    public String getDes() {
        return des;
    }
    public void setDes(String des) {
        this.des = des;
    }

}
