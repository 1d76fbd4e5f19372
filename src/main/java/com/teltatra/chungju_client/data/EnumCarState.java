/*
 * Maps each car state to a one-byte code, a display label and a schedule value. The constructor
 * narrows the int code to a byte, and the getters return the three fields unchanged.
 */
package com.teltatra.chungju_client.data;

public enum  EnumCarState {
    CAR_STATE_TMPCAR(0x00, "공차", 1 * 60),
    CAR_STATE_ONDRIVE(0x01, "실차", 3 * 60),
    CAR_REGISTRATE(0x02, "예약(HiTaxi 에서는 외부콜로 사용중)" +
            "1분", 1 * 60),
    CAR_WAIT(0x03, "대기1분", 1 * 60),
    CAR_WAIT_LOAD(0x04, "승차대기\t3분", 3 * 60),
    CAR_EMERGENCY(0x05, "긴급", 0 * 60),
    CAR_BREAK(0x06, "휴식\t1분", 1 * 60),
    CAR_STARTOFF(0x07, "시동오프\t1분", 1 * 60),
    CAR_HOLYDAY(0x08, "휴무\t1분", 1 * 60),
    CAR_LOGOFF(0x09, "로그오프 1분", 1 * 60),
    CAR_PRIVATEREG(0x0A, "개인예약,0" ,0*60),
    CAR_ONDRIVE_ADD(0x0B, "실차(할증)" ,0*60),
    CAR_EMPY_REAL(0x0C, "실공차\t3분", 3 * 60),
    CAR_STATE_ONDRIVE_ALLOCCAR(0x0D, "실차(배차)", 3 * 60) ,
    CAR_BASDRIVERSTOP(0x0E, "정지운전자",3*60 );


    byte code;
    int schedule;
    String state;

    EnumCarState(int code, String state,int schedule) {
        // Codes run from 0x00 to 0x0E, so the cast to byte keeps each value exactly as written.
        this.code = (byte)code;
        // Schedule is written as minutes times 60, so CAR_WAIT_LOAD stores 180, and the three
        // states given 0 * 60 store 0.
        this.schedule = schedule;
        this.state = state;

    }

    public byte getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public int getSchedule() {
        return schedule;
    }


}
