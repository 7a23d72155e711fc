/*
 * Decision a node listener returns to steer a tree walk.
 */
package app.ui;

public enum VisitResult {
    CONTINUE, DONT_GO_DEEPER, STOP
}
