package app.ui;

import org.eclipse.swt.widgets.Shell;

public class FullScreenAction extends MenuAction {
    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
        return super.init(context, Messages.getString("ViewFullScreenAction.0"), params);
    }

    @Override
    public void performAction(FileSelection view, int style) {
        Shell shell = getShell();
        if (shell != null) {
            shell.setFullScreen(!shell.getFullScreen());
        }
    }

    @Override
    public boolean isToggle() {
        Shell shell = getShell();
        return shell != null && shell.getFullScreen();
    }
}
