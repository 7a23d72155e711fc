/*
 * Message dialog that shows an icon beside wrapped text, built from an ErrorFacade model. The icon
 * is either a system image chosen by the model's error code or, when the model has its own icon
 * source, an image obtained from that source and disposed together with the dialog. The window
 * style depends on the platform preferences and never includes a close button.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageDialog extends BaseDialog<ErrorFacade> {
  private ImageRef icon;

  public MessageDialog(Shell parentShell, String title, String message, String details,
      String hint, int iconId) {
    super(parentShell, new ErrorFacade(title, message, details, hint, iconId));
  }

  public MessageDialog(Shell parentShell, String title, String message, String details,
      String hint, ImageSource iconSource) {
    super(parentShell, new ErrorFacade(title, message, details, hint, iconSource));
  }

  @Override
  protected void fillContent(Composite contentPane, ErrorFacade model) {
    GridLayout layout;
    layout = new GridLayout(2, false);
    layout.horizontalSpacing = 10;
    contentPane.setLayout(layout);

    Label iconLabel;
    iconLabel = WidgetFactory.createLabel(contentPane, SWT.NONE);
    // Spans two rows so that the icon stays centred beside the message.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false,
        1, 2));

    Label messageLabel;
    messageLabel = WidgetFactory.createLabel(contentPane, SWT.WRAP);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

    if (model.getIcon() == null) {
      // Without a custom icon, the error code is used as an SWT system image id; that image
      // belongs to the display and is not disposed here.
      iconLabel.setImage(getDisplay().getSystemImage(model.getErrorCode()));
    } else {
      // Kept in a field so that widgetDisposed can release it.
      icon = model.getIcon().obtain();
      iconLabel.setImage(icon.getImage());
    }
    messageLabel.setText(model.getMessage());
  }

  protected int getStyle() {
    Preferences prefs = FacadeApplication.getService(Preferences.class);

    int style;
    if (prefs.isMacPlatform()) {
      style = SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE;
    } else if (prefs.hideDialogCloseButton()) {
      style = SWT.PRIMARY_MODAL | SWT.BORDER | SWT.TITLE;
    } else {
      style = SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
    }
    // Clears the close bit, which DIALOG_TRIM would otherwise include.
    return style & ~SWT.CLOSE;
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    super.widgetDisposed(e);
    if (icon != null)
      icon.dispose();
  }
}
