package app.text;

public final class TextBuilder {
	/**
	 * Returns a new builder holding s, ready for chained appends.
	 */
	public static StringBuilder start(String s) {
		return new StringBuilder(s);
	}
}
