package format;

import analytics.StringBuildUtil;

public final class BindInfoFormatter {
	/**
	 * Returns a new builder holding the five parts in order, so further appends can chain.
	 */
	public static StringBuilder build(String part1, String part2, String part3, String part4, String part5) {
		return StringBuildUtil.appendAll(new StringBuilder(part1), part2, part3, part4, part5);
	}
}
