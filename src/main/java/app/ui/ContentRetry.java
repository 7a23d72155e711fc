/*
 * Retry exception type for content, adding no members of its own.
 */
package app.ui;

public class ContentRetry extends RetryException {

}
