package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter
{
  ToggleSelectionListener(AddCompanyMemberPane pane)
  {
    this.dialog = pane;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    // The model is updated first, so getUserName() reflects the new auto-generate state
    // before the field is filled.
    this.dialog.getModel().setAutoFillUserName(this.dialog.generateButton.getSelection());
    this.dialog.userNameText.setText(this.dialog.getModel().getUserName());
    // The name field is editable only while auto-generation is off.
    this.dialog.userNameText.setEnabled(!this.dialog.generateButton.getSelection());
    this.dialog.refresh();
  }

  final AddCompanyMemberPane dialog;
}
