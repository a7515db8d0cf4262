/*
 * Appends four strings to the given builder in order and returns that same builder.
 */
package analytics;

public final class StringBuildUtil {
	public static StringBuilder appendAll(StringBuilder sb, String part1, String part2, String part3, String part4) {
		sb.append(part1);
		sb.append(part2);
		sb.append(part3);
		sb.append(part4);
		return sb;
	}
}
