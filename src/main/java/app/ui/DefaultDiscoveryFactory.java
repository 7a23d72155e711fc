/*
 * Supplies discovery and remote-access objects. All callers share one discovery manager, which is
 * recreated only when none exists or the previous one has stopped running. Remote access clients,
 * RPC connections and invokers are new objects on each call. dispose does nothing, so the shared
 * manager outlives the factory.
 */
package app.ui;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.capabilities.JNIInvoker;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;
import com.lanladex.roof.remoteaccess.RemoteAccessClientJNI;

public class DefaultDiscoveryFactory implements DiscoveryFactory {

    /**
     * A static field, so it is shared by every factory instance in the process. It is guarded by
     * the class lock taken in createDiscoveryManager.
     */
    private static DiscoveryManager sharedDiscoveryManager = null;

    @Override
    public IDiscoveryManager createDiscoveryManager() {
        synchronized (DefaultDiscoveryFactory.class) {
            // A manager that has stopped running is replaced rather than reused. For example,
            // after the old one stops, the next caller gets a fresh manager and every later caller
            // gets that same one.
            if (sharedDiscoveryManager == null || !sharedDiscoveryManager.isRunning())
                sharedDiscoveryManager = new DiscoveryManager();
            return sharedDiscoveryManager;
        }
    }

    @Override
    public IRemoteAccessClient createRemoteAccessClient(ByteBlob2 signature) {
        return new RemoteAccessClientJNI(signature);
    }

    @Override
    public IRpcConnection createRpcConnection() {
        return new CapabilitiesJNI();
    }

    @Override
    public IInvoker createInvoker() {
        return new JNIInvoker();
    }

    @Override
    public void dispose() {
    }
}
