/*
 * Content exception that adds no members of its own.
 */
package app.ui;

public class SimpleUploadException extends ContentException {
}
