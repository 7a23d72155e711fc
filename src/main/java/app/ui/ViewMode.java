/*
 * The two browser view modes. The navigation log records whether the current one is DETAIL.
 */
package app.ui;

public enum ViewMode {
    THUMB, DETAIL
}
