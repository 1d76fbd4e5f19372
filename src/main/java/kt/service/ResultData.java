/*
 * Holds one page of search results as a list of untyped entries, together with two counts that the
 * caller supplies.
 */
package kt.service;

import java.util.ArrayList;

public class ResultData {

    private ArrayList<Object> infoList;
    private int cnt;
    private int totalCnt;
    
    /**
     * The first argument is the total count and the second is the count for this page, so swapping
     * them silently swaps the two getters; the list is kept by reference.
     */
    public ResultData(int totalCnt, int cnt, ArrayList<Object> infoList) {
        this.infoList = infoList;
        this.cnt = cnt;
        this.totalCnt = totalCnt;
    }
    
    public int getTotalCount() {
        return this.totalCnt;
    }
    
    public int getCount() {
        return this.cnt;
    }

    public ArrayList<Object> getInfoList() {
        return infoList;
    }
}
