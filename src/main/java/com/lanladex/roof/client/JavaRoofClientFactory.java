/*
 * Builds the client-side discovery, remote-access, RPC-connection and invoker objects, and shares
 * one local device id and one event loop among them. The constructor reads the local device id,
 * builds a MessagePack with a Password template registered, and wraps it with three thread pools
 * in a RoofEventLoop. Remote access clients draw their client factory from that loop, and RPC
 * connections are handed the loop itself. dispose shuts the shared loop down.
 */
package com.lanladex.roof.client;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.client.remoteaccess.RemoteAccessClient;
import com.lanladex.roof.client.rpc.MessagePackConnection;
import com.lanladex.roof.client.rpc.MessagePackInvoker;
import com.lanladex.roof.client.rpc.RoofEventLoop;
import com.lanladex.roof.client.rpc.RoofMessagePack;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.UnknownHostException;
import java.util.concurrent.Executors;

import app.ui.ByteBlob2;
import app.ui.DiscoveryFactory;

import org.msgpack.MessagePack;

public class JavaRoofClientFactory implements DiscoveryFactory {

    private DeviceId ownDeviceId;
    private RoofEventLoop eventLoop;

    public JavaRoofClientFactory() {
        ownDeviceId = JavaDiscoveryManager.getLocalDeviceID();

        MessagePack messagePack = new RoofMessagePack();
        // Registering the template before the loop is built means the loop's MessagePack instance
        // already knows how to handle Password values.
        messagePack.register(Password.class, new PasswordTemplate());
        // Two cached pools and a scheduled pool with two threads are handed to the loop, along
        // with the configured MessagePack.
        eventLoop = new RoofEventLoop(Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), Executors.newScheduledThreadPool(2), messagePack);
    }

    @Override
    public IDiscoveryManager createDiscoveryManager() {
        try {
            JavaDiscoveryManager manager = new JavaDiscoveryManager();
            manager.setOwnDeviceId(ownDeviceId);
            // The manager is started before it is returned, so callers receive a running instance.
            // The checked UnknownHostException is rethrown unchecked because this interface method
            // cannot declare it.
            manager.start();
            return manager;
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IRemoteAccessClient createRemoteAccessClient(ByteBlob2 certificate) {
        RemoteAccessClient client = new RemoteAccessClient(eventLoop.getClientFactory());
        client.setCertificate(certificate);
        client.setOwnDeviceId(ownDeviceId);
        return client;
    }

    @Override
    public IRpcConnection createRpcConnection() {
        MessagePackConnection connection = new MessagePackConnection();
        connection.setEventLoop(eventLoop);
        return connection;
    }

    @Override
    public IInvoker createInvoker() {
        // Unlike the other factory methods, the invoker takes no shared state from this factory.
        return new MessagePackInvoker();
    }

    @Override
    public void dispose() {
        eventLoop.shutdown();
    }
}
