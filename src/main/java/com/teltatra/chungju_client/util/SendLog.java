package com.teltatra.chungju_client.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class SendLog {


    Context mContext;
    LogFileManager logFileManager = null;

    public  SendLog(Context context)
    {
        mContext = context;

        if ( null == logFileManager)
            logFileManager = new LogFileManager();
    }

    public void GoEmail() {

        final File[] files = logFileManager.Getfilelist();

        final ArrayList<String> filePath = new ArrayList<String>();
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        String emailAddress[] = {"logs@mail.example"};


        LogPion.TraceLog("applog","GoEmail(");
        // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list lets one message carry several
        // attachments.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");

        StringBuffer body = new StringBuffer();
        body.append("<b>MODEL : " + android.os.Build.MODEL+ "</b><br>");
        body.append("<b>API : " + Build.VERSION.SDK+ "</b><br>");
        body.append("<b>SDK : " + Build.VERSION.RELEASE+ "</b><br>");
        body.append("" + "<br>" +  "오류 내용을 기입해주세요.(날짜,시각,증상 등)" + "<br>");

        emailIntent.putExtra(Intent.EXTRA_EMAIL,  emailAddress);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "로그파일전송");
        // The two-argument Html.fromHtml exists from API 24; older versions use the one-argument
        // form, which behaves like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.toString(), Html.FROM_HTML_MODE_LEGACY));

        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.toString()));
        }

        int i=0;
        // Directories are skipped and i counts only added files, so filePath.get(i) is always the
        // path just added; for [a.log, dir, b.log] the files get indexes 0 and 1.
        for (File f : files  ) {
            if (f.isFile()) {
                filePath.add(i,f.getParent() + "/" + f.getName());

                //이 코드가 적용된 SDK 버전24 이상
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(filePath.get(i));
                    uris.add(FileProvider.getUriForFile(mContext, "com.teltatra.chungju_client.provider", file));
                } else {
                    uris.add(Uri.parse("file://" + filePath.get(i)));
                }
                i++;
            }
        }

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        mContext.startActivity(Intent.createChooser(emailIntent, "이메일선택- Gmail 선택"));
    }
}
