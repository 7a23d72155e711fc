/*
 * A checked exception that carries no message or cause.
 */
package app.ui;

public class LinkException extends Exception {
    public LinkException() {
    }
}
