/*
 * The last pane of the device discovery wizard. Its header names the discovered device, it can be
 * skipped, and it cannot be left backwards. Finishing sets the wizard finished and fires a general
 * event on the device. fetchMyShares asks the device's user management interface for its shares.
 * On a RoofException or a timeout it logs a warning, reports a connection error to the wizard and
 * returns an empty list, so the caller gets a list back in either case.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Last wizard pane, shown when the device discovery finishes.
 */
public class ShareAccessModel extends PaneModel {

    private static final Logger log = LoggerFactory.getLogger(ShareAccessModel.class);

    public ShareAccessModel(final DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeader() {
        // The device's title is passed as the argument of the header message, so the wizard must
        // hold a device by the time the header is read.
        return Messages.getString("DeviceDiscoveryWizardPageFinishFacade.header", getWizard().getDevice().getTitle());
    }


    @Override
    public String getSubtitle() {
        return Messages.getString("DeviceDiscoveryWizardPageFinishFacade.sub");
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isLastPage() {
        return true;
    }

    /**
     * Marks the wizard finished before firing a general change event on the device. Returns 0
     * where the base returns -1.
     */
    @Override
    public int finishWizard() {
        getWizard().setFinished(true);
        getWizard().getDevice().fireEvent(Category.GENERAL, null);

        // 0 takes the place of the base class's -1.
        return 0;
    }


    public List<ShareAccessThrough> fetchMyShares() {
        NasDevice device = getWizard().getDevice();
        try {
            // Both the interface lookup and listShares fall inside the try, so a failure in either
            // call ends in the same warning and error report.
            IUserManagement mountmgnt = device.getInterface(IUserManagement.class);
            return mountmgnt.listShares();
        }
        catch (RoofException e) {
            log.warn("could not use my shares interface for device " + device, e);
            getWizard().reportError(new UserException(Messages.getString("DeviceDiscoveryWizardPageFinishFacade.error.deviceconnection"), e, true));
        }
        catch (TimeoutException e) {
            log.warn("could not use my shares interface for device " + device, e);
            getWizard().reportError(new UserException(Messages.getString("DeviceDiscoveryWizardPageFinishFacade.error.deviceconnection"), e, true));
        }

        // Reached only after one of the two catches; the empty list stands in for "no shares
        // known".
        return new ArrayList<ShareAccessThrough>(0);
    }

    @Override
    public boolean canGoBack() {
        // Turns off backward navigation, because the discovery has already finished when this pane
        // is shown.
        return false;
    }
}
