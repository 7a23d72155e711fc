package app.ui;

/**
 * Gives access to the top level browser controller and the workspace.
 */
public interface ViewContext2
{
    /**
     * Get the top level browser controller.
     */
    public BrowserContext getController();

    /**
     * Get the workspace attached to this controller.
     */
    public UserSession2 getWorkspace();
}
