package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import app.ui.AppManager;
import app.ui.DeviceType;

import com.google.common.util.concurrent.Futures;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Discovery in Java: announces this host and browses for others by UDP broadcast on the discovery
 * port, and tells its clients of the hosts and devices that appear, change or leave.
 */
public class JavaDiscoveryManager implements IDiscoveryManager {

    private final static Logger log = LoggerFactory.getLogger(JavaDiscoveryManager.class);

    private final List<IDiscoveryClient> clients = new CopyOnWriteArrayList<IDiscoveryClient>();
    private final Map<HostId, DiscoveryHost> hosts = new HashMap<HostId, DiscoveryHost>();
    private DeviceId ownDeviceId;
    private DiscoveryHandler handler;
    private ScheduledExecutorService executor;
    private NioDatagramChannelFactory channelFactory;
    private volatile boolean running = false;
    private volatile boolean firstDiscoveryDone = false;

    /**
     * The id of this machine: the hardware address of its first network interface that has one,
     * or a random id when there is none.
     */
    public static DeviceId getLocalDeviceID() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback()) continue;
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length != 6) continue;
                long address = 0;
                for (byte b : mac) {
                    address = (address << 8) | (b & 0xFF);
                }
                if (address != 0) {
                    return new DeviceId(0L, address, DeviceId.UNASSIGNED_GLOBAL);
                }
            }
        } catch (SocketException e) {
            log.warn("could not read the network interfaces", e);
        }
        return new DeviceId(new Random());
    }

    /**
     * Where browses and announces go: the setting discovery.address (the system property
     * lanladex.discovery.address when there is no application info), else the broadcast address.
     */
    static String getDiscoveryAddress() {
        IApplicationInfo info = AppManager.getApplicationInfo();
        String address = info == null ? System.getProperty("lanladex.discovery.address") : info.getProperty("discovery.address");
        return address == null ? "255.255.255.255" : address;
    }

    public void setOwnDeviceId(DeviceId ownDeviceId) {
        this.ownDeviceId = ownDeviceId;
    }

    public void start() throws UnknownHostException {
        InetSocketAddress sendAddress = new InetSocketAddress(InetAddress.getByName(getDiscoveryAddress()), DiscoveryManager.DISCOVERY_PORT);
        executor = Executors.newScheduledThreadPool(1);
        handler = new DiscoveryHandler();
        handler.setExecutor(executor);
        handler.setDiscoveryManager(this);
        handler.setDeviceId(ownDeviceId);
        List<DeviceInfo> localDevices = new ArrayList<DeviceInfo>();
        localDevices.add(new DeviceInfo(DeviceType.PC, InetAddress.getLocalHost().getHostName(), ownDeviceId));
        handler.setLocalDevices(localDevices);
        handler.setSendAddress(sendAddress);

        channelFactory = new NioDatagramChannelFactory(Executors.newCachedThreadPool());
        ConnectionlessBootstrap bootstrap = new ConnectionlessBootstrap(channelFactory);
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new DiscoveryEncoder(), new DiscoveryDecoder(), handler);
            }
        });
        // Packets are read in the encoder's byte order.
        bootstrap.setOption("bufferFactory", HeapChannelBufferFactory.getInstance(ByteOrder.LITTLE_ENDIAN));
        bootstrap.setOption("broadcast", true);
        bootstrap.setOption("reuseAddress", true);
        Channel channel = bootstrap.bind(new InetSocketAddress(DiscoveryManager.DISCOVERY_PORT));
        handler.addChannel(channel);
        running = true;
        handler.sendAnnounceMessage();
    }

    /**
     * Takes the hosts heard in the last browse window: new ones appear, known ones are updated,
     * and those not heard any more disappear.
     */
    void updateHosts(Collection<DiscoveryHost> heard) {
        List<DiscoveryHost> appeared = new ArrayList<DiscoveryHost>();
        List<DiscoveryHost> updated = new ArrayList<DiscoveryHost>();
        List<DiscoveryHost> gone;
        synchronized (hosts) {
            Map<HostId, DiscoveryHost> old = new HashMap<HostId, DiscoveryHost>(hosts);
            hosts.clear();
            for (DiscoveryHost host : heard) {
                HostId id = new HostId(host.getHostId());
                hosts.put(id, host);
                if (old.remove(id) == null) appeared.add(host);
                else updated.add(host);
            }
            gone = new ArrayList<DiscoveryHost>(old.values());
        }
        for (DiscoveryHost host : gone) notifyDisappeared(host);
        for (DiscoveryHost host : appeared) {
            for (IDiscoveryClient client : clients) {
                client.hostAppeared(host);
                for (Device device : devicesOf(host)) client.deviceAppeared(device);
            }
        }
        for (DiscoveryHost host : updated) {
            for (IDiscoveryClient client : clients) {
                client.hostUpdated(host);
                for (Device device : devicesOf(host)) client.deviceUpdated(device);
            }
        }
        firstDiscoveryDone = true;
        if (listDevices().length == 0) {
            for (IDiscoveryClient client : clients) client.noDeviceFound();
        }
    }

    /** The host said it leaves. */
    void removeHost(HostId hostId) {
        DiscoveryHost host;
        synchronized (hosts) {
            host = hosts.remove(hostId);
        }
        if (host != null) notifyDisappeared(host);
    }

    private void notifyDisappeared(DiscoveryHost host) {
        for (IDiscoveryClient client : clients) {
            for (Device device : devicesOf(host)) client.deviceDisappeared(device);
            client.hostDisappeared(host);
        }
    }

    private static List<DiscoveryDevice> devicesOf(DiscoveryHost host) {
        ArrayList<DiscoveryDevice> devices = host.getDevices();
        synchronized (devices) {
            return new ArrayList<DiscoveryDevice>(devices);
        }
    }

    @Override
    public Future<Void> shutdown() {
        running = false;
        if (handler != null) handler.shutdown();
        if (executor != null) executor.shutdown();
        if (channelFactory != null) channelFactory.releaseExternalResources();
        return Futures.immediateFuture(null);
    }

    @Override
    public void restart() {
        if (handler != null) handler.sendAnnounceMessage();
    }

    @Override
    public void addClient(IDiscoveryClient client) {
        clients.add(client);
    }

    @Override
    public void removeClient(IDiscoveryClient client) {
        clients.remove(client);
    }

    @Override
    public Device[] listDevices() {
        List<Device> devices = new ArrayList<Device>();
        synchronized (hosts) {
            for (DiscoveryHost host : hosts.values()) devices.addAll(devicesOf(host));
        }
        return devices.toArray(new Device[devices.size()]);
    }

    @Override
    public boolean hasDevice(DeviceId deviceId) {
        for (Device device : listDevices()) {
            if (device.getDeviceId().equals(deviceId)) return true;
        }
        return false;
    }

    @Override
    public Host[] listHosts() {
        synchronized (hosts) {
            return hosts.values().toArray(new Host[hosts.size()]);
        }
    }

    @Override
    public boolean hasHost(DeviceId hostId) {
        synchronized (hosts) {
            return hosts.containsKey(new HostId(hostId));
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public Host getHost(Device device) throws RoofException {
        synchronized (hosts) {
            for (DiscoveryHost host : hosts.values()) {
                if (devicesOf(host).contains(device)) return host;
            }
        }
        throw new RoofException("no host known for device " + device);
    }

    @Override
    public boolean isFirstDiscoveryDone() {
        return firstDiscoveryDone;
    }
}
