/*
 * Connects Java to a native discovery library. The constructor loads the native libraries, then
 * starts a daemon thread that runs native init and, if init succeeds, calls startPALApplication on
 * that same thread; when that call returns, running is cleared and shutdownFuture completes. The
 * constructor waits on a latch for init, rethrows an init failure as a RuntimeException and only
 * then sets running. Clients are registered through native handles kept in a map so they can be
 * unregistered later, and device and host queries go straight to native methods.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.log.LoggerJNI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.ui.FacadeApplication;
import app.ui.BuildFlags;
import app.ui.DeviceType;
import java.util.concurrent.Future;
import app.ui.Preferences;
import app.ui.ValueFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiscoveryManager implements IDiscoveryManager {

    private static final Logger log = LoggerFactory.getLogger(DiscoveryManager.class);

    public static final int DISCOVERY_PORT = 4448;

    /**
     * Holds, per client, the nonzero native handle returned by addClientInternal; removeClient
     * needs that handle to unregister.
     */
    private Map<IDiscoveryClient, Long> registeredClients = new HashMap<IDiscoveryClient, Long>();
    /**
     * Volatile because the discovery thread clears it while callers read it in isRunning and
     * addClient.
     */
    volatile boolean running = false;
    private Thread discoveryThread;
    ValueFuture<Void> shutdownFuture;

    public DiscoveryManager() {
        this(DeviceType.PC);
    }

    public DiscoveryManager(final DeviceType deviceType) {
        shutdownFuture = ValueFuture.create();
        // The library set depends on the build flag and otherwise on the preference level; levels
        // other than 0 and 1 skip the extra dependencies and load only the common list.
        if (BuildFlags.verboseFlag) {
            System.loadLibrary("RoofLibJNI");
            log.info("Android Roof library loaded");
        } else {
            LoggerJNI.addDefaultLogger();
            if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
                System.loadLibrary("glib-2-vs9");
                System.loadLibrary("gthread-2-vs9");
            } else if (FacadeApplication.getService(Preferences.class).getLevel() == 1) {
                System.loadLibrary("iconv.2");
                System.loadLibrary("intl.8");
                System.loadLibrary("glib-2.0.0");
                System.loadLibrary("gthread-2.0.0");
            }
            System.loadLibrary("bwPAL_impl");
            System.loadLibrary("bwDeviceIdentification");
            System.loadLibrary("bwLanladexID");
            System.loadLibrary("bwGenericID_impl");
            System.loadLibrary("bwMMI_impl");
            System.loadLibrary("Discovery");
            System.loadLibrary("bwSerialize");
            System.loadLibrary("NetworkProtocol");
            System.loadLibrary("NetworkDiscovery");
            System.loadLibrary("DiscoveryJNI");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous thread hand an init failure back, since it can
        // only capture effectively final locals.
        final Throwable[] initError = new Throwable[1];
        discoveryThread = new Thread("Discovery thread") {
            @Override
            public void run() {
                try {
                    DiscoveryManager.this.init(deviceType.getCode());
                } catch (Throwable t) {
                    initError[0] = t;
                    // On failure the thread ends without starting the native application, so
                    // shutdownFuture is never set.
                    return;
                } finally {
                    latch.countDown();
                }
                DiscoveryManager.this.startPALApplication();
                DiscoveryManager.this.running = false;
                shutdownFuture.set(null);
            }
        };
        discoveryThread.setDaemon(true);
        discoveryThread.start();

        try {
            latch.await();
            if (initError[0] != null) {
                throw new RuntimeException("discovery init failed", initError[0]);
            }
            // An interrupt during the latch wait or this pause skips the rest, leaving running
            // false so addClient refuses clients.
            Thread.sleep(100);
            running = true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    final native void init(int deviceType);

    final native void startPALApplication();

    @Override
    public Future<Void> shutdown() {
        // Returns at once; the future completes only when startPALApplication returns on the
        // discovery thread.
        stopPALApplication();
        return shutdownFuture;
    }

    private synchronized native void stopPALApplication();

    @Override
    public void restart() {
        restartNetworkDiscovery();
    }

    private synchronized native void restartNetworkDiscovery();

    @Override
    public synchronized void addClient(IDiscoveryClient client) {
        if (running) {
            long l = addClientInternal(client);
            // A zero handle is treated as failure: nothing is stored, so a later removeClient
            // finds no entry and skips the native call.
            if (l != 0) {
                registeredClients.put(client, l);
            }
        } else {
            log.error("failed to add discovery client, discovery not running");
        }
    }

    private native long addClientInternal(IDiscoveryClient client);

    @Override
    public synchronized void removeClient(IDiscoveryClient client) {
        Long l = registeredClients.remove(client);
        if (l != null) {
            removeClientInternal(l);
        }
    }

    private native void removeClientInternal(long l);

    @Override
    public native Device[] listDevices();

    @Override
    public native boolean hasDevice(DeviceId deviceId);

    @Override
    public native Host[] listHosts();

    @Override
    public native boolean hasHost(DeviceId hostId);

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public Host getHost(Device device) throws RoofException {
        String url = device.getUrl();
        // The host id is the 32 characters after the first '@' in the URL, matched against the
        // first 32 hex characters of each host id. With no '@', indexOf gives -1, so pos is 0 and
        // the URL's first 32 characters are used; a URL shorter than pos + 32 characters makes
        // substring throw.
        int pos = url.indexOf('@') + 1;
        String hostId = url.substring(pos, pos + 32);
        Host[] hosts = listHosts();
        for (Host host : hosts) {
            String s = host.getHostId().toHexString().substring(0, 32);
            if (s.equals(hostId)) {
                return host;
            }
        }
        throw new RoofException("host not found for device " + device.getName() + " url:" + url);
    }

    @Override
    public boolean isFirstDiscoveryDone() {
        return false;
    }

}
