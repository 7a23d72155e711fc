package com.lanladex.presentation.dialog.folder;

import com.lanladex.presentation.dialog.AgainFooterPane;

import app.ui.CreateFolderListener2;
import app.ui.UserException;
import app.ui.Footer;
import app.ui.FolderSelectionPane;
import app.ui.TaskAbortException;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the folder selection dialog. It forwards each footer action to the pane and adds a
 * create-folder button.
 */
public class FolderSelectionDialogFooterPane extends AgainFooterPane {
  public FolderSelectionPane dialog;

  public FolderSelectionDialogFooterPane(FolderSelectionPane pane, Composite parent, Footer footer) {
    super(parent, footer);
    dialog = pane;
  }

  @Override
  public void cancelPressed() throws UserException {
    // The pane's cancel hook runs before the base cancel handling.
    FolderSelectionPane.callSecondaryAction(this.dialog);
    super.cancelPressed();
  }

  @Override
  public void finish() throws InterruptedException, TaskAbortException, UserException {
    // The pane's action runs first, and super.finish() only if it does not throw.
    FolderSelectionPane.callPerformAction(this.dialog);
    super.finish();
  }

  @Override
  public void onMessage(String command) {
    // Every footer message goes to the pane unfiltered.
    FolderSelectionPane.callPerformCommand(this.dialog, command);
  }

  @Override
  public int addHelpContent(Composite parent, Footer footer) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    // Runs from FooterPane's constructor, before the constructor here sets the pane: the shell's
    // data is the pane. The button has to be stored on the pane before the getter calls below,
    // which read it back from there.
    dialog = (FolderSelectionPane) getShell().getData();
    FolderSelectionPane.setCreateButton(this.dialog, WidgetFactory.createPlainButton(composite, SWT.PUSH));
    FolderSelectionPane.getCreateButton(this.dialog).setText(Messages.getString("FileCreateFolderAction.1"));
    GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    // The width hint comes from the translated label, so longer translations widen the button.
    gd.widthHint = WidgetFactory.computeButtonWidth(FolderSelectionPane.getCreateButton(this.dialog));
    FolderSelectionPane.getCreateButton(this.dialog).setLayoutData(gd);
    FolderSelectionPane.getCreateButton(this.dialog).addSelectionListener(new CreateFolderListener2(this));
    // Always reports 0, whatever was added above.
    return 0;
  }
}
