/*
 * Returns the option value for a given key string.
 */
package app.ui;

public interface OptionProvider {
    String getOption(String str);
}
