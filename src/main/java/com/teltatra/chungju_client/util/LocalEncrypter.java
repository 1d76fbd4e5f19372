package com.teltatra.chungju_client.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * The encoding of the encrypted request fields ("encryption"="1") and of the reply values the app
 * decrypts: "~" followed by the lowercase hex of the text's UTF-8 bytes. It uses only URL-safe
 * characters. Decoding throws on any text that is not in this form, so callers keep the raw value.
 */
public class LocalEncrypter {
    private static final char MARK = '~';
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String returnEncryptURLCode(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder(1 + bytes.length * 2).append(MARK);
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return builder.toString();
    }

    public static String returnDecryptURLCode(String code) throws CharacterCodingException {
        if (code == null || code.isEmpty() || code.charAt(0) != MARK || code.length() % 2 == 0) {
            throw new IllegalArgumentException("not an encoded value: " + code);
        }
        byte[] bytes = new byte[(code.length() - 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(code.charAt(1 + i * 2), 16);
            int low = Character.digit(code.charAt(2 + i * 2), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not an encoded value: " + code);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString();
    }
}
