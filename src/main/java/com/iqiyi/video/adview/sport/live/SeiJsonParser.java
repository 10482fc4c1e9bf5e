/*
 * Extracts a JSON string from a raw SEI byte array by checking a fixed header layout and copying
 * the payload bytes it declares. Relative to an optional one-byte shift, byte 1 must hold a fixed
 * value, byte 2 gives the length, bytes 3 to 6 a marker and byte 8 a flag; any mismatch or
 * too-short array yields an empty string.
 */
package com.iqiyi.video.adview.sport.live;

import com.iqiyi.video.qyplayersdk.util.EmptyUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 从sei数据中解析json消息。
 * <p>
 * 以0x4e 0x01开头时，数据整体偏移1个byte
 */
public class SeiJsonParser {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7','8',
    '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Lowercase hex used only for logging; each byte gives two digits, e.g. byte -1 becomes "ff"
     * because each nibble of the sign-extended int is masked.
     */
    private static String toHex(byte[] buffer) {
        char[] result = new char[buffer.length * 2];
        int cursor = 0;
        for (int i = 0; i < buffer.length; i++) {
            int b = buffer[i];
            result[cursor++] = HEX_DIGITS[b >>> 4 & 0x0f];
            result[cursor++] = HEX_DIGITS[b & 0x0f];
        }
        return new String(result);
    }

    public static String parseSeiJson(byte[] SeiArray) {
        int oft = 0;
        // Nine bytes is the shortest possible header when there is no shift.
        if (EmptyUtils.isByteArrayEmpty(SeiArray) || SeiArray.length < 9) {
            return "";
        }
        DebugLog.log("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", "onSeiEventCome : " + toHex(SeiArray));

        // A leading 0x06 keeps the offset at 0; only the two-byte start shifts everything by one.
        if (((SeiArray[0] &0xff) == 0x4e && (SeiArray[1] &0xff) == 0x01)
        || (SeiArray[0] & 0xff) == 0x06) {
            int nalType = (SeiArray[oft] & 0xff);
            if (nalType != 0x06) {
                oft += 1;
            }
        }
        // Checked again because a shifted header needs one more byte.
        if (SeiArray.length < (9 + oft)) {
            return "";
        }
        int sei = SeiArray[oft + 1] & 0xff;
        if (sei != 0xf6){
            return "";
        }

        //获得消息占用字节数
        int length = (SeiArray[oft + 2] & 0xff);    // 0xff转无符号
        int c = SeiArray[oft + 3] & 0xff;
        int p = SeiArray[oft + 4] & 0xff;
        int y = SeiArray[oft + 5] & 0xff;
        int r = SeiArray[oft + 6] & 0xff;
        // flag equals 9 only when byte oft+8 is 9, whatever byte oft+7 holds, since the mask's low
        // byte is all ones and a non-negative byte has no high bits.
        int flag = ((SeiArray[oft + 7] & 0xff) << 8) + 0xff;
        flag &= SeiArray[oft + 8];

                    /* find MCTO   */
        if (c != 0x4d || p != 0x43 || y != 0x54 || r != 0x4f || flag != 0x09) {
            return "";
        }

        // The length counts the four marker bytes and two flag bytes, so the JSON is length-6
        // bytes starting at 9+oft; e.g. length 26 gives 20 bytes. Lengths below 6 or reaching past
        // the array end are rejected.
        if (length < 6 || length - 6 > SeiArray.length - 9 - oft) {
            return "";
        }

        //获取json数据
        return new String(SeiArray, 9 + oft, length - 6);
    }
}
