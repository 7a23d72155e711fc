/*
 * Supplies block proxy hosts for one data center by asking a ServerAddressResolver for BLOCKPROXY
 * addresses, and fails when it finds none.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class BlockProxyProvider extends ProxyProvider {

    private final ServerAddressResolver resolver;
    private final DataCenter dataCenter;

    public BlockProxyProvider(IApplicationInfo info, DataCenter dataCenter) {
        this(info, "CirrusBlocks", dataCenter);
    }

    public BlockProxyProvider(IApplicationInfo info, String name, DataCenter dataCenter) {
        super(info, name);
        this.dataCenter = dataCenter;
        this.resolver = new ServerAddressResolver(info);
    }

    @Override
    protected ServerAddress[] getProxyHosts() throws SimpleException {
        // A null dataCenter makes the resolver match every data center. An empty result throws,
        // and the message names the data center only when one was given.
        ServerAddress resolves[] = resolver.resolve(ServerType.BLOCKPROXY, dataCenter);
        if (resolves.length > 0) {
            return resolves;
        }
        throw new SimpleException("no block proxy addresses known" + (dataCenter == null ? "" : " for data center " + dataCenter.toString()));
    }

}
