package app.ui;

/**
 * The permissions stored on an element do not allow the checked access.
 */
public class PermissionCheckException extends ServiceException {
}
