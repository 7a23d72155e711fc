/*
 * A checked exception that adds nothing to Exception: no fields, constructors or methods of its
 * own.
 */
package app.ui;

public class AppException3 extends Exception {
}
