/*
 * Opens the device's web login on the display of the pane's shell, and on any exception falls back
 * to the local web page for the same device. An UnknownErrorException is only logged as a warning,
 * while every other exception is first shown to the user as a UserException naming the device, and
 * then the fallback runs.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.UnknownErrorException;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConnectDeviceListener implements SelectionListener {
  final GeneralConfigurationPagePane pane;

  public ConnectDeviceListener(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent event) {
    try {
      NasWebLoginAction.openWebLogin(this.pane.getShell().getDisplay(),
            this.pane.getDeviceConfig().getDevice());
    } catch (UnknownErrorException e) {
      GeneralConfigurationPagePane.log.warn("Error connecting to device "
            + this.pane.getDeviceConfig().getDisplayName() + ".", e);
      // The fallback runs after logging, so the user still gets a page to work with.
      NasWebLoginAction.openLocalWeb(this.pane.getShell().getDisplay(),
            this.pane.getDeviceConfig().getDevice());
    } catch (InterfaceUnavailableException e) {
      // The message names the device by its display name and carries the caught exception as the
      // cause.
      this.pane.showError(new UserException("Error connecting to device "
            + this.pane.getDeviceConfig().getDisplayName() + ".", e, true));
      NasWebLoginAction.openLocalWeb(this.pane.getShell().getDisplay(),
            this.pane.getDeviceConfig().getDevice());
    } catch (Exception e) {
      // Catches whatever the two branches above did not and handles it the same way as an
      // unavailable interface.
      this.pane.showError(new UserException("Error connecting to device "
            + this.pane.getDeviceConfig().getDisplayName() + ".", e, true));
      NasWebLoginAction.openLocalWeb(this.pane.getShell().getDisplay(),
            this.pane.getDeviceConfig().getDevice());
    }
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
