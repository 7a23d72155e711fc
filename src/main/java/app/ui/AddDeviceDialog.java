/*
 * Backs the add-device dialog by listing local devices that are not yet claimed from the
 * DeviceService registry, opening a chosen device through ShowDeviceDialog, or claiming a device
 * by token through the sync service. The constructor registers the dialog with the sync service,
 * and run asks the dialog listener to refresh. Claim failures become a UserException with a
 * localized message. The boolean flag separates technical errors, which keep their cause, from
 * plain user errors, which do not.
 */
package app.ui;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.exception.DeviceOfflineException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.welcomexp.exceptions.DeviceAlreadyClaimedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class AddDeviceDialog extends DialogBase implements Task2 {

    private ActionItem header;
    private DeviceService context;

    public AddDeviceDialog(DeviceService context) {
        super(new AddDeviceButton(Messages.getString("AddDeviceDialog.addbutton"), DialogMessages.getTextOne(), null));
        this.context = context;
        // Registration happens at construction, so the sync service holds this dialog from the
        // moment it exists.
        context.getSyncService().addListener(this);
    }

    @Override
    public String getTitle() {
        return Messages.getString("AddDeviceFacade.title");
    }

    @Override
    public ActionItem getHeader() {
        // A new ActionItem is built on every call and stored in header, so the field only ever
        // holds the latest one.
        header = new ActionItem(Messages.getString("AddDeviceFacade.header.title"), Messages.getString("AddDeviceFacade.header.sub"));
        return header;
    }

    // Local devices that are not yet claimed
    public List<NasDevice> getLocalDevices() {
        List list = new ArrayList();
        for (NasDevice device : context.getRegistry().getDevices()) {
            // Remote devices and devices that are already claimed are skipped; an empty registry
            // yields an empty list.
            if (device.isLocal() && !device.isClaimed()) {
                list.add(device);
            }
        }
        return list;
    }

    public boolean isReady() {
        return context.isSyncRunning();
    }

    public boolean hasFeature() {
        return FacadeApplication.getService(StartupService.class).isValidIndex(4448);
    }

    public void addDevice(NasDevice nasDevice) {
        // The device dialog is not opened here; it is handed to FacadeApplication.asyncExec and
        // runs later.
        FacadeApplication.asyncExec(new ShowDeviceDialog(this, nasDevice));
    }

    public void addWithToken(String token) throws UserException {
        try {
            // Leading and trailing whitespace is trimmed, so a pasted " AB12 " reaches claimDevice
            // as "AB12".
            this.context.getSyncService().claimDevice(token.trim());
        } catch (ContentException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken"), ex, true);
        } catch (IOException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken"), ex, true);
        } catch (InterruptedException ex) {
            // On interruption the thread's interrupt flag is restored and the method returns
            // without throwing.
            Thread.currentThread().interrupt();
        } catch (CodecException ex) {
            // A codec failure is reported as a wrong code, and the cause is not attached.
            throw new UserException(Messages.getString("AddDeviceFacade.error.wrongcode"), false);
        } catch (ServiceException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken"), ex, true);
        } catch (DeviceAlreadyClaimedException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.alreadyclaimed"), false);
        } catch (AuthenticationErrorException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.authentication"), false);
        } catch (DeviceOfflineException ex) {
            throw new UserException(Messages.getString("RoofDeviceStatusFacade.offlineDevice"), false);
        } catch (RoofException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken"), ex, true);
        } catch (TimeoutException ex) {
            throw new UserException(Messages.getString("AddDeviceFacade.error.addwithtoken"), ex, true);
        }
    }

    @Override
    public void run() {
        getListener().refresh2();
    }

    public void setBusy(boolean busy) {
        // The busy state is shown by showing or hiding the footer details.
        this.getFooter().setDetailsShown(busy);
    }
}
