/*
 * Creates discovery managers, remote access clients, RPC connections and invokers.
 * DefaultDiscoveryFactory shares one running discovery manager among callers and makes new objects
 * for the rest.
 */
package app.ui;

import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

public interface DiscoveryFactory {

    public IDiscoveryManager createDiscoveryManager();

    public IRemoteAccessClient createRemoteAccessClient(ByteBlob2 signature);

    public IRpcConnection createRpcConnection();

    public IInvoker createInvoker();

    public void dispose();

}
