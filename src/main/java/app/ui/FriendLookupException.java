/*
 * Checked exception without a message, thrown when a friend row's contact is still loading.
 */
package app.ui;

public class FriendLookupException extends Exception {
}
