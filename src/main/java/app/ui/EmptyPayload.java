/*
 * A Password2 subtype with no members; all behaviour comes from Password2.
 */
package app.ui;

public class EmptyPayload extends Password2 {}
