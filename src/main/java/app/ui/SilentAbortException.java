/*
 * AbortException with only the default constructor, so its message is "Silent abort".
 */
package app.ui;

public class SilentAbortException extends AbortException {

}
