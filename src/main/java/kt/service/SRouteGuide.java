/*
 * Holds one turn-by-turn guidance point of a route: its node and direction names, a guidance type
 * code, its coordinate, the distance to the next point, and the index of its link.
 * getDirectionDescription turns the type code into a Korean instruction for display.
 */
package kt.service;

import beldatro.android.map.Coord;

public class SRouteGuide {

    String nodeName = null;
    String dirName  = null;
    /**
     * -1, 0 and any code not listed in getDirectionDescription produce an empty description.
     */
    int rgType      = -1;
    Coord rgCoord   = null;
    int nextDistance = -1;
    /**
     * Stays -1 until set.
     */
    int linkIndex    = -1;

    public String getNodeName() {
        return nodeName;
    }
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
    public String getDirName() {
        return dirName;
    }
    public void setDirName(String dirName) {
        this.dirName = dirName;
    }
    public int getRgType() {
        return rgType;
    }
    public void setRgType(int rgType) {
        this.rgType = rgType;
    }
    public Coord getRgCoord() {
        return rgCoord;
    }
    public void setRgCoord(Coord rgCoord) {
        this.rgCoord = rgCoord;
    }
    public int getNextDistance() {
        return nextDistance;
    }
    public void setNextDistance(int nextDistance) {
        this.nextDistance = nextDistance;
    }
    public int getLinkIndex() {
        return linkIndex;
    }
    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    /**
     * The switch maps each code to its instruction. 999 is the starting point and 1001 the
     * destination. 1 is straight ahead, 4 a right turn and 9 a left turn. 2, 3, 5 and 6 are right
     * turns toward 1, 2, 4 and 5 o'clock, and 7, 8, 10 and 11 are left turns toward the matching
     * hour. 12–31 cover overpasses, underpasses, side roads and expressway entries and exits.
     * 32–34 are junction branches and 35 is a U-turn.
     */
    public String getDirectionDescription() {
        String result = "";

        switch(rgType) {
        case 999:
            result="출발지";
            break;
        case 1:
            result="직진";
            break;
        case 2:
            result="1시 방향 우회전";
            break;
        case 3:
            result="2시 방향 우회전";
            break;
        case 4:
            result="우회전";
            break;
        case 5:
            result="4시 방향 우회전";
            break;
        case 6:
            result="5시 방향 우회전";
            break;
        case 9:
            result="좌회전";
            break;
        case 11:
            result="11시 방향 좌회전";
            break;
        case 10:
            result="10시 방향 좌회전";
            break;
        case 8:
            result="8시 방향 좌회전";
            break;
        case 7:
            result="7시 방향 좌회전";
            break;
        case 12:
            result="직진 방향에 고가도로 진입";
            break;
        case 13:
            result="오른쪽 방향에 고가도로 진입";
            break;
        case 14:
            result="왼쪽 방향에 고가도로 진입";
            break;
        case 15:
            result="지하차도";
            break;
        case 16:
            result="오른쪽 방향에 고가도로 옆 도로";
            break;
        case 17:
            result="왼쪽 방향에 고가도로 옆 도로";
            break;
        case 18:
            result="오른쪽 방향에 지하차도 옆 도로";
            break;
        case 19:
            result="왼쪽 방향에 지하차도 옆 도로";
            break;
        case 20:
            result="오른쪽 도로";
            break;
        case 21:
            result="왼쪽 도로";
            break;
        case 22:
            result="직진 방향에 고속도로 진입";
            break;
        case 23:
            result="오른쪽 방향에 고속도로 진입";
            break;
        case 24:
            result="왼쪽 방향에 고속도로 진입";
            break;
        case 25:
            result="직진 방향에 도시고속도로 진입";
            break;
        case 26:
            result="오른쪽 방향에 도시고속도로 진입";
            break;
        case 27:
            result="왼쪽 방향에 도시고속도로 진입";
            break;
        case 28:
            result="오른쪽 방향에 고속도로 출구";
            break;
        case 29:
            result="왼쪽 방향에 고속도로 출구";
            break;
        case 30:
            result="오른쪽 방향에 도시고속도로 출구";
            break;
        case 31:
            result="왼쪽 방향에 도시고속도로 출구";
            break;
        case 1001:
            result="도착지";
            break;
        case 35:
            result="U-turn";
            break;

        case 32:
            result="분기점에서 직진";
            break;
        case 33:
            result="분기점에서 오른쪽";
            break;
        case 34:
            result="분기점에서 왼쪽";
            break;
        // Roundabout exits follow code = 39 + hour, so 45 means 6 o'clock and 51 means 12 o'clock.
        // The case order does not matter, because each code matches exactly one case.
        case 40:
            result="로터리에서 1시 방향";
            break;
        case 41:
            result="로터리에서 2시 방향";
            break;
        case 42:
            result="로터리에서 3시 방향";
            break;
        case 43:
            result="로터리에서 4시 방향";
            break;
        case 44:
            result="로터리에서 5시 방향";
            break;
        case 45:
            result="로터리에서 6시 방향";
            break;
        case 46:
            result="로터리에서 7시 방향";
            break;
        case 47:
            result="로터리에서 8시 방향";
            break;
        case 48:
            result="로터리에서 9시 방향";
            break;
        case 49:
            result="로터리에서 10시 방향";
            break;
        case 50:
            result="로터리에서 11시 방향";
            break;
        case 51:
            result="로터리에서 12시 방향";
            break;
        }

        return result;
    }
}
