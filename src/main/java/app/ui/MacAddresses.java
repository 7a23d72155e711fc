/*
 * Collects the hardware addresses of this machine's network interfaces as uppercase hex strings
 * with dashes between bytes, skipping loopback and virtual interfaces. Enumeration failures are
 * logged and return whatever was gathered so far. Callers always get a list, possibly empty.
 */
package app.ui;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacAddresses {
    private static final Logger log = LoggerFactory.getLogger(MacAddresses.class);

    public static List<String> getMacAddresses() {

        List<String> list = new ArrayList<>();

        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();

            // A null enumeration is treated as having no interfaces and leaves the list empty.
            if (networks != null) {

                while (networks.hasMoreElements()) {
                    NetworkInterface network = networks.nextElement();
                    if (network.isLoopback() || network.isVirtual()) {
                        continue;
                    }

                    byte[] hardwareAddress = network.getHardwareAddress();
                    // Interfaces that report no hardware address are skipped.
                    if (hardwareAddress != null) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < hardwareAddress.length; i++) {
                            // Each byte becomes two hex digits followed by a dash, except after
                            // the last byte; for example, bytes 0x0A and 0x1B give 0A-1B.
                            builder.append(String.format("%02X%s", hardwareAddress[i],
                                           (i < hardwareAddress.length - 1) ? "-" : ""));
                        }
                        list.add(builder.toString().toUpperCase());
                    }
                }
            }
        } catch (SocketException e) {
            log.error("could not get MAC address", e);
        } catch (Error e) {
            log.error("could not get MAC address", e);
        }

        return list;
    }

}
