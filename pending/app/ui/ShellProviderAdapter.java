package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Supplies the sync pane's shell to the properties action.
 */
class ShellProviderAdapter extends OpenPropertiesAction
{
    final SyncPane page;

    ShellProviderAdapter(SyncPane page)
    {
        this.page = page;
    }

    @Override
    public Shell getShell2()
    {
        return page.getComposite().getShell();
    }
}
