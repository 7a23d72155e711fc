/*
 * Filter source that exposes its pattern text and whether it is a regex.
 */
package app.ui;

public interface PatternSpec extends FilterSource {
	String getPattern();
	boolean isRegex();
}
