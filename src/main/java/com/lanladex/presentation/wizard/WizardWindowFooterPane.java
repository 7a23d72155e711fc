package com.lanladex.presentation.wizard;

import app.ui.AbstractWizardWindow;
import app.ui.WizardModel;
import app.ui.TaskAbortException;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer pane that asks the owning window to validate before the normal apply runs.
 */
public class WizardWindowFooterPane extends WizardFooterPane {
  final AbstractWizardWindow owner;
  
  public WizardWindowFooterPane(AbstractWizardWindow owner, Composite parent, WizardModel wizard) {
    super(parent, wizard);
    this.owner = owner;
  }
  
  @Override
  public void finish() throws InterruptedException, TaskAbortException,
      UserException {
    // Validation runs first, so an exception it throws stops finish from ever reaching the parent
    // implementation.
    owner.validate();
    super.finish();
  }
}
