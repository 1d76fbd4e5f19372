/*
 * Holds update and agreement data received for the app: update type, version, URL, message, two
 * Y/N agreement flags and an argent code and message. The version, URL, argent message and the
 * plain agreement setters pass their input through isDecrypt. The setters ending in "o" store the
 * agreement flags uppercased without decrypting.
 */
package com.teltatra.chungju_client.info;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.util.LocalEncrypter;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.Locale;

@SuppressWarnings("unused")
public class UnitInfo {

    public enum UpdateType {
        NONE,
        MAJOR,
        MAJOR_SEC,
        MINOR
    }

    private UpdateType mUpdateType;

    private String mUpdateVersion;
    private String mUpdateUrl;
    private String mMessage;
    private String mAgreementYN;
    private String mPnAgreementYN;
    private String mArgentCode;
    private String mArgentMessage;

    /**
     * Defaults: no update, version "1.0.0", both agreements "N", and everything else null.
     */
    public UnitInfo() {
        mUpdateType = UpdateType.NONE;

        mUpdateVersion = "1.0.0";
        mUpdateUrl = null;
        mMessage = null;
        mAgreementYN = "N";
        mPnAgreementYN = "N";
        mArgentCode = null;
        mArgentMessage = null;
    }

    /**
     * Decrypts only when JavaTaxiApplication.isEncrypt is true and the input has at least 8
     * characters, so "Y" comes back unchanged even with encryption on. If decryption throws, the
     * original input is returned.
     */
    private String isDecrypt(String decryptStr)
    {
        String rtnStr = decryptStr;

        if (StringUtil.isEmptyString(decryptStr) || (decryptStr.length() < 8)) {
            return rtnStr;
        }

        try {
            if (JavaTaxiApplication.isEncrypt == true)
            {
                rtnStr = LocalEncrypter.returnDecryptURLCode(decryptStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnStr;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        mUpdateVersion = isDecrypt(updateVersion);
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = isDecrypt(updateUrl);
    }

    public UpdateType getUpdateType() {
        return mUpdateType;
    }

    public void setUpdateType(UpdateType updateType) {
        mUpdateType = updateType;
    }

    public String getArgentCode() {
        return mArgentCode;
    }

    public void setArgentCode(String argentCode) {
        // Stored as given, unlike the argent message, which goes through isDecrypt.
        mArgentCode = argentCode;
    }

    public String getArgentMessage() {
        return mArgentMessage;
    }

    public void setArgentMessage(String argentMessage) {
        mArgentMessage = isDecrypt(argentMessage);
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Stored as given, without decryption.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    public String getAgreementYN() {
        return mAgreementYN;
    }

    // 수신된 값은 암호화 될 수 있음
    public void setAgreementYN(String agreementYN) {
        // Uppercases with Locale.ENGLISH, so "y" becomes "Y" whatever the device locale is.
        mAgreementYN = isDecrypt(agreementYN).toUpperCase(Locale.ENGLISH);
    }

    // 암호화된 메시지를 수신하지 않음
    public void setAgreementYNo(String agreementYN) {
        mAgreementYN = agreementYN.toUpperCase(Locale.ENGLISH);
    }

    public String getPnAgreementYN() {
        return mPnAgreementYN;
    }

    // 수신된 값은 암호화 될 수 있음
    public void setPnAgreementYN(String pnAgreementYN) {
        mPnAgreementYN = isDecrypt(pnAgreementYN).toUpperCase(Locale.ENGLISH);
    }

    // 암호화된 메시지를 수신하지 않음
    public void setPnAgreementYNo(String pnAgreementYN) {
        mPnAgreementYN = pnAgreementYN.toUpperCase(Locale.ENGLISH);
    }
}
