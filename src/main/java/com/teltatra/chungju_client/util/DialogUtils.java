package com.teltatra.chungju_client.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.base.CommonDialog;

/**
 * @Description : 공용 다이얼로그를 띄워주는 유틸
 */
public class DialogUtils {

    public static CommonDialog showOKDialog(final Context context, String contents) {
        return showOKDialog(context, "알림", contents);
    }

    public static CommonDialog showOKDialog(final Context context, String title, String contents) {
        return showOKDialog(context, title, contents, null);
    }

    /**
     * Contents Align 값을 추가해줌, 넘어온 parameter를 일반 showOKDialog에서 사용
     */
    public static CommonDialog showOKDialog(final Context context, String title, String contents, int contentsAlign)
    {
        return showOKDialog(context, title, contents, "확인", null, contentsAlign);
    }

    public static CommonDialog showOKDialog(final Context context, String title, String contents,
            DialogInterface.OnClickListener listneter)
    {
        return showOKDialog(context, title, contents, "확인", listneter);
    }

    public static CommonDialog showOKDialog(final Context context, String title, String contents,
            String okBtnStr, DialogInterface.OnClickListener listneter)
    {
        return showOKDialog(context, title, contents, okBtnStr, listneter, 1);
    }

    /**
     * Contents Align 값을 추가해줌,
     * 넘어온 값을 기준으로 Gravity 값 세팅 후 모듈 실행으로 결과값 도출
     * @param context 컨택스트 무조건 필요함
     * @param title String 형식의 경보 타이틀
     * @param contents String 형식의 안내 문구
     * @param okBtnStr String 확인 버튼
     * @param listneter 리스너
     * @param contentsAlign 넘어온 값(Gravity 값과는 조금 다름)
     * @return CommonDialog 얻은 다이얼로그
     */
    public static CommonDialog showOKDialog(final Context context, String title, String contents,
            String okBtnStr, DialogInterface.OnClickListener listneter, int contentsAlign)
    {
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setContents(contents);
        builder.setPositiveButtonName(okBtnStr);
        builder.setPositiveButtonListener(listneter);
        builder.setContentsGravity(contentsAlign);

        CommonDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * dialong close fragment
     *
     * @param contents the contents
     * @return commom dialog return common dialog
     */
    public static CommonDialog showOKFragmentFinishDialog(CommonBaseActivity context, String contents) {
        return showOKFragmentFinishDialog(context, "알림", contents);
    }

    /**
     * dialong close fragment
     *
     * @param title    the title
     * @param contents the contents
     * @return commom dialog return common dialog
     */
    public static CommonDialog showOKFragmentFinishDialog(final CommonBaseActivity context, String title, String contents) {
        return showOKDialog(context, title, contents, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.onBackPressed();
            }
        });
    }

    public static CommonDialog showOKCancelDialog(final Context context, String title, String contents,

            final DialogInterface.OnClickListener okClickListener,
            final DialogInterface.OnClickListener cancelClickListener) {

        return showOKCancelDialog(context, title, contents, "확인", okClickListener, "취소",
                cancelClickListener);
    }

    /**
     * Contents Align 값을 추가해줌, 넘어온 parameter를 일반 showOKCancelDialog에서 사용
     */
    public static CommonDialog showOKCancelDialog(final Context context, String title,
            String contents, final DialogInterface.OnClickListener okClickListener,
            final DialogInterface.OnClickListener cancelClickListener, int contentsAlign) {

        return showOKCancelDialog(context, title, contents, "확인", okClickListener, "취소",
                cancelClickListener, contentsAlign);
    }

    public static CommonDialog showOKCancelDialog(final Context context, String title,
            String contents, String okString,
            final DialogInterface.OnClickListener okClickListener, String cancelString,
            final DialogInterface.OnClickListener cancelClickListener) {

        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setContents(contents);

        builder.setPositiveButtonName(okString);
        builder.setPositiveButtonListener(okClickListener);

        builder.setNagativeButtonName(cancelString);
        builder.setNagativeButtonListener(cancelClickListener);

        CommonDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * Contents Align 값을 추가해줌 일반 showOKCancelDialog에서 사용
     * @param context 컨택스트
     * @param title 타이틀
     * @param contents 메세지
     * @param okString 확인 버튼 스트링 값
     * @param okClickListener 확인 클릭 리스너
     * @param cancelString 취소 버튼 스트링 값
     * @param cancelClickListener 취소 클릭 리스너
     * @param contentsAlign 왼쪽 오른쪽 가운데 flag 값
     * @return CommonDialog 결과값이 나옴...
     */
    public static CommonDialog showOKCancelDialog(final Context context, String title,
            String contents, String okString,
            final DialogInterface.OnClickListener okClickListener, String cancelString,
            final DialogInterface.OnClickListener cancelClickListener, int contentsAlign) {

        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setContents(contents);

        builder.setPositiveButtonName(okString);
        builder.setPositiveButtonListener(okClickListener);

        builder.setNagativeButtonName(cancelString);
        builder.setNagativeButtonListener(cancelClickListener);
        builder.setContentsGravity(contentsAlign);

        CommonDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

}
