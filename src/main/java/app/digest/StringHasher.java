package app.digest;

/** Hash a string */
public interface StringHasher {
  /**
   * Hash a string to a string
   *
   * @param input to hash
   * @return hash
   */
  String hash(String input);
}
