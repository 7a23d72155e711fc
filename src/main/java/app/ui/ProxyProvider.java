/*
 * Base for proxy sources that turns the hosts from getProxyHosts into ProxyTarget entries, pairing
 * each host with each usable port. Hosts pass through ArrayUtil.arrange before pairing. The build
 * flags choose the port set, and an optional server.proxy.allowedport property narrows it to one
 * port, which must belong to that set. Failures, checked ones included, leave getProxies unwrapped
 * through sneakyThrow, and subclasses supply only the host list.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProxyProvider extends ProxySource {

    private static final Logger log = LoggerFactory.getLogger(ProxyProvider.class);
    private final String name;
    protected final IApplicationInfo info;

    public ProxyProvider(IApplicationInfo info, String name) {
        this.name = name;
        this.info = info;
    }

    @Override
    public final ProxyTarget[] getProxies() {
        try {
            ServerAddress[] managementServerHosts = ArrayUtil.arrange(getProxyHosts());
            // Test builds use the primary port only and other builds all ports. The configured port
            // must belong to the active set.
            int[] ports = BuildFlags.isTestFlagSet() ? primaryPort : ConnectionTarget.ports;
            Integer allowedPort = getAllowedPort();
            // If the property is unset, unparsable or there is no info, every active port is used.
            if (allowedPort == null) {
                return createProxies(managementServerHosts, ports);
            } else {
                int port = allowedPort;
                boolean found = false;
                // A configured port outside the active set is an error rather than being ignored.
                for (int p : ports) {
                    if (p == port) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    return createProxies(managementServerHosts, port);
                } else {
                    throw new SimpleException("config parameter 'server.proxy.allowedport' has value " + allowedPort + ", which isn't one of " + Arrays.toString(ports) + "");
                }
            }
        } catch (Throwable t) {
            // getProxies declares no checked exceptions, so SimpleException and anything
            // getProxyHosts throws propagate unchanged. The throw keyword only ends this path,
            // because sneakyThrow never returns normally.
            throw sneakyThrow(t);
        }
    }

    private static ProxyTarget[] createProxies(ServerAddress[] managementServerHosts, int... ports) {
        assert ports != null && ports.length > 0 : "at least one port is needed";
        // Results are in host-major order: hosts h1 and h2 with ports p1 and p2 give h1:p1, h1:p2,
        // h2:p1, h2:p2. The capacity is exactly hosts times ports.
        List<ProxyTarget> resultList = new ArrayList<ProxyTarget>(managementServerHosts.length * ports.length);
        for (ServerAddress msh : managementServerHosts) {
            for (int port : ports) {
                resultList.add(new ProxyTarget(msh, port));
            }
        }
        return resultList.toArray(new ProxyTarget[resultList.size()]);
    }

    private Integer getAllowedPort() {
        if (info != null) {
            String value = info.getProperty("server.proxy.allowedport");
            try {
                // For example "8080" gives 8080, while "abc" is logged and treated as unset.
                return value == null ? null : Integer.valueOf(value);
            } catch (NumberFormatException e) {
                log.error("config parameter 'server.proxy.allowedport' has unparsable value '" + value + "'");
                return null;
            }
        } else {
            return null;
        }
    }

    protected abstract ServerAddress[] getProxyHosts() throws SimpleException;

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final ProxySettings getProxyConfig() {
        // Proxy settings are null when BuildFlags.unusedFlag is set or there is no application
        // info.
        if (BuildFlags.unusedFlag || info == null) {
            return null;
        } else {
            return new ProxySettings(info);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs. The RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
