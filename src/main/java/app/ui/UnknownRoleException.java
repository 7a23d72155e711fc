/*
 * Thrown by Role2 when a role byte or constant has no known mapping.
 */
package app.ui;

public class UnknownRoleException extends LinkedRuntimeException {

}
