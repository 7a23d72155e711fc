/*
 * Four named request states; nothing here moves a request between them.
 */
package app.ui;

public enum RequestState {
    CREATED, SENT_TO_SERVER, DECRYPTING, COMPLETED
}
