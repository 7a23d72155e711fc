/*
 * Empty class with no members or behavior of its own.
 */
package app.ui;

public class NullMessage {
}
