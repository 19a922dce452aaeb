/*
 * Static, stateless helpers convert between byte arrays, hex text, integers and strings, and
 * compute additive checksums. Hex parsing goes through charToByte or Integer.parseInt, and text
 * goes through UTF-8 or ISO-8859-1. The number-to-byte helpers come in pairs whose byte orders
 * differ, so a reader must be matched to the writer that produced the bytes.
 */
package com.ralveza.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteUtils {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Index in HEX: '0'-'9' and 'A'-'F' give 0-15, and anything else, lowercase included, gives
     * -1.
     */
    public static byte charToByte(char c) {
        return (byte) HEX.indexOf(c);
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Uppercasing lets charToByte read lowercase digits, so "0a" yields {0x0A}.
        hex = hex.toUpperCase();
        // Two characters make one byte, so an odd trailing character is dropped: "ABC" yields
        // {0xAB}.
        int len = (hex.length() / 2);
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0-255, so (byte)0xFF prints as FF rather than ffffffff; {0x0A,
            // (byte)0xFF} becomes "0AFF".
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() < 2)
                stringBuilder.append(0);
            stringBuilder.append(temp.toUpperCase());
        }
        return stringBuilder.toString();
    }

    /**
     * Per-byte version of the same formatting: {0x05} gives ["05"].
     */
    public static String[] bytesToHexStringList(byte[] bytes) {
        String[] string = new String[bytes.length];
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() < 2) {
                string[i] = "0" + temp.toUpperCase();
            } else {
                string[i] = temp.toUpperCase();
            }
        }
        return string;
    }

    /**
     * Accepts up to eight hex digits after an optional 0x and throws otherwise; digit i is shifted
     * 4*(len-i-1) bits, so "0x1A" gives 1<<4 | 10 = 26.
     */
    public static int OxStringtoInt(String strHex) throws Exception {
        strHex = strHex.toLowerCase();
        if (strHex.startsWith("0x")) {
            strHex = strHex.substring(2, strHex.length());
        }
        int result = 0;
        int len = strHex.length();
        if (len > 8) {
            throw new Exception("too lang");
        }
        byte b = 0;
        for (int i = 0; i < len; i++) {

            char hChar = strHex.charAt(i);
            if (('0' <= hChar) && (hChar <= '9')) {
                b = (byte) (hChar - '0');

            } else if (('a' <= hChar) && (hChar <= 'f')) {
                b = (byte) (hChar - 'a' + 10);

            } else if (('A' <= hChar) && (hChar <= 'F')) {
                b = (byte) (hChar - 'A' + 10);

            } else {
                throw new Exception("not a integer ");
            }
            result |= b << (byte) (4 * (len - i - 1));
        }

        return result;
    }

    /**
     * 十六进制的字符串转化为十进制的数字
     */
    public static int hexToNum(String num) {
        // Throws NumberFormatException for non-hex text or values beyond int range: "ff" gives
        // 255, while "FFFFFFFF" fails.
        return Integer.parseInt(num, 16);
    }

    /**
     * 10进制数字转化为2位16进制字符串,
     * <p>
     * 例如 11 转化成 0b
     */
    public static String numTo2Hex(int num) {
        // Output is lowercase and padded but never truncated: 256 gives "100", and -1 gives
        // "ffffffff".
        return String.format("%02x", num);
    }

    /**
     * 10进制数字转化为4位16进制字符串,
     * <p>
     * 例如 11 转化成 000b
     */
    public static String numTo4Hex(int num) {
        return String.format("%04x", num);
    }


    /**
     * 4个字节转化为一个长整型，大端机器
     *
     * @return 长整型
     */
    public static long bytesToLong(byte[] array) {
        // Any length but four returns -1; array[0] is the least significant byte, so {0x01,0,0,0}
        // gives 1.
        if (array.length != 4) {
            return -1;
        }
        return bytesToLongBig(array[0], array[1], array[2], array[3]);
    }

    public static byte[] getBytes(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        // The flip above switches the buffer to reading, otherwise nothing would be encoded; the
        // copy keeps only bytes up to limit because the backing array can be longer.
        ByteBuffer bb = cs.encode(cb);
        return Arrays.copyOf(bb.array(), bb.limit());
    }

    /**
     * Only the first UTF-8 byte is returned, so a non-ASCII character yields just its lead byte.
     */
    public static byte getByte(char c) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(1);
        cb.put(c);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);
        return bb.array()[0];
    }

    public static char[] getChars(byte[] bytes) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);
        return Arrays.copyOf(cb.array(), cb.limit());
    }

    /**
     * A byte above 0x7F is not a complete UTF-8 sequence and decodes to U+FFFD.
     */
    public static char getChar(byte b) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(1);
        bb.put(b);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array()[0];

    }

    public static byte[] stringToBytes(String string) {
        return stringToBytes(string, string.length());
    }

    public static byte[] stringToBytes(String string, int byteSize) {
        char[] chars;
        if (string == null || string.length() == 0) {
            chars = new char[0];
        } else {
            chars = string.toCharArray();
        }
        byte[] bb = getBytes(chars);
        // Length is the larger of byteSize and the encoded length, zero-padded and never
        // truncated: ("ab", 5) gives {0x61,0x62,0,0,0}, and null or empty text gives byteSize
        // zeros.
        byte[] temp = new byte[byteSize < bb.length ? bb.length : byteSize];
        for (int i = 0; i < bb.length; i++) {
            temp[i] = bb[i];
        }
        return temp;
    }

    public static byte[] copy(byte[] b, int start, int length) {
        byte[] temp = new byte[length];
        System.arraycopy(b, start, temp, 0, length);
        return temp;
    }

    /**
     * Works in place and returns the same array; with an odd length the middle element stays where
     * it is.
     */
    public static byte[] reverse(byte[] bytes) {
        for (int i = 0; i <= bytes.length / 2 - 1; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = temp;
        }
        return bytes;
    }

    /**
     * 获取从startPosition开始，byteSize个Byte数据的字符。
     *
     * @param bytes         原始Byte数组
     * @param startPosition 起始位置
     * @param byteSize      指定个数
     * @return 返回字符串
     */
    public static String bytesToAscii(byte[] bytes, int startPosition, int byteSize) {
        String string = null;
        // Any null, empty or out-of-range argument returns null, including an empty array passed
        // through the one-argument overload.
        if (bytes == null || bytes.length == 0 || startPosition < 0 || byteSize <= 0 || startPosition >= bytes.length || (bytes.length - startPosition) < byteSize) {
            return string;
        }
        byte[] temp = new byte[byteSize];
        System.arraycopy(bytes, startPosition, temp, 0, byteSize);
        try {
            // ISO-8859-1 maps each byte to the char of equal value, so the result has exactly
            // byteSize chars.
            string = new String(temp, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
        }

        return string;
    }

    public static String bytesToAscii(byte[] bytes, int byteSize) {
        return bytesToAscii(bytes, 0, byteSize);
    }

    public static String bytesToAscii(byte[] bytes) {
        return bytesToAscii(bytes, 0, bytes.length);
    }

    public static byte[] stringToAsciiBytes(String str) {
        byte[] temp;
        try {
            // Chars above U+00FF become '?' bytes.
            temp = str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            temp = new byte[0];
        }
        return temp;
    }

    /**
     * Sums hex digit pairs modulo 256 and returns two lowercase digits: "0102FF" gives
     * 1+2+255=258, 258%256=2, so "02"; odd-length or non-hex input throws.
     */
    public static String makeChecksum(String data) {

        if (TextUtils.isEmpty(data)) {
            return "";
        }
        int total = 0;
        int len = data.length();
        int num = 0;
        while (num < len) {
            total += Integer.parseInt(data.substring(num, num + 2), 16);
            num = num + 2;
        }

        /**
         * 用256求余最大是255，即16进制的FF
         */
        String hex = Integer.toHexString(total % 256);
        len = hex.length();
        // 如果不够校验位的长度，补0,这里用的是两位校验
        if (len < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Unsigned byte sum keeping the low 16 bits: {(byte)0xFF, 0x01} gives 256.
     */
    public static int GetSum(byte[] data) {
        int temp = 0; // 存放校验和
        for (int i = 0; i < data.length; i++) {
            temp += data[i] & 0xFF;
        }
        return temp & 0xFFFF;
    }

    /**
     * 返回校验和数据
     */
    public static byte[] GetSumData(byte[] data) {
        int temp = 0; // 存放校验和
        for (int i = 0; i < data.length; i++) {
            temp += data[i] & 0xFF;
        }
        temp = temp & 0xFFFF;

        // Only the low byte of the sum is appended, to a new array: {(byte)0xFF, 0x02} sums to 257
        // and gets 0x01.
        return byteMerger(data, new byte[]{(byte) temp});
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }


    /**
     * Returns only minutes within the hour, seconds and three-digit milliseconds, so hours and
     * days drop out: 3,725,042 ms gives "02:05:042".
     */
    public static String formatTime(long time) {

        // 天
        long day = time / (24 * 3600 * 1000);
        long withinDay = time % (24 * 3600 * 1000);

        // 小时
        long hour = withinDay / (3600 * 1000);
        long withinHour = withinDay % (3600 * 1000);

        // 分
        long min = withinHour / (60 * 1000);
        time = withinHour % (60 * 1000);

        // 秒
        long s = time / 1000;

        // 毫秒
        long ms = time % 1000;

        String dayStr = (day < 10 ? "0" : "") + day;
        String hourStr = (hour < 10 ? "0" : "") + hour;
        String minStr = (min < 10 ? "0" : "") + min;
        String sStr = (s < 10 ? "0" : "") + s;
        String msStr = (ms < 10 ? "0" : "") + ms;
        msStr = (ms < 100 ? "0" : "") + msStr;
        return minStr + ":" + sStr + ":" + msStr;

    }

    /**
     * a is the low byte: (0x34, 0x12) gives 4660.
     */
    public static int bytesToInt(byte a, byte b) {
        return (a & 0xFF) | (b & 0xFF) << 8;
    }

    /**
     * 4个字节转化为一个长整型，大端机器
     */
    public static long bytesToLongBig(byte a, byte b, byte c, byte d) {
        // a is least significant; the long cast on d stops a top byte of 0x80 or more from going
        // negative, so (0x01,0,0,0x80) gives 2147483649.
        return (a & 0xFF) | (b & 0xFF) << 8 | (c & 0xFF) << 16 | (long) (d & 0xFF) << 24;
    }

    /**
     * 4个字节转化为一个长整型，小端机器
     */
    public static long bytesToLongLittle(byte a, byte b, byte c, byte d) {
        // Reverse order of bytesToLongBig: a is most significant, with the same long cast on it.
        return (long) (a & 0xFF) << 24 | (b & 0xFF) << 16 | (c & 0xFF) << 8 | (d & 0xFF);
    }

    /**
     * 一个整型转化为2个字节
     */
    public static byte[] intToBytes2(int d) {
        // High byte first, low 16 bits only: 0x12345 gives {0x23, 0x45}.
        byte[] temp = new byte[2];
        temp[0] = (byte) ((d >> 8) & 0xff);
        temp[1] = (byte) (d & 0xff);
        return temp;
    }

    /**
     * 一个整型转化为4个字节
     */
    public static byte[] intToBytes4(int d) {
        byte[] temp = new byte[4];
        temp[0] = (byte) ((d >> 24) & 0xff);
        temp[1] = (byte) ((d >> 16) & 0xff);
        temp[2] = (byte) ((d >> 8) & 0xff);
        temp[3] = (byte) (d & 0xff);
        return temp;
    }

    /**
     * 一个长整型转化为4个字节，大端
     */
    public static byte[] longToBytesBig(long d) {
        // Index 0 is least significant and only the low 32 bits are kept; bytesToLongBig reads
        // this order back.
        byte[] temp = new byte[4];
        temp[0] = (byte) (d & 0xFF);
        temp[1] = (byte) ((d >> 8) & 0xFF);
        temp[2] = (byte) ((d >> 16) & 0xFF);
        temp[3] = (byte) ((d >> 24) & 0xFF);
        return temp;

    }

    /**
     * 一个长整型转化为4个字节，小端
     */
    public static byte[] longToBytesLittle(long d) {
        // Index 0 is most significant, the order that bytesToLongLittle reads and intToBytes4
        // writes.
        byte[] temp = new byte[4];
        temp[3] = (byte) (d & 0xFF);
        temp[2] = (byte) ((d >> 8) & 0xFF);
        temp[1] = (byte) ((d >> 16) & 0xFF);
        temp[0] = (byte) ((d >> 24) & 0xFF);
        return temp;
    }


}
