/*
 * Checks both hashers against values worked out here. The MD5 digest is read as a signed
 * BigInteger, made positive and written in base 36.
 */
package app.digest;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class HashersTest {

    @Test
    public void md5HasherGivesBase36OfTheDigest() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("abc".getBytes());
        assertEquals(new BigInteger(digest).abs().toString(36), new Md5Hasher().hash("abc"));
    }

    @Test
    public void hashCodeHasherGivesTheHashCode() {
        // "abc".hashCode() is 97*31*31 + 98*31 + 99 = 93217 + 3038 + 99 = 96354.
        assertEquals("96354", new HashCodeHasher().hash("abc"));
    }
}
