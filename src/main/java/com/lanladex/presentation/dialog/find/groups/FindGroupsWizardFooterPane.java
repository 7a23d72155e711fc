package com.lanladex.presentation.dialog.find.groups;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.SelectionPage;
import app.ui.UserException;
import app.ui.FindGroupsDialog;
import app.ui.Footer;

import org.eclipse.swt.widgets.Composite;

/**
 * Footer for the group search wizard. Finish asks the current page where to go next.
 */
public class FindGroupsWizardFooterPane extends FooterPane {
  final FindGroupsDialog wizard;

  public FindGroupsWizardFooterPane(FindGroupsDialog wizard, Composite parent, Footer footer) {
    super(parent, footer);
    this.wizard = wizard;
  }

  @Override
  public void finish() throws UserException {
    // The current page must be a SelectionPage, or the cast throws. A negative index means the
    // selection ends the wizard.
    int nextPageIndex = ((SelectionPage)this.wizard.getPage(this.wizard.getCurrentIndex())).processSelection();
    if (nextPageIndex < 0)
      super.cancelPressed(); 
    else
      this.wizard.goToPage(nextPageIndex); 
  }

  @Override
  public void cancelPressed() throws UserException {
    super.cancelPressed();
  }
}
