/*
 * Holds one client connection to the RPC service. setEventLoop must be called before connect,
 * which builds a RoofClient session on that loop and wires an internal RpcClient to a
 * MessagePackInvoker over it. authenticate and certAuthenticate run the login exchanges as
 * blocking calls on that RpcClient, and getCapabilities lists what the server offers.
 * MessagePackInvoker uses getSession and instantiate to bind capability interfaces to this same
 * session.
 */
package com.lanladex.roof.client.rpc;

import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.IRpcClient;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import app.ui.ByteBlob2;
import app.ui.Charsets;
import app.ui.DecryptException;
import app.ui.CryptoUtil;
import app.ui.Formatter;
import app.ui.HashState;
import app.ui.ListenableFuture;
import app.ui.PrivateKey;
import app.ui.CheckedResultFuture;

import org.jboss.netty.channel.local.LocalAddress;
import org.msgpack.rpc.RoofClient;
import org.msgpack.rpc.Session;
import org.msgpack.rpc.address.Address;
import org.msgpack.rpc.address.IPAddress;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.EventLoop;

/**
 * Client connection implementation based on Netty and MessagePack.
 */
public class MessagePackConnection implements IRpcConnection {
    private EventLoop eventLoop;
    private RoofClient client;
    private RpcClient rpcClient;

    /**
     * Requires connect to have run first, since client is null until then.
     */
    public void disposeNative() {
        client.close();
    }

    public void connect(SocketAddress address, int socketTimeoutMillis) {
        Address rpcAddress;
        if (address instanceof LocalAddress)
            rpcAddress = new LocalAddressWrapper((LocalAddress)address);
        else
            rpcAddress = new IPAddress((InetSocketAddress)address);
        // The timeout handed to the configuration rounds milliseconds up to whole seconds, e.g.
        // 1500 gives 2, 1000 gives 1 and 0 gives 0.
        TcpClientConfig configuration = new TcpClientConfig();
        // Per-request timeout passed to the MessagePack RPC client configuration, in whole seconds.
        configuration.setRequestTimeout((socketTimeoutMillis + 999) / 1000);
        client = new RoofClient(rpcAddress, configuration, eventLoop);
        rpcClient = new RpcClient();
        MessagePackInvoker invoker = new MessagePackInvoker();
        // The session must be set before addMethodList, because addMethodList reads the session's
        // event loop for its method cache and MessagePack templates.
        invoker.setSession(client);
        invoker.addMethodList(RpcClient.class, IRpcClient.class);
        // This invoker never receives an instance index, so its calls go out with their arguments
        // unchanged rather than prefixed by an index.
        rpcClient.setInvoker(invoker);
    }

    /**
     * The password's UTF-8 bytes are hashed, the digest is hex encoded and combined with the user
     * name by PasswordTemplate, and the resulting bytes are sent. The call blocks until the
     * server's boolean answer arrives, and SneakyThrows lets checked exceptions escape without a
     * throws clause.
     */
    @SneakyThrows
    public boolean authenticate(String userName, String password) {
        try {
            HashState hash = new HashState();
            byte[] passwordBytes = password.getBytes(Charsets.UTF_8);
            hash.update(passwordBytes, 0, passwordBytes.length);
            byte[] hashValue = new byte[hash.getDigestLength()];
            hash.doFinal(hashValue, 0);
            String passwordHash = Formatter.toHexString(hashValue);
            byte[] passwordTemplateOutput = PasswordTemplate.obfuscate(userName, passwordHash);
            ByteBuffer passwordTemplateOutputBuffer = ByteBuffer.wrap(passwordTemplateOutput);
            CheckedResultFuture<Boolean, RoofException> task =
                    rpcClient.authenticate(userName, passwordTemplateOutputBuffer);
            return task.checkedGet();
        } catch (DecryptException e) {
            throw new RoofException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RoofException(e);
        }
    }

    /**
     * Challenge-response login in two blocking round trips: fetch a token, sign its bytes with the
     * private key's data, then send the certificate and signature for the server to verify.
     */
    @SneakyThrows
    public boolean certAuthenticate(ByteBlob2 certificate, PrivateKey pk) {
        try {
            CheckedResultFuture<ByteBuffer, RoofException> task = rpcClient.getToken();
            ByteBuffer tokenBuffer = task.checkedGet();
            // Copies the token's remaining bytes, which advances the buffer's position to its
            // limit.
            byte[] token = new byte[tokenBuffer.remaining()];
            tokenBuffer.get(token);
            byte[] tokenSignature = CryptoUtil.sign(pk.getKeyData(), token);
            ByteBuffer certBuffer = ByteBuffer.wrap(certificate.getData());
            ByteBuffer signatureBuffer = ByteBuffer.wrap(tokenSignature);
            CheckedResultFuture<Boolean, RoofException> certTask = rpcClient.verifySignature(certBuffer, signatureBuffer);
            return certTask.checkedGet();
        } catch (DecryptException e) {
            throw new RoofException(e);
        }
    }

    public List<String> getCapabilities() throws RoofException {
        CheckedResultFuture<String[], RoofException> task = rpcClient.capabilities();
        // Arrays.asList gives a fixed-size list backed by the returned array.
        return Arrays.asList(task.checkedGet());
    }

    /**
     * Used by MessagePackInvoker.instantiate to obtain the server-side instance index for a
     * capability name.
     */
    ListenableFuture<Integer> instantiate(String capability) {
        return rpcClient.instantiate(capability);
    }

    Session getSession() {
        return client;
    }

    public void setEventLoop(EventLoop eventLoop) {
        this.eventLoop = eventLoop;
    }

    /**
     * Each number passed to callMethodAsync selects the invoker's method entry at that slot.
     * addMethodList fills each slot from the Index annotation value, so a number here names
     * whichever IRpcClient method carries that Index value.
     */
    static class RpcClient implements IRpcClient {
        private MessagePackInvoker invoker;

        public void setInvoker(MessagePackInvoker invoker) {
            this.invoker = invoker;
        }

        public CheckedResultFuture<String[], RoofException> capabilities() {
            return invoker.callMethodAsync(0);
        }

        public CheckedResultFuture<Integer, RoofException> instantiate(String capability) {
            return invoker.callMethodAsync(1, capability);
        }

        public CheckedResultFuture<Integer, RoofException> free(int fd) {
            return invoker.callMethodAsync(2, fd);
        }

        public CheckedResultFuture<Boolean, RoofException> authenticate(String userName, ByteBuffer password) {
            return invoker.callMethodAsync(3, userName, password);
        }

        public CheckedResultFuture<ByteBuffer, RoofException> getToken() {
            return invoker.callMethodAsync(4);
        }

        public CheckedResultFuture<Boolean, RoofException> verifySignature(ByteBuffer certificate, ByteBuffer signature) {
            return invoker.callMethodAsync(5, certificate, signature);
        }
    }
}
