package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Supplies the sync action's shell to the properties action.
 */
class ShellProviderAdapter extends OpenPropertiesAction
{
    final ContextAction2 page;

    ShellProviderAdapter(ContextAction2 page)
    {
        this.page = page;
    }

    @Override
    public Shell getShell()
    {
        return page.getContext().getShell();
    }
}
