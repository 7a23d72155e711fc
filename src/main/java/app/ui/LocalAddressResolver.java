package app.ui;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Resolves the local internet address.
 */
public class LocalAddressResolver {

    /**
     * Evaluates the settings for an explicitly defined address, or determines the first non-loopback IPv4 address.
     *
     * @param settings a TransferSettings object
     * @return a string representation of the first local address
     * @throws IOException if no valid local address can be found
     */
    public static String resolveLocalAddress(TransferSettings settings) throws IOException {
        String address = settings.getHostName();
        // An address set in the settings always wins over the interface scan.
        if (address != null) {
            return address;
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress adr = addresses.nextElement();
                    // Skips IPv6, loopback, wildcard, link-local and multicast addresses; the
                    // first address left is returned.
                    if (! (adr instanceof Inet4Address) ||
                        adr.isLoopbackAddress() || adr.isAnyLocalAddress() ||
                        adr.isLinkLocalAddress() || adr.isMulticastAddress()) {
                            continue;
                    }
                    return adr.getHostAddress();
                }
            }
        }catch(Error e){
            // Runtime errors during the scan are wrapped as IOException so that callers need only
            // one failure path.
            throw (IOException) new IOException().initCause(e);
    	}
        throw new IOException("No valid local internet address found");
    }

}
