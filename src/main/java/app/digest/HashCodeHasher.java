package app.digest;

/** Creates string hash from the string's hash code. */
public final class HashCodeHasher implements StringHasher {

  /**
   * Get hashcode of the string
   *
   * @param input to hash
   * @return result
   */
  @Override
  public final String hash(String input) {
    // Null input throws; different strings can share one hash code.
    return String.valueOf(input.hashCode());
  }
}
