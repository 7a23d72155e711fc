/*
 * Pane that shows an invite task's progress as a 0 to 100 bar above a scrolling, read-only
 * summary. It registers with its InviteProgressPage for refreshes. refresh2 then rereads the
 * summary and progress from the page.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class ProgressPane extends BaseDialogPane
{
  private Text summaryText;
  private ProgressBar progressBar;

  public ProgressPane(Composite composite, InviteProgressPage page)
  {
    super(composite, page);
    composite.setLayout(new GridLayout(1, false));
    this.progressBar = new ProgressBar(composite, SWT.SMOOTH | SWT.HORIZONTAL);
    this.progressBar.setMinimum(0);
    this.progressBar.setMaximum(100);
    this.progressBar.setSelection(page.getProgress());
    this.progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    this.summaryText = WidgetFactory.createText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
    this.summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    this.summaryText.setText(page.getSummary());
    // Registration comes last, after both widgets exist, because refresh2 writes to them.
    page.addRefreshListener(this);
  }

  public InviteProgressPage getTask()
  {
    return (InviteProgressPage)super.getPageModel();
  }

  @Override
  public int getPreferredWidth()
  {
    // -1 is the value of SWT.DEFAULT, unlike the base pane's 0.
    return -1;
  }

  @Override
  public int getPreferredHeight()
  {
    return -1;
  }

  @Override
  public void refresh2()
  {
    String summary = getTask().getSummary();
    this.summaryText.setText(summary);
    // Putting the caret past the end of the text scrolls the summary to its last line, so the
    // newest text stays in view.
    this.summaryText.setSelection(2147483647);
    this.progressBar.setSelection(getTask().getProgress());
  }

  @Override
  public PaneBinding getPageModel()
  {
    return getTask();
  }
}
