/*
 * Runs a setup step in a dialog. The first action creates a fixed-work progress task, registers
 * the dialog as its listener and passes the task's monitor to SetupFacade.beginInstall. Progress
 * reports arrive through refresh2, which shows the hidden status label and progress bar and tracks
 * the percentage; when the task completes, it turns the OK button into a close button. An action
 * after completion closes the shell. Finishing the dialog marks the monitor done and then calls
 * finishSetup.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.dialog.OverlayiconsDllSetupDialogFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class SetupProgressDialog extends BaseDialog implements ProgressListener4 {
   private Label            statusLabel;
   private ProgressBar      progressBar;
   private Display          display;
   /**
    * Null until the first action; onAction and onFinish check for null before using it.
    */
   private FixedWorkProgress<CancellableMonitor> task;
   
   public SetupProgressDialog(Shell parent, SetupFacade facade) {
      super(parent, facade);
   }

   @Override
   public void refresh2() {
      // The percent branch applies only while the task is unfinished, so the closing state is
      // applied once the task finishes; both branches skip a disposed dialog.
      if (!isDisposed() && task.getPercent() > 0 && !task.isFinished()) {
         statusLabel.setVisible(true);
         progressBar.setVisible(true);
         progressBar.setSelection(task.getPercent());
         // OK stays disabled while work is in progress, so a second install cannot be started.
         getFooterPane().getOkButton().setEnabled(false);
      }
      else if (!isDisposed() && task.isFinished()) {
         // The bar is forced to 100 on completion, whatever the last reported percentage was.
         progressBar.setSelection(100);
         progressBar.setEnabled(false);
         statusLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
         // Once finished, the OK button is relabelled as a close button and enabled again;
         // onAction then closes the dialog.
         getFooterPane().getOkButton().setText(DialogMessages.getCloseText());
         getFooterPane().getOkButton().setEnabled(true);
      }
   }

   @Override
   protected void applyContentMargins(Composite content) {}

   @Override
   public void onAction() throws InterruptedException, TaskAbortException, UserException {
      // The same button serves both steps. Once the task is finished, it closes the dialog instead
      // of starting a new install.
      if (task != null && task.isFinished()) {
         onCancel();
         return;
      }
      getFooterPane().getOkButton().setEnabled(false);
      task = new FixedWorkProgress<CancellableMonitor>("", "", new FixedWork(getFacade().getTotalWork()));
      // The listener is set before beginInstall, so progress reported as soon as the install
      // starts reaches refresh2.
      task.setListener(this);
      getFacade().beginInstall(task.getMonitor());
      // Called directly so the dialog reflects the task state right after the install begins,
      // without waiting for a report.
      refresh2();
   }

   @Override
   public void onFinish() throws InterruptedException, TaskAbortException, UserException {
      super.onFinish();
      if (task != null) {
         // Marks the monitor done only when an install was started; finishSetup runs in either
         // case.
         task.getMonitor().done();
      }
      getFacade().finishSetup();
   }

   public SetupFacade getFacade() {
      return (SetupFacade) super.getModel();
   }

   @Override
   public void onCancel() {
      if (!getShell().isDisposed()) {
         getShell().close();
      }
   }

   @Override
   public Display getDisplay() {
      // Returns the display cached in buildSetupContent, so it is null until the content has been
      // filled.
      return display;
   }

   @Override
   protected int getStyle() {
      // Clears PRIMARY_MODAL and sets APPLICATION_MODAL, so input to every window of the
      // application is blocked, not only the parent.
      return (super.getStyle() & ~SWT.PRIMARY_MODAL) | SWT.APPLICATION_MODAL;
   }

   @Override
   protected void fillContent(Composite composite, DialogBase model) {
      buildSetupContent(composite, (SetupFacade) model);
   }

   @Override
   public DialogBase getModel() {
      // The constructor passes a SetupFacade, so the cast in getFacade holds for this dialog.
      return getFacade();
   }

   protected void buildSetupContent(Composite content, SetupFacade facade) {
      display = super.getDisplay();
      GridLayout layout = new GridLayout(2, false);
      content.setLayout(layout);
      Image image = facade.getImage();

      layout.marginWidth = 0;
      layout.marginHeight = 0;
      content.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
      // INHERIT_DEFAULT lets the child labels draw the white background.
      content.setBackgroundMode(SWT.INHERIT_DEFAULT);
      WidgetFactory.createImageLabel(content, image);

      Composite mainWrapper = new Composite(content, SWT.NONE);
      GridLayout mainLayout = new GridLayout(1, false);
      mainLayout.marginWidth = 10;
      mainLayout.marginHeight = 10;
      mainLayout.horizontalSpacing = 4;
      mainLayout.verticalSpacing = 4;
      mainWrapper.setLayout(mainLayout);
      mainWrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      Label label = WidgetFactory.createTextLabel(mainWrapper, getFacade().getSetupTitle());
      label.setFont(FontRegistry.getInstance().getHeaderFont());

      label = WidgetFactory.createWrappedLabel(mainWrapper, getFacade().getMessage());
      ((GridData) label.getLayoutData()).widthHint = image.getBounds().width * 2;

      WidgetFactory.createFillLabel(mainWrapper, false);
      statusLabel = WidgetFactory.createTextLabel(mainWrapper, Messages.getString("SetupFacade.Step1", facade.getComponentName()));
      // The status label and bar stay hidden until refresh2 sees a percentage above zero.
      statusLabel.setVisible(false);
      progressBar = new ProgressBar(mainWrapper, SWT.HORIZONTAL);
      progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      progressBar.setVisible(false);
      progressBar.setMinimum(0);
      // Range 0 to 100 matches the task's percentage, which refresh2 passes to setSelection as is.
      progressBar.setMaximum(100);
   }

   @Override
   protected FooterPane createFooterPane(final Shell shell, Footer footer) {
      FooterPane panel = new OverlayiconsDllSetupDialogFooterPane(this, shell, footer);
      panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      return panel;
   }
}
