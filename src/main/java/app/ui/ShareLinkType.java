/*
 * Enumerates four kinds of share link, ranging from per-user links to public ones.
 */
package app.ui;

public enum ShareLinkType {

  USER, FOLDER_SECRET_LINK, GROUP_SECRET_LINK, PUBLIC;

}
