package beldatro.android.utils;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 encoder with '=' padding; the result is built from US-ASCII bytes.
 */
public class Base64Encoder {

    private static final byte[] ENCODE = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,    // UpperCase 0-25
            81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102,
            103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117,
            118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47    // DownCase 26-51, Number 52-61, 62(+), 63(/)
    }; /*-- Binary data is represented in the text shape    */

    public static String toEncode(byte[] oper) {
        int tri = 3, quad = 4, size = oper.length;
        // Every 3 input bytes become 4 characters, and 1 or 2 leftover bytes take one more padded
        // group. For example, 5 bytes give quo 4 and rem 2, so 8 characters. Empty input gives an
        // empty string, and null input throws.
        int quo = (size / tri) * quad, rem = size % tri;

        byte[] temp = new byte[rem > 0 ? quo + quad : quo]; // If there is a remaining byte, make one more field
        int offp = 0;
        int setp = 0;
        int bit = 0;
        int num = 0;

        int bit1 = 1;
        int bit2 = 2;
        int bit4 = 4;
        int bit6 = 6;
        int bit8 = 8;
        int bit10 = 10;
        int bit12 = 12;
        int bit16 = 16;
        int bit18 = 18;

        int mask0x3F = 0x3F;
        int mask0xFF = 0xFF;

        {
            while (offp + tri <= size) { /*-- compute 3 data size, Base64 Coding                                 */
                // The & 0xFF stops a negative byte from sign-extending into the upper bits of the
                // 24-bit group.
                bit = (oper[offp] & mask0xFF) << bit16 | (oper[offp + bit1] & mask0xFF) << bit8 | (oper[offp + bit2] & mask0xFF); /*-- join 3 bytes into 24 bits */
                num = (bit >> bit18) & mask0x3F;
                temp[setp] = ENCODE[num];

                num = (bit >> bit12) & mask0x3F;
                temp[setp + bit1] = ENCODE[num];

                num = (bit >> bit6) & mask0x3F;
                temp[setp + bit2] = ENCODE[num];

                num = bit & mask0x3F; /*-- lowest 6 bits, make up and coding */
                temp[setp + 3] = ENCODE[num];

                setp += 4;
                offp += 3;
            }
        }

        /*-- Remain 1 byte ? */
        if(rem == bit1) {
            /*-- 1 byte data padded to 12 bits */
            bit = (oper[offp] & mask0xFF) << bit4;
            // A single leftover byte is shifted left 4 to fill 12 bits, which makes two 6-bit
            // characters followed by "==".
            num = (bit >> 6 ) & mask0x3F;
            temp[setp] = ENCODE[num];

            num = bit & mask0x3F; /*-- lowest 6 bits, make up and coding */
            temp[setp + bit1] = ENCODE[num];

            // 0x3D is '='.
            temp[setp + bit2] = 0x3D; /*-- stuffing the '=' , 2 bytes */
            temp[setp + 3] = 0x3D;
        } else if(rem == bit2) {
            //*-- Remain 2 bytes ? 2 byte data padded to 18 bits */
            bit = (oper[offp] & mask0xFF) << bit10 | (oper[offp + bit1] & mask0xFF) << bit2;
            //*-- upper 6 bits, make up and coding */
            num = (bit >> bit12) & mask0x3F;
            // Two leftover bytes are shifted left 2 to fill 18 bits, which makes three characters
            // followed by one "=".
            temp[setp] = ENCODE[num];

            //*-- middle 6 bits, make up and coding  */
            num = (bit >> bit6) & mask0x3F;
            temp[setp + bit1] = ENCODE[num];

            //*-- lowest 6 bits, make up and coding   */
            num = bit & mask0x3F;
            temp[setp + bit2] = ENCODE[num];

            temp[setp + 3] = 0x3D; /*-- stuffing the '=' , 1 byte */
        }

        String buff = null;
        try {
            buff = new String(temp, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return buff;
    }
}
