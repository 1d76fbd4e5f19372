/*
 * Carries the common result of one service reply: an id, a number, an error code with its message,
 * and an optional ResultData payload. setCommonInfo fills all five fields in one call, and every
 * field stays null until it runs.
 */
package kt.service;

public class ResponseData {

    String id           = null;
    String no           = null;
    String errcd        = null;
    String errmsg       = null;
    ResultData resultData = null;

    public void setCommonInfo(String id, String no, String errcd, String errmsg, ResultData rd) {
        this.id         = id;
        this.no         = no;
        this.errcd      = errcd;
        this.errmsg     = errmsg;
        this.resultData = rd; 
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getErrcd() {
        return errcd;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultData getResultData() {
        return this.resultData;
    }
	
}
