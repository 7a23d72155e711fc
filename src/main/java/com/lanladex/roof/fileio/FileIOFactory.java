/*
 * Builds the FileIO capability client. createInstance wires a TrafficReportingFileIO to an
 * invoker, an async executor, the capabilities, an event listener and the RPC connection, and then
 * wraps it in a cache when the factory was built with useCache. setClientFactory must be called
 * before createInstance.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.fileio.cache.AbstractCachedFileIO;
import com.lanladex.roof.fileio.cache.AsyncCachedFileIO;
import com.lanladex.roof.fileio.cache.CachedFileIO;
import com.lanladex.roof.rpc.Capability;

import app.ui.ClientApplication;
import app.ui.DiscoveryFactory;

public class FileIOFactory implements ICapabilityFactory<IFileIO> {

    /**
     * Set once by the constructor; it decides whether createInstance returns a cached wrapper or
     * the bare client.
     */
    private boolean useCache = false;
    /**
     * Stays null until setClientFactory is called; createInstance dereferences it.
     */
    private DiscoveryFactory clientFactory;

    public FileIOFactory(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public IFileIO createInstance(ICapabilities capabilities) {
        TrafficReportingFileIO fileIO = new TrafficReportingFileIO();

        // Throws NullPointerException if setClientFactory has not run yet.
        fileIO.setInvoker(this.clientFactory.createInvoker());
        fileIO.setAsyncExecutor(capabilities.getAsyncExecutor());
        fileIO.setCapabilities(capabilities);
        fileIO.setTransferVolumeListener(
                ClientApplication.currentContext().getEvents());
        // Runs after all the setters, so the client is fully configured before it is bound to the
        // connection.
        fileIO.instantiate(capabilities.getRpcConnection());
        AbstractCachedFileIO result;
        if(this.useCache) {
            // The cache variant follows the client: an async client gets AsyncCachedFileIO,
            // otherwise CachedFileIO. Either one receives the same async executor as the inner
            // client.
            if (fileIO.isAsync()) {
                result = new AsyncCachedFileIO(fileIO);
            } else {
                result = new CachedFileIO(fileIO);
            }
            result.setAsyncExecutor(capabilities.getAsyncExecutor());
            return result;
        }
        return fileIO;
    }

    @Override
    public String getCapability() {
        // Reads the value of the Capability annotation on IFileIO; without that annotation
        // getAnnotation returns null and this throws NullPointerException.
        return IFileIO.class.getAnnotation(Capability.class).value();
    }

    @Override
    public Class<IFileIO> getInterfaceClass() {
        return IFileIO.class;
    }

    @Override
    public boolean isCacheable() {
        // Always false, whatever useCache is set to.
        return false;
    }

    @Override
    public void setClientFactory(DiscoveryFactory clientFactory) {
        this.clientFactory = clientFactory;
    }
}
