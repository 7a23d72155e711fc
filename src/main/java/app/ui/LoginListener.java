package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class LoginListener implements SelectionListener {
  final GeneralConfigurationPagePane pane;

  public LoginListener(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  /**
   * Opens the device web page logged in with the stored credentials. The host is passed as null.
   */
  public void widgetSelected(SelectionEvent event) {
    String url = this.pane.getDeviceConfig().getWebUrl();
    String host = null;
    String username = this.pane.getDeviceConfig().getInfoFacade().getUser();
    String password = this.pane.getDeviceConfig().getInfoFacade().getPassword();

    ImageLookup provider = FacadeApplication.getService(ImageLookup.class);
    provider.openWithLogin(url, host, username, password);
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
