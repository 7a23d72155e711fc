/*
 * Dialog for choosing the download folder, backed by a DownloadFolderFacade. fillContent builds a
 * two-column grid: a read-only path field with a choose button beside it, then a remember checkbox
 * below. Because the field is read-only, its text changes only through ChooseFolderListener.
 * onAction passes the path and the checkbox state back to the facade.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DownloadFolderDialog extends BaseDialog<DownloadFolderFacade>
{
  private Text pathText;
  private Button rememberCheckbox;

  public DownloadFolderDialog(Shell shell, DownloadFolderFacade facade)
  {
    super(shell, facade);
  }

  @Override
  protected Shell createShell(Shell parent, DownloadFolderFacade facade, int style)
  {
    Shell shell = super.createShell(parent, facade, style);
    // Keeps the shell from shrinking below 400 by 280 pixels.
    shell.setMinimumSize(400, 280);
    return shell;
  }

  @Override
  protected void fillContent(Composite composite, DownloadFolderFacade facade)
  {
    composite.setLayout(new GridLayout(2, false));
    this.pathText = WidgetFactory.createText(composite, SWT.READ_ONLY | SWT.BORDER);
    this.pathText.setText(facade.getDownloadPath());
    this.pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    addChooseButton(composite, this.pathText);
    addRememberCheckbox(composite);
  }

  private void addRememberCheckbox(Composite composite)
  {
    // The casts on the next lines depend on createLaidOutButton giving the button GridData layout
    // data.
    this.rememberCheckbox = WidgetFactory.createLaidOutButton(composite, SWT.CHECK);
    ((GridData)this.rememberCheckbox.getLayoutData()).verticalSpan = 10;
    ((GridData)this.rememberCheckbox.getLayoutData()).horizontalIndent = 2;
    this.rememberCheckbox.setText(Messages.getString("DownloadFolderDialog.RememberPath"));
  }

  private void addChooseButton(Composite composite, Text text)
  {
    WidgetFactory.createButton(composite, Messages.getString("DownloadFolderDialog.ChooseButton"), SWT.PUSH).addSelectionListener(new ChooseFolderListener(this, text));
  }

  @Override
  protected void onAction()
  {
    // If the checkbox was never created, it counts as unchecked, so the path is set without being
    // remembered.
    getModel().setDownloadPath(this.pathText.getText(), this.rememberCheckbox == null ? false : this.rememberCheckbox.getSelection());
  }
}
