/*
 * Checks HashUtil against the known SHA-1 and MD5 digests of "abc", and that toHex writes every
 * byte as two lowercase hex digits.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilTest {

    @Test
    public void sha1BytesAsHex() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.toHex(HashUtil.sha1Bytes("abc")));
    }

    @Test
    public void toHexPadsEachByteToTwoChars() {
        // 0x05 keeps its leading zero as "05", and the negative byte 0xFF becomes "ff" rather than
        // a sign-extended value.
        assertEquals("05ff", HashUtil.toHex(new byte[] {0x05, (byte) 0xFF}));
    }

    @Test
    public void md5HexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.md5Hex("abc"));
    }
}
