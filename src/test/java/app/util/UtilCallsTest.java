/*
 * Checks the Base64 encoder's padding for inputs of 0 to 3 bytes and for bytes with the top bit
 * set. It also checks MD5 hex and the bar join in Digests, and that EnvelopeValidator accepts the
 * event message type and rejects another one.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class UtilCallsTest {

    @Test
    public void base64EncodesWithPadding() {
        assertEquals("", new String(Base64.encode(new byte[0])));
        // One byte gives two characters and "==", two bytes give three characters and "=", and
        // three bytes give four characters with no padding.
        assertEquals("TQ==", new String(Base64.encode("M".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("TWE=", new String(Base64.encode("Ma".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("TWFu", new String(Base64.encode("Man".getBytes(StandardCharsets.US_ASCII))));
        // These bytes are compared with java.util.Base64, so negative byte values must be encoded
        // as unsigned.
        byte[] high = {(byte) 0xFB, (byte) 0xFF, (byte) 0xBF, 0x00};
        assertEquals(java.util.Base64.getEncoder().encodeToString(high), new String(Base64.encode(high)));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digests.md5("abc"));
    }

    @Test
    public void joinUsesBarAndTurnsNullIntoEmpty() {
        // null joins as an empty piece, giving two bars in a row.
        assertEquals("a||c", Digests.join("a", null, "c"));
    }

    @Test
    public void envelopeNeedsEventOrPeopleType() throws Exception {
        EnvelopeValidator validator = new EnvelopeValidator();
        JSONObject json = new JSONObject("{\"envelope_version\":1,\"message_type\":\"event\",\"message\":{}}");
        assertTrue(validator.isValid(json));
        // Changing only message_type turns the same object invalid.
        json.put("message_type", "other");
        assertFalse(validator.isValid(json));
    }
}
