/*
 * Empty abstract base for checked exceptions; it adds no state or behavior.
 */
package app.ui;

public abstract class AbstractCheckedException extends Exception {

}
