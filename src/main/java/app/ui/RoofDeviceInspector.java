/*
 * Menu action that shows a diagnostic text for the selected NAS device in a message window.
 * getDeviceInfoText joins cached device fields with live answers fetched through the device's
 * interfaces. Each live query is wrapped so that a failure becomes an ERROR line or is only
 * logged, and the rest of the text is still built. The queries run one after another in the
 * calling thread, most with a limit of 2000, so a slow device delays the window by the sum of
 * these waits.
 */
package app.ui;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoofDeviceInspector extends MenuAction {
	private static final Logger log = LoggerFactory.getLogger(RoofDeviceInspector.class);

	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.ROOF_INSPECT_DEVICE, context);
	}

	@Override
	protected boolean checkEnabled() {
		// Enabled for any NAS device, claimed or not, unlike the login and web actions.
		return getSelection().getSingleNode() instanceof NasDevice;
	}

	@Override
	protected void performAction(FileSelection selection, int action) {
		FileNode3 node = getSelection().getSingleNode();
		if (node instanceof NasDevice) {
			// The sync context's key provider is what sends the direct-address request inside
			// getDeviceInfoText.
			DeviceCommands resolver = getViewer().getApp().getSyncService().getContext().getKeyProvider();
			String msg = getDeviceInfoText((NasDevice) node, resolver);
			FacadeApplication.getRootApp().showMessage(getShell(), Messages.getString("RoofInspectDevice.window.title"), msg);
		}
	}

	/**
	 * Builds lines that each start with a newline and " -", in a fixed order; a null device model
	 * or null general info collapses its section to a single null line.
	 */
	public static String getDeviceInfoText(NasDevice nd, DeviceCommands resolver) {
		String msg = "DeviceLabel: " + nd.getLabel();

		if (nd.getDeviceModel() != null) {
			msg += "\n -RoofDeviceInfo DeviceId: " + nd.getDeviceModel().getDeviceId() + "\n -"
					+ "RoofDeviceInfo GlobalId: " + nd.getDeviceModel().getDeviceId().getGlobalId() + "\n -"
					+ "RoofDeviceInfo username: " + nd.getDeviceModel().getUsername() + "\n -"
					+ "RoofDeviceInfo Product ID: " + nd.getDeviceModel().getLinkInfo() + "\n -"
					+ "RoofDeviceInfo password: " + nd.getDeviceModel().getPassword() + "\n -" 
					+ "RoofDeviceInfo display name: " + nd.getDeviceModel().getDisplayName()+ "\n -"
					+ "RoofDeviceInfo certificateID: " + nd.getDeviceModel().getSettings()+ "\n -"
					+ "RoofDeviceInfo is remote access: " + nd.getDeviceModel().isAutoConnect();
		} else {
			msg += "\n -RoofDeviceInfo: null";
		}

		msg += "\n -device type: " + nd.getSourceFolder();
		msg += "\n -welcomeDone: " + nd.isWelcomeDone();
		msg += "\n -claimed: " + nd.isClaimed();
		msg += "\n -initialized: " + nd.isInitialized();
		// The line labelled ignored prints isFlagX, the flag RoofDevicesNode sets once it has
		// posted the dialog for the device.
		msg += "\n -ignored: " + nd.isFlagX();
		msg += "\n -local: " + nd.isLocal();

		// The local ip comes from the cached address and needs no network call.
		if(nd.getAddress() != null)
			msg += "\n -local ip: " + nd.getAddress().getHostAddress();
		else
			msg += "\n -local ip: null";
		
		msg += "\n -remote access: " + nd.isRemoteAccessEnabled();
		msg += "\n -remotely available: " + nd.isRemotelyAvailable();

		// Remote ip and direct address share one try block: if resolving the address fails or
		// times out, neither line is added, and the error is only logged at debug level.
		try {
			InetSocketAddress address = nd.resolveAddress().await(2000L);

			if(address.getAddress() != null)
				msg += "\n -remote ip: " + address.getAddress().getHostAddress();
			else
				msg += "\n -remote ip: null";
			
			// The listener collects the reply to the device request, and the result is printed by
			// string concatenation, which shows a null as null.
			AccessChangeListener collector = new AccessChangeListener();
			resolver.sendDeviceRequest(collector, nd.getDeviceId());
			NetworkAddress directAddress = collector.awaitResult(2000);
			msg += "\n -direct address: " + directAddress;
		} catch (TimeoutException e) {
			log.debug("", e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the text is still completed with the remaining
			// lines.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			log.debug("", e);
		}

		msg += "\n -device status: " + nd.getStatus2();

		if (nd.getGeneralInfo() != null) {
			msg += "\n -GeneralInfo Friendly_name: " + nd.getGeneralInfo().getFriendly_name() + "\n -"
					+ "GeneralInfo Product: " + nd.getGeneralInfo().getProduct() + "\n -" + "GeneralInfo Product ID: "
					+ nd.getGeneralInfo().getProduct_id() + "\n -" + "GeneralInfo ProductType: "
					+ nd.getGeneralInfo().getProduct_type() + "\n -" + "GeneralInfo Registration_id: "
					+ nd.getGeneralInfo().getRegistration_id() + "\n -" + "GeneralInfo Version: "
					+ nd.getGeneralInfo().getVersion() + "\n -" + "GeneralInfo Operating_system: "
					+ nd.getGeneralInfo().getOperating_system();
		} else {
			msg += "\n -GeneralInfo: null";
		}
		
		msg += "\n -authenticated: " + nd.isAuthenticated();

		// Each helper below catches its own Roof and timeout failures and returns a string, so
		// those failures cannot abort the text.
		msg += "\n -shares: " + getSharesText(nd);

		msg += "\n -nas welcomeXP done: " + getWelcomeDone(nd);
		msg += "\n -nas welcomeXP status: " + getWelcomeStatus(nd);
		
		msg += "\n -nas registration done: " + getRegistrationDone(nd);
		
		msg += "\n -nas connection status: " + getRemoteConnectionStatus(nd);
		msg += "\n -nas remote access status: " + getRemoteAccessStatus(nd);
		
		msg += "\n -path: " + nd.getSecondaryRef().toString();

		return msg;
	}

	/**
	 * Lists each share as id, name and access route in parentheses, followed by a comma and a
	 * space; for example, two shares give "1 docs (X), 2 media (Y), ". An empty list gives an
	 * empty string, and a caught failure replaces any text built so far with ERROR and the
	 * exception's simple name.
	 */
	public static String getSharesText(NasDevice nd) {
		String shares = "";
        
        try{
        	IUserManagement usermanagment = nd.getInterface(IUserManagement.class);

        	List<ShareAccessThrough> allShares = usermanagment.listShares();
        	for(ShareAccessThrough share : allShares){
        		shares += share.getShare().getId() + " " + share.getShare().getName() + " (" + share.getThrough() + "), ";
        	}
        } catch (InterfaceUnavailableException e) {
			log.debug("", e);
			shares = "ERROR " + e.getClass().getSimpleName();
	    } catch (UnknownErrorException e) {
			log.debug("", e);
			shares = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			log.debug("", e);
			shares = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			log.debug("", e);
			shares = "ERROR " + e.getClass().getSimpleName();
		}
        
        return shares;
	}
	
	/**
	 * Maps the welcome status code: 0 prints "0 (NOT done)", -1 prints "-1 (done)", and any other
	 * code such as 3 prints just "3". A WelcomeAlreadyDoneException is reported as done rather
	 * than as an error.
	 */
	private static String getWelcomeStatus(NasDevice nd) {
		String msg;

		try {
			int status = nd.getInterface(IWelcomeXpInterface.class).welcome_status_async().checkedGet(2000, TimeUnit.MILLISECONDS).intValue();
			switch(status)
			{
			case 0:
				msg = status + " (NOT done)";
				break;
			case -1:
				msg = status + " (done)";
				break;
			default:
				msg = status + "";
			}    
			
		} catch (WelcomeAlreadyDoneException e) {
			msg = "WelcomeAlreadyDoneException (done)";
		} catch (InterfaceUnavailableException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (UnknownErrorException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		}

		return msg;
	}

	/**
	 * Prints the raw welcome-done answer by joining it with an empty string, so a null answer
	 * shows as null; the exceptions are handled as in getWelcomeStatus.
	 */
	private static String getWelcomeDone(NasDevice nd) {
		String msg;

		try {
			msg = nd.getInterface(IWelcomeXpInterface.class).get_welcome_done_async().checkedGet(2000, TimeUnit.MILLISECONDS)
					+ "";
		} catch (WelcomeAlreadyDoneException e) {
			msg = "WelcomeAlreadyDoneException (done)";
		} catch (InterfaceUnavailableException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (UnknownErrorException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		}

		return msg;
	}
	
	/**
	 * Same pattern for the registration flag, using String.valueOf so that a null answer prints
	 * null.
	 */
	private static String getRegistrationDone(NasDevice nd) {
		String msg;

		try {
			INasRegistrationInterface reg = nd.getInterface(INasRegistrationInterface.class);
			
			msg = String.valueOf(reg.is_registration_done_async().checkedGet(2000, TimeUnit.MILLISECONDS));

		} catch (InterfaceUnavailableException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (UnknownErrorException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		}

		return msg;
	}
	
	/**
	 * Prints the connection status's toString, or null when there is no answer; failures become
	 * ERROR and the exception's simple name.
	 */
	public static String getRemoteConnectionStatus(NasDevice nd) {
		String msg;

		try {
			INasNetworkInterface network = nd.getInterface(INasNetworkInterface.class);
			
			ConnectionStatus state = network.remote_status_async().checkedGet(2000, TimeUnit.MILLISECONDS);
			
			if(state != null)
				msg = state.toString();
			else 
				msg = "null";

		} catch (InterfaceUnavailableException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (UnknownErrorException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		}

		return msg;
	}

	/**
	 * Same pattern for the remote-access flag of the network interface.
	 */
	public static String getRemoteAccessStatus(NasDevice nd) {
		String msg;

		try {
			INasNetworkInterface network = nd.getInterface(INasNetworkInterface.class);
			
			Boolean status = network.get_remote_access_status_async().checkedGet(2000, TimeUnit.MILLISECONDS);
				
			// A null status is printed as "null", so a missing answer is distinguishable from a
			// negative one.
			msg = String.valueOf(status);

		} catch (InterfaceUnavailableException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (UnknownErrorException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (TimeoutException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		} catch (RoofException e) {
			msg = "ERROR " + e.getClass().getSimpleName();
		}

		return msg;
	}
	
}
