/*
 * How a found element is treated: resolved further, version-locked, or just fetched.
 */
package app.ui;

public enum LockMode {
    TARGET, LOCK, NONE
}
