package com.teltatra.chungju_client.statics;

/**
 *
 * FCM에 대한 설정값들을 담은 모듈
 * 전체적으로 FCM의 기본 설정이나 바뀌면 바꾸어야 할 값들은 다 집합시켜놓자
 */
public class FCMStatics
{

    public static final String FCM_MSG = "FCM_MSG";
    public static final String ACT = "act";
    public static final String CALL_IDX = "callidx";

    // 핸드폰 TOKEN Key
    public static final String FCM_PUSH_TOKEN = "FCM_PUSH_TOKEN";

    // FCM Sender ID
    public static final String FCM_PUSH_ID = "YOUR_FCM_SENDER_ID";

    // FCM PUSH NOTIFICATION ID 값 앱 전체에서 유니크 임
    // 어차피 한개 일테니 이렇게 사용하자.
    // 이미 정해진 값은 그냥 사용하면 된다.
    public static final int NOTIFICATION_ID = 5080;

    /**
     * 채번된 Instance의 Menu를 구분하기 위한 Key값
     */
    public static final String FCM_PUSH_MENU_KEY = "FCM_PUSH_MENU_KEY";

    /**
     * 각 Menu에서 추가로 받는 Parameter
     */
    public static final String FCM_PUSH_PARAM_KEY = "FCM_PUSH_PARAM_KEY";

    /**
     * Activity로 보내줄 Bundle의 Key값
     */
    public static final String FCM_PUSH_BUNDLE_DATA = "FCM_PUSH_BUNDLE_DATA";


    /**
     * FCM Push type숫자별 String Data
     */
    public enum PushType
    {
        TYPE_0(0, "NONE"), TYPE_1(1, "배차실패"), TYPE_2(2, "배차성공"), TYPE_3(3, "채팅")
        , TYPE_4(4, "배차취소"), TYPE_5(5, "배차완료"), TYPE_6(6, "안심")
        , TYPE_7(7, "승차완료"), TYPE_8(8, "공지"), TYPE_9(9, "WebCall");

        private final int type;
        private final String content;

        PushType(int type, String content)
        {
            this.type = type;
            this.content = content;
        }

        public String getContent() { return this.content; }

        public int getType() { return this.type; }
    }

}
