/*
 * Base for actions bound to one SyncController; subclasses reach the selection, shell and
 * presenter through it.
 */
package app.ui;

public abstract class ContextAction2 extends SyncAction {

    private final SyncController context;

    public ContextAction2(SyncController context) {
        this.context = context;
    }

    public SyncController getContext() {
        return this.context;
    }

    public BrowserContext getPresenter() {
        return this.context.getPresenter();
    }
}
