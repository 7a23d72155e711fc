/*
 * On selection, builds a ProgressDialog from the panel model's details panel and context and
 * passes it to the root app's showAccessRights. A UserException is shown in an ErrorDialog2, and a
 * ContentException is first wrapped in a UserException.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class RunTaskSelectionListener2 extends SelectionAdapter{
  final Composite shell;
  final FileInfoPanel passwordPane;

  RunTaskSelectionListener2 (FileInfoPanel fileInfoPanel, Composite composite) {
    this.passwordPane = fileInfoPanel;
    this.shell = composite;
  }

  @Override
  public void widgetSelected ( SelectionEvent event) {
    try {
      FacadeApplication.getRootApp ().showAccessRights (shell.getShell(), new ProgressDialog (
          passwordPane.model.createDetailsPanel(), passwordPane.model.getContext()));
    } catch (UserException e) {
      new ErrorDialog2 (shell.getShell(), e).open ();
    } catch (ContentException e) {
      new ErrorDialog2 (shell.getShell(), new UserException (e)).open ();
    }
  }
}
