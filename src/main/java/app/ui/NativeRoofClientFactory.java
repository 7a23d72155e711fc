package app.ui;

import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.capabilities.JNIInvoker;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;
import com.lanladex.roof.remoteaccess.RemoteAccessClientJNI;

/**
 * Roof client factory backed by the native roof library (the JNI classes).
 */
public class NativeRoofClientFactory implements DiscoveryFactory {

    @Override
    public IDiscoveryManager createDiscoveryManager() {
        return new DiscoveryManager();
    }

    @Override
    public IRemoteAccessClient createRemoteAccessClient(ByteBlob2 certificate) {
        return new RemoteAccessClientJNI(certificate);
    }

    @Override
    public IRpcConnection createRpcConnection() {
        return new CapabilitiesJNI();
    }

    @Override
    public IInvoker createInvoker() {
        return new JNIInvoker();
    }

    /**
     * Holds no shared event loop: each native object created here releases its own handle.
     */
    @Override
    public void dispose() {
    }
}
