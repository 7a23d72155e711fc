/*
 * Declares an unchecked exception type that adds nothing to RuntimeException.
 */
package app.ui;

public class AppRuntimeException2 extends RuntimeException {
}
