package app.digest;

import app.error.ExceptionHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Creates md5 hash of the string */
public final class Md5Hasher implements StringHasher {

  /**
   * Hash a string to a md5 string
   *
   * @param input to hash
   * @return md5 hash
   */
  @Override
  public final String hash(String input) {
    // Encodes with the platform default charset.
    byte[] bytesOfMessage = input.getBytes();

    byte[] thedigest = null;
    try {
      MessageDigest md;
      md = MessageDigest.getInstance("MD5");
      md.update(bytesOfMessage);
      thedigest = md.digest();
    } catch (NoSuchAlgorithmException e) {
      ExceptionHandler.handle(e);
    }

    // Digest is read as signed, so abs() merges sign variants; base-36 length varies.
    return new BigInteger(thedigest).abs().toString(36);
  }
}
