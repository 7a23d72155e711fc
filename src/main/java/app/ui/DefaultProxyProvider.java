/*
 * Picks general proxy hosts from the first source that yields any: a configured list, then
 * resolver addresses of type PROXY, then a fallback that depends on the build. The configured list
 * comes from the server.proxy application property, or from a system property when there is no
 * application info, and is split on spaces, commas and semicolons. Without info there is also no
 * resolver, so the second step is skipped.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultProxyProvider extends ProxyProvider {

    /**
     * Built once from a flat list of strings. Each non-empty entry becomes its own ServerAddress,
     * whether it is a name or a literal address.
     */
    private static final ServerAddress[] FALLBACK_PROXIES = toProxies(
            "proxy1.cirrus.example", "203.0.113.1", "203.0.113.2",
            "proxy2.cirrus.example", "203.0.113.3", "203.0.113.4",
            "proxy3.cirrus.example", "203.0.113.5", "203.0.113.6",
            "proxy4.cirrus.example", "203.0.113.7", "203.0.113.8"
    );
    private final ServerAddressResolver resolver;

    public DefaultProxyProvider(IApplicationInfo info) {
        this(info, "Cirrus");
    }

    public DefaultProxyProvider(IApplicationInfo info, String name) {
        super(info, name);
        if (info != null) {
            resolver = new ServerAddressResolver(info);
        } else {
            resolver = null;
        }
    }

    @Override
    protected ServerAddress[] getProxyHosts() throws SimpleException {
        // Without info, the lanladex.server.proxy system property is read instead of server.proxy.
        String proxiesList = info == null ? System.getProperty("lanladex.server.proxy") : info.getProperty("server.proxy");
        if (proxiesList != null) {
            // For example "a, b;c" yields a, b and c. A value of only separators splits into a
            // single empty string, which toProxies drops, so the empty array falls through to the
            // next source.
            ServerAddress[] proxies = toProxies(proxiesList.split("[ ,;]+"));
            if (proxies.length > 0) {
                return proxies;
            }
        }
        ServerAddress result[];
        // The assignment inside the condition runs only when a resolver exists. An empty resolver
        // result drops through to the build-flag branches.
        if (resolver != null && (result = resolver.resolveAny(ServerType.PROXY)).length > 0) {
            return result;
        } else if (BuildFlags.isTestFlagSet()) {
            if (BuildFlags.isNotProduction()) {
                String proxyAddress = ServerType.PROXY.buildAddress(true, 0);
                return new ServerAddress[]{new ServerAddress(proxyAddress)};
            } else {
                throw new SimpleException("No hardcoded fallback available");
            }
        } else {
            assert FALLBACK_PROXIES.length > 0;
            // Returns a copy, so callers can't change the shared static array.
            return FALLBACK_PROXIES.clone();
        }
    }

    /**
     * Null and empty entries are skipped.
     */
    private static ServerAddress[] toProxies(String... hosts) {
        List<ServerAddress> result = new ArrayList<ServerAddress>();
        for (String s : hosts) {
            if (s != null && !s.isEmpty()) {
                result.add(new ServerAddress(s));
            }
        }
        return result.toArray(new ServerAddress[result.size()]);
    }



}
