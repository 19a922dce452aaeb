/*
 * Pins down the results of ByteUtils' hex parsing and formatting, number packing in both byte
 * orders, text encoding, checksums, array helpers and time formatting. Several cases record edge
 * results (null, -1, untruncated sums) that callers depend on.
 */
package com.ralveza.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** What the methods do; the Big/Little names are the other way round from the byte order they use. */
@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {

    /**
     * Keeps each int's low byte, so unsigned values such as 0xFF can be written and become -1 as a
     * byte.
     */
    private static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void hexTextAndBytes() throws Exception {
        assertArrayEquals(b(0x1A, 0x0B, 0xFF), ByteUtils.hexStringToBytes("1a0BfF"));
        // An odd-length string drops its last digit, so "ABC" gives one byte; empty text gives
        // null, not an empty array.
        assertArrayEquals(b(0xAB), ByteUtils.hexStringToBytes("ABC"));
        assertNull(ByteUtils.hexStringToBytes(""));
        assertEquals("0AFF80", ByteUtils.bytesToHexString(b(0x0A, 0xFF, 0x80)));
        assertEquals("[0A, FF]", Arrays.toString(ByteUtils.bytesToHexStringList(b(0x0A, 0xFF))));
        // 'B' is 11, its position among the hex digits.
        assertEquals(11, ByteUtils.charToByte('B'));

        assertEquals(31, ByteUtils.OxStringtoInt("0x1F"));
        assertEquals(255, ByteUtils.OxStringtoInt("0XfF"));
        // Eight F digits overflow a 32-bit int to -1, while nine digits throw.
        assertEquals(-1, ByteUtils.OxStringtoInt("FFFFFFFF"));
        for (String bad : new String[]{"123456789", "0x1G"}) {
            try {
                ByteUtils.OxStringtoInt(bad);
                fail(bad);
            } catch (Exception expected) {
                // too long or not hex
            }
        }
        assertEquals(255, ByteUtils.hexToNum("ff"));
        assertEquals("0b", ByteUtils.numTo2Hex(11));
        // The width is a minimum: 256 gives three digits.
        assertEquals("100", ByteUtils.numTo2Hex(256));
        assertEquals("000b", ByteUtils.numTo4Hex(11));
    }

    @Test
    public void byteOrderOfNumbers() {
        // "Big" puts the least significant byte first, "Little" the most significant.
        assertArrayEquals(b(0x78, 0x56, 0x34, 0x12), ByteUtils.longToBytesBig(0x12345678L));
        assertArrayEquals(b(0x12, 0x34, 0x56, 0x78), ByteUtils.longToBytesLittle(0x12345678L));
        assertEquals(0x12345678L, ByteUtils.bytesToLongBig((byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12));
        assertEquals(0x12345678L, ByteUtils.bytesToLongLittle((byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78));
        assertEquals(0x12345678L, ByteUtils.bytesToLong(ByteUtils.longToBytesBig(0x12345678L)));
        // A three-byte array gives -1 instead of throwing.
        assertEquals(-1, ByteUtils.bytesToLong(b(1, 2, 3)));
        // 0xCAFEBABE exceeds Integer.MAX_VALUE yet comes back positive, so the bytes are read
        // unsigned.
        assertEquals(0xCAFEBABEL, ByteUtils.bytesToLong(ByteUtils.longToBytesBig(0xCAFEBABEL)));
        // Only the low 16 bits are kept, high byte first: 0x51234 loses its 0x5.
        assertArrayEquals(b(0x12, 0x34), ByteUtils.intToBytes2(0x51234));
        assertArrayEquals(b(0x12, 0x34, 0x56, 0x78), ByteUtils.intToBytes4(0x12345678));
        // Low byte first: (0x34, 0x12) gives 0x1234.
        assertEquals(0x1234, ByteUtils.bytesToInt((byte) 0x34, (byte) 0x12));
    }

    @Test
    public void textChecksumsAndArrays() {
        // Pads with zero bytes up to the given length.
        assertArrayEquals(b(0x41, 0x42, 0, 0), ByteUtils.stringToBytes("AB", 4));
        assertArrayEquals(b(0x41, 0x42), ByteUtils.stringToBytes("AB"));
        // UTF-8: 中 becomes E4 B8 AD.
        assertArrayEquals(b(0xE4, 0xB8, 0xAD, 0xE6, 0x96, 0x87), ByteUtils.getBytes("中文".toCharArray()));
        assertArrayEquals("中文".toCharArray(), ByteUtils.getChars(b(0xE4, 0xB8, 0xAD, 0xE6, 0x96, 0x87)));
        assertEquals(0x41, ByteUtils.getByte('A'));
        assertEquals('A', ByteUtils.getChar((byte) 0x41));
        assertEquals("BC", ByteUtils.bytesToAscii(b(0x41, 0x42, 0x43), 1, 2));
        // Start 1 plus length 2 runs past a two-byte array, which gives null rather than an
        // exception.
        assertNull(ByteUtils.bytesToAscii(b(0x41, 0x42), 1, 2));
        assertArrayEquals(b(0x41, 0xE9, 0x3F), ByteUtils.stringToAsciiBytes("Aé中"));

        // Sums the byte pairs, 0x01 + 0x02 + 0xFF = 0x102, and keeps the low byte, "02".
        assertEquals("02", ByteUtils.makeChecksum("0102FF"));
        assertEquals("", ByteUtils.makeChecksum(""));
        // No truncation, and bytes count unsigned: 0xFF + 0x01 = 256.
        assertEquals(256, ByteUtils.GetSum(b(0xFF, 0x01)));
        // Appends the low byte of the sum: 0xFF + 0x02 = 0x101, so 0x01.
        assertArrayEquals(b(0xFF, 0x02, 0x01), ByteUtils.GetSumData(b(0xFF, 0x02)));
        assertArrayEquals(b(1, 2, 3), ByteUtils.byteMerger(b(1), b(2, 3)));
        assertArrayEquals(b(2, 3), ByteUtils.copy(b(1, 2, 3, 4), 1, 2));
        assertArrayEquals(b(3, 2, 1), ByteUtils.reverse(b(1, 2, 3)));
        // 3725000 ms is 1 h 2 min 5 s; the hour is dropped, leaving minutes:seconds:milliseconds.
        assertEquals("02:05:000", ByteUtils.formatTime(3725000));
        assertEquals("00:01:007", ByteUtils.formatTime(1007));
    }
}
