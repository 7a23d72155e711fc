/*
 * Dialog pane that shows a component setup page's image, title and message, then runs the page's
 * installation and mirrors its progress. onAction starts the installation with a fresh progress
 * object whose listener is this pane, so each progress report calls progressChanged.
 * progressChanged reveals the status label and bar, disables OK, and once the work is finished
 * turns OK into an enabled close button. A later onAction after the work finishes closes the
 * shell. Cancelling stops the monitor and tells the page.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.dialog.ComponentsSetupDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class ComponentSetupPane extends BaseDialog implements ProgressListener4 {
   private ProgressBar progressBar;
   private FixedWorkProgress<CancellableMonitor> task;
   private Label statusLabel;
   private Display display;

   public ComponentSetupPane(Shell shell, ComponentSetupPage page) {
      super(shell, page);
   }

   protected void createContent(Composite parent, ComponentSetupPage page) {
      // This must run first. getDisplay is overridden to return this field, so it is null until
      // this line runs, and the background colour below depends on it.
      this.display = super.getDisplay();
      GridLayout layout = new GridLayout(2, false);
      parent.setLayout(layout);
      Image image = page.getImage();
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      parent.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      parent.setBackgroundMode(SWT.INHERIT_DEFAULT);
      WidgetFactory.createImageLabel(parent, image);
      Composite content = new Composite(parent, 0);
      GridLayout contentLayout = new GridLayout(1, false);
      contentLayout.marginWidth = 10;
      contentLayout.marginHeight = 10;
      contentLayout.horizontalSpacing = 4;
      contentLayout.verticalSpacing = 4;
      content.setLayout(contentLayout);
      content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      WidgetFactory.createTextLabel(content, this.getComponentSetup().getTitleText()).setFont(FontRegistry.getInstance().getHeaderFont());
      GridData messageData = (GridData)WidgetFactory.createWrappedLabel(content, this.getComponentSetup().getMessage()).getLayoutData();
      // The message wraps at twice the image width; a 150-pixel image gives a 300-pixel hint.
      messageData.widthHint = image.getBounds().width * 2;
      WidgetFactory.createFillLabel(content, false);
      this.statusLabel = WidgetFactory.createTextLabel(content, Messages.getString("ComponentSetupDialog.Step1"));
      // The status label and progress bar stay hidden until progressChanged sees a positive
      // percent.
      this.statusLabel.setVisible(false);
      this.progressBar = new ProgressBar(content, SWT.HORIZONTAL);
      this.progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      this.progressBar.setVisible(false);
      this.progressBar.setMinimum(0);
      this.progressBar.setMaximum(100);
   }

   protected FooterPane createFooterPane(Shell shell, Footer footer) {
      FooterPane pane = new ComponentsSetupDialogFooterPane(this, shell, footer);
      pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      return pane;
   }

   /**
    * Can run after the dialog is closed, so each branch checks disposal first; a positive percent
    * is shown until the task reports finished.
    */
   public void progressChanged() {
      // A percent of 0 on an unfinished task matches neither branch, so the widgets stay unchanged
      // until the first real progress arrives.
      if(!this.isDisposed() && this.task.getPercent() > 0 && !this.task.isFinished()) {
         this.statusLabel.setVisible(true);
         this.progressBar.setVisible(true);
         this.progressBar.setSelection(this.task.getPercent());
         this.getFooterPane().getOkButton().setEnabled(false);
      } else if(!this.isDisposed() && this.task.isFinished()) {
         this.progressBar.setSelection(100);
         this.progressBar.setEnabled(false);
         this.statusLabel.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_GRAY));
         this.getFooterPane().getOkButton().setText(DialogMessages.getCloseText());
         this.getFooterPane().getOkButton().setEnabled(true);
      }

   }

   protected void applyContentMargins(Composite parent) {
   }

   public void onAction() throws InterruptedException, TaskAbortException, UserException {
      // A finished task means the button already reads close, so this call closes the dialog
      // instead of starting again.
      if(this.task != null && this.task.isFinished()) {
         this.requestClose();
         return;
      }

      this.getFooterPane().getOkButton().setEnabled(false);
      this.task = new FixedWorkProgress<>("", "", new FixedWork(this.getComponentSetup().getTotalWork()));
      // The listener is set before the installation starts so that no report is lost.
      // progressChanged is then called once to bring the widgets in line with the current state.
      this.task.setListener(this);
      this.getComponentSetup().startInstallation(this.task.getMonitor());
      this.progressChanged();
   }

   public void onCancel() {
      super.onCancel();
      // The task is null until onAction has run, so before the installation starts there is no
      // monitor to stop.
      if(this.task != null) {
         this.task.getMonitor().done();
      }

      this.getComponentSetup().onCancel();
   }

   public ComponentSetupPage getComponentSetup() {
      return (ComponentSetupPage)super.getModel();
   }

   public void requestClose() {
      if(!this.getShell().isDisposed()) {
         this.getShell().close();
      }

   }

   public Display getDisplay() {
      return this.display;
   }

   /**
    * Because & binds tighter than |, the inherited style first loses its primary-modal bit and
    * then gains the application-modal bit; all other inherited bits are kept.
    */
   protected int getStyle() {
      // swap primary-modal for application-modal
      return super.getStyle() & ~SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL;
   }

   protected void fillContent(Composite parent, DialogBase model) {
      this.createContent(parent, (ComponentSetupPage)model);
   }

   public DialogBase getModel() {
      return this.getComponentSetup();
   }
}
