package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * A container for all the basic declarations needed to get started.
 */
public class AppContext2 {

    private final SessionRecord session;

    private final FileStore settings;

    private final DefaultRemoteCallSink cacheStore;

    private final IApplicationInfo appInfo;

    /**
     * Create a new AppContext.
     *
     * @param props the local settings
     * @param appInfo information on the current application
     */
    public AppContext2(AppContext3 props, IApplicationInfo appInfo) throws ExpiringException {
        this.appInfo = appInfo;
        // The settings must exist before getOrCreate, which reads and stores the session record in
        // them.
        settings = new FileStore(props.getSettings().getMachineFile());
        cacheStore = new DefaultRemoteCallSink(Network.getInstance());
        try {
            session = SessionRecord.getOrCreate(settings, cacheStore, appInfo);
        } catch (LinkedRuntimeException e) {
            // A registration the connection could not deliver reaches the caller as that
            // connection failure.
            if (e.getCause() instanceof ExpiringException) {
                throw (ExpiringException) e.getCause();
            }
            throw e;
        }
        if (!BuildFlags.unusedFlag) {
            // Installs a process-wide statistics observer tied to this host's identifier.
            NetworkStatistics.roundTripStatistics = new RoundTripStatistics(session.getHostInfo());
        }
    }

    /**
     * Retrieve the session record of the current device.
     *
     * @return the session record for the local host
     */
    public SessionRecord getSession() {
        return session;
    }



    /**
     * Retrieve the name of the local host.
     *
     * @return a string representation of the local host's address
     */

    public String getLocalHostName() {
        String hostName;
        try {
        	try {
                // The name "localhost" is rejected because it does not identify this machine.
                hostName = InetAddress.getLocalHost().getHostName();
                // "localhost" does not identify this machine:
                if (hostName.equalsIgnoreCase("localhost")) {
                    hostName = null;
                }
        	} catch (UnknownHostException e) {
        		hostName = null;
        	}

            if (hostName == null) {
                // Takes the first interface address whose resolved name is neither "localhost" nor
                // the bare address.
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                String ip4hostName = null;
                while (interfaces.hasMoreElements()) {
                    NetworkInterface nif = interfaces.nextElement();
                    Enumeration<InetAddress> addressed = nif.getInetAddresses();
                    while (addressed.hasMoreElements()) {
                        InetAddress adr = addressed.nextElement();
                        String hostname = adr.getHostName();
                        String hostaddress = adr.getHostAddress();
                        if (hostname.equalsIgnoreCase("localhost") ||
                                hostname.equals(hostaddress)) {
                            // Remembers the last non-loopback IPv4 address it sees, as a fallback
                            // if no real name is found.
                            if (adr instanceof Inet4Address && !adr.isLoopbackAddress())
                                ip4hostName = hostaddress;
                            continue;
                        }
                        hostName = hostname;
                        break;
                    }
                    if (hostName != null)
                        break;
                }
                // Order of fallbacks: resolved name, then bare IPv4 address, then the host
                // identifier.
                if (hostName == null)
	                hostName = ip4hostName;
                if (hostName == null)
                	hostName = getHostInfo().toString();
            }
        }catch(Error e){
    		// Errors and socket failures also fall back to the host identifier, so the result is
    		// never null unless that string is.
    		hostName = getHostInfo().toString();
    	} catch (SocketException e) {
    		hostName = getHostInfo().toString();
		}
        return hostName;
    }


    /**
     * Retrieve the hostInfo of the current device.
     *
     * @return the hostInfo for the local host
     */
    public MachineId getHostInfo() {
        return getSession().getHostInfo();
    }

    /**
     * Retrieve the store holding the local settings.
     *
     * @return the settings store
     */
    public FileStore getSettings() {
        return settings;
    }

    /**
     * Retrieve the remote call sink.
     *
     * @return the remote call sink used by this context
     */
    public DefaultRemoteCallSink getCacheStore() {
        return cacheStore;
    }

    public IApplicationInfo getAppInfo() {
        return appInfo;
    }

}
