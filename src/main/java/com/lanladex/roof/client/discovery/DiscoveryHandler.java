/*
 * Runs the discovery protocol over a group of channels. Browse, announce and leave messages are
 * sent to one fixed address, and Info replies are collected into a temporary host table. A
 * received Browse opens a 2-second update window: the table is cleared, Info sub-messages arriving
 * meanwhile fill it, and when the window closes the collected hosts go to JavaDiscoveryManager and
 * the table is cleared. Each Browse also reschedules a browse 60 seconds later, so browsing
 * repeats only while Browse messages keep arriving. The device id, local devices, send address,
 * executor and manager must be set before traffic flows, because the send and receive paths use
 * them unchecked.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.AnnounceMessage;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.client.discovery.messages.LeaveMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.common.util.concurrent.Futures;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.ChannelGroupFuture;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryHandler extends SimpleChannelHandler {

    private final static Logger log = LoggerFactory.getLogger(DiscoveryHandler.class);

    private HostId ownHostId;
    private DeviceInfo[] localDevices;
    /**
     * This map is touched from channel threads and executor threads, so every access locks on the
     * map itself.
     */
    private HashMap<HostId, DiscoveryHost> tempHosts = new HashMap<HostId, DiscoveryHost>();
    /**
     * One counter is incremented per outgoing message and cast to short, so after 32767 the
     * sequence numbers wrap to negative values.
     */
    private AtomicInteger sequenceNumber = new AtomicInteger();
    private ChannelGroup channels = new DefaultChannelGroup();
    private InetSocketAddress sendAddress;
    private ScheduledExecutorService executor;
    /**
     * Starting from an already completed future lets shutdown and rescheduleBrowseTask cancel it
     * safely before any browse has been scheduled.
     */
    private Future<?> browseTask = Futures.immediateFuture(null);
    /**
     * This is true from the first Browse of a window until the scheduled flush has run.
     */
    AtomicBoolean updatePending = new AtomicBoolean();
    private JavaDiscoveryManager javaDiscoveryManager;

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        if (e.getMessage() instanceof DiscoveryMessage) {
            DiscoveryMessage message = (DiscoveryMessage) e.getMessage();
            log.trace("received message {}", message);
            HostId senderId = message.getHostId();
            for (Object subMessage : message.getMessages()) {
                if (subMessage instanceof InfoMessage) {
                    // An Info that arrives outside a window is still stored. However, the next
                    // window clears the table when it opens, so that entry never reaches the
                    // manager.
                    if(!updatePending.get()) {
                        log.info("received info message while not updating {}", message);
                    }
                    updateHost(message.getHostId(), ((InfoMessage) subMessage), e.getRemoteAddress());
                } else if (subMessage instanceof BrowseMessage) {
                    startUpdate();
                    // A host's own Browse still opens a window, but no reply is sent to itself.
                    if (!ownHostId.equals(senderId)) {
                        // The reply echoes the requester's sequence number. It goes to
                        // sendAddress, not to the sender's own address.
                        sendBrowseReply(message.getSequenceNumber(), e.getChannel());
                    }
                } else if (subMessage instanceof LeaveMessage) {
                    // Leave takes effect at once, without waiting for a window to close.
                    removeHost(message.getHostId());
                }
            }
        }
        super.messageReceived(ctx, e);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        Throwable cause = e.getCause();
        // I/O-level failures are logged as warnings and anything else as errors. The exception is
        // not passed further along the pipeline.
        if(cause instanceof IOException || cause instanceof NoRouteToHostException) {
            log.warn("discovery error", cause);
        } else {
            log.error("discovery error", cause);
        }
    }

    /**
     * Repeated Info messages from one host merge into one DiscoveryHost, because addAddress and
     * addDevice skip entries already present. Devices get an empty comment and sub-device number
     * 0.
     */
    void updateHost(HostId hostId, InfoMessage message, SocketAddress remoteAddress) {
        DiscoveryHost host = null;
        // The lookup and insert are done under one lock, so two concurrent Info messages from the
        // same host cannot create two DiscoveryHost objects.
        synchronized (tempHosts) {
            host = tempHosts.get(hostId);
            if (host == null) {
                host = new DiscoveryHost(hostId);
                tempHosts.put(hostId, host);
            }
        }
        if (remoteAddress instanceof InetSocketAddress) {
            host.addAddress(((InetSocketAddress) remoteAddress).getAddress());
        }
        for (DeviceInfo deviceInfo : message.getDeviceInfos()) {
            host.addDevice(new DiscoveryDevice(deviceInfo.getDeviceId(), deviceInfo.getDeviceType(), "", deviceInfo.getName(), 0));
        }
    }

    void removeHost(HostId hostId) {
        synchronized (tempHosts) {
            tempHosts.remove(hostId);
        }

        // The manager is told immediately, and the host is also dropped from the pending table so
        // a window flush cannot re-add it.
        javaDiscoveryManager.removeHost(hostId);
    }

    /**
     * Each channel is closed only after its Leave write completes. The browse task is cancelled
     * without interrupting one that is already running.
     */
    public void shutdown() {
        DiscoveryMessage message = new DiscoveryMessage(ownHostId, (short) sequenceNumber.incrementAndGet());
        message.addMessage(new LeaveMessage());
        for (Channel channel : channels) {
            Channels.write(channel, message, sendAddress).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    future.getChannel().close();
                }
            });
        }
        browseTask.cancel(false);
    }

    /**
     * This skips the Leave message and interrupts a running browse. The returned future completes
     * when all channels are closed.
     */
    ChannelGroupFuture shutdownImmediately() {
        browseTask.cancel(true);
        return channels.close();
    }


    /**
     * Bundling a Browse makes receivers open their own windows and reply. startUpdate opens the
     * local window before sending, so the replies are collected.
     */
    public void sendAnnounceMessage() {
        DiscoveryMessage message = new DiscoveryMessage(ownHostId, (short) sequenceNumber.incrementAndGet());
        message.addMessage(new BrowseMessage());
        message.addMessage(new AnnounceMessage());
        message.addMessage(new InfoMessage(localDevices));
        startUpdate();
        sendMessage(message);
    }

    public void sendBrowseMessage() {
        DiscoveryMessage message = new DiscoveryMessage(ownHostId, (short) sequenceNumber.incrementAndGet());
        message.addMessage(new BrowseMessage());
        message.addMessage(new InfoMessage(localDevices));
        sendMessage(message);
    }

    public void sendBrowseReply(short sequenceNumber, Channel channel) {
        DiscoveryMessage message = new DiscoveryMessage(ownHostId, sequenceNumber);
        message.addMessage(new InfoMessage(localDevices));
        Channels.write(channel, message, sendAddress);
    }

    private void sendMessage(DiscoveryMessage message) {
        channels.write(message, sendAddress);
    }

    public void setDeviceId(DeviceId ownDeviceId) {
        this.ownHostId = new HostId(ownDeviceId);
    }

    void setLocalDevices(List<DeviceInfo> devices) {
        // The devices are copied into an array, so later changes to the list are not advertised.
        this.localDevices = devices.toArray(new DeviceInfo[devices.size()]);
    }

    public void setSendAddress(InetSocketAddress sendAddress) {
        this.sendAddress = sendAddress;
    }

    /**
     * values() is a live view that clear() empties, so updateHosts must copy whatever it keeps.
     */
    final void updateHosts() {
        synchronized (tempHosts) {
            javaDiscoveryManager.updateHosts(tempHosts.values());
            tempHosts.clear();
        }
    }

    /**
     * Synchronizing keeps two concurrent callers from each cancelling the same old task and
     * scheduling two browses, one of which could then never be cancelled.
     */
    synchronized void rescheduleBrowseTask() {
        browseTask.cancel(false);
        browseTask = executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendBrowseMessage();
            }
        }, 60000, TimeUnit.MILLISECONDS);
    }

    void startUpdate() {
        // Only the caller that flips the flag from false to true clears the table and schedules
        // the flush. For example, a second Browse 500 ms later only pushes the next browse back.
        if(!updatePending.getAndSet(true)) {
            synchronized (tempHosts) {
                tempHosts.clear();
            }

            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    updateHosts();
                    // The flag is cleared after the flush, so a Browse arriving during the flush
                    // does not open a new window.
                    updatePending.set(false);
                }
            }, 2000, TimeUnit.MILLISECONDS);
        }

        rescheduleBrowseTask();
    }

    void setExecutor(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    void setDiscoveryManager(JavaDiscoveryManager javaDiscoveryManager) {
        this.javaDiscoveryManager = javaDiscoveryManager;
    }

    void addChannel(Channel channel) {
        channels.add(channel);
    }
}
