/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package app.ui;

public class AppException2 extends Exception {
}
