/*
 * Enumerates three content-flag values; nothing here attaches behaviour to them.
 */
package app.ui;

public enum ContentFlag {
    NOT_FAMILY_FRIENDLY, INAPPROPRIATE, COPYRIGHT_INFRINGING
}
