/*
 * Menu action and static helpers for reaching a claimed NAS device's web interface. The remote
 * path asks the device for an authentication token, opens a connection to the web port through the
 * device connection, builds an http URL with the token and the encoded username, and passes it
 * with the display to the ImageLookup service. The local path builds a plain URL from the device's
 * local address. Any Roof, serialization or timeout failure in the action becomes a UserException
 * naming the device.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.widgets.Display;

public class NasWebLoginAction extends MenuAction {
	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.NAS_WEB_LOGIN, context);
	}
	
	@Override
	protected boolean checkEnabled() {
		return isNasDevice(getSelection().getSingleNode());
	}
	
	@Override
	protected void performAction(FileSelection selection, int action) throws InterruptedException, UserException {
		FileNode3 node = getSelection().getSingleNode();
		// Only a NasDevice single node proceeds; other selections return without doing anything.
		if( node instanceof NasDevice )
			try {
				openWebLogin(getShell().getDisplay(), (NasDevice)node);
			} catch (RoofException e) {
				throw new UserException("Error connecting to device " + node.getDisplayName(true) + ".", e, true);				
			} catch (SerializableException e) {
				throw new UserException("Error connecting to device " + node.getDisplayName(true) + ".", e, true);
			} catch (TimeoutException e) {
				throw new UserException("Error connecting to device " + node.getDisplayName(true) + ".", e, true);				
			}
	}

	/**
	 * The device's web port: the setting device.web.port (the system property
	 * lanladex.device.web.port when there is no application info), else 80.
	 */
	static int getWebPort() {
		IApplicationInfo info = AppManager.getApplicationInfo();
		String port = info == null ? System.getProperty("lanladex.device.web.port") : info.getProperty("device.web.port");
		// Example: a value of "8080" gives 8080, and no value gives 80; a non-numeric value throws
		// NumberFormatException from parseInt.
		return port == null ? 80 : Integer.parseInt(port);
	}

	/**
	 * Opens a connection to the device's web port and builds a URL from the returned socket
	 * address, so host and port may differ from the device's local address.
	 */
	public static String getWebLoginUrl(NasDevice nasDevice) throws RoofException, InterruptedException, TimeoutException, SerializableException {
		// The token is fetched before the connection is opened, so if fetching it fails, no
		// connection is attempted.
		String token = nasDevice.getInterface(INasAuthInterface.class).get_authentication_token();
		InetSocketAddress httpAddr = (InetSocketAddress) nasDevice.getDeviceConnection().openConnection(getWebPort(), false);
		// The host and port come from the returned address, followed by referrer=2, the token as
		// it is, and the URL-encoded username.
		return "http://"+httpAddr.getAddress().getHostAddress()+':'+httpAddr.getPort()+"/?referrer=2&token="+token + "&login=" + encodeQueryValue(nasDevice.getDeviceModel().getUsername());
	}

	private static String encodeQueryValue(String value) {
		try {
			// String.valueOf turns a null username into the text null before encoding; UTF-8 is a
			// required charset, so the catch only satisfies the checked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static void openWebLogin(Display display, NasDevice nasDevice) throws RoofException, InterruptedException, TimeoutException, SerializableException {
        String uri = getWebLoginUrl( nasDevice );
        FacadeApplication.getService(ImageLookup.class).removeImage(display, uri);
	}

	public static void openLocalWeb(Display display, NasDevice nasDevice) {
		InetAddress il = nasDevice.getAddress();
		// Without a known local address, nothing is passed to the service.
		if(il != null)
		{
			String uri = "http://" + il.getHostAddress() + ':' + getWebPort();
	        FacadeApplication.getService(ImageLookup.class).removeImage(display, uri);
		}
	}

	public static boolean isNasDevice( FileNode3 node ) {
		return FacadeApplication.isDevicesEnabled() && node instanceof NasDevice
				&& ((NasDevice)node).isClaimed() && ((FolderSource)node).getSourceFolder() == DeviceType.NAS;
	}
}
