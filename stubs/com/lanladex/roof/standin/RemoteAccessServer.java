package com.lanladex.roof.standin;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.MarkerLenTLVDecoder;
import com.lanladex.roof.client.remoteaccess.MarkerLenTLVEncoder;
import com.lanladex.roof.client.remoteaccess.RemoteAccessPipelineFactory;
import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerDecoder;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerEncoder;
import com.lanladex.roof.client.remoteaccess.muxer.Status;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Close;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Connect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.ConnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Disconnect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DisconnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Start;
import com.lanladex.roof.client.remoteaccess.muxer.messages.StartReply;
import com.lanladex.roof.client.remoteaccess.tunnel.EncryptionHandler;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelEncryptionStartMessage;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloReply;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloRequest;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ui.AbstractRoutedMessage;
import app.ui.ByteBlob2;
import app.ui.ConnectionProbe;
import app.ui.DeviceAddressesPacket;
import app.ui.NetworkAddress;
import app.ui.PacketHeader;
import app.ui.PartitioningKey;
import app.ui.ServerType;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the device's remote access: the secure tunnel the program's remote access client
 * opens to it (the hello with the key exchange, then encryption), the muxer behind the tunnel that
 * connects each slot the client asks for to that port of the device, and the report that keeps the
 * cloud server the device reports to told that the device is online at the tunnel's address, while
 * the device is registered and its remote access is on.
 */
public class RemoteAccessServer {

	private static final Logger log = LoggerFactory.getLogger(RemoteAccessServer.class);

	private static final byte ADMIN_SLOT = (byte) 0xFF;
	private static final byte ADMIN_MARKER = 'F';

	private final InetAddress address;
	private final DeviceState state;
	private final DeviceCertificate certificate;
	private final NioServerSocketChannelFactory serverFactory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
			Executors.newCachedThreadPool());
	private final NioClientSocketChannelFactory clientFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
			Executors.newCachedThreadPool());
	private Channel listening;
	private Socket report;

	public RemoteAccessServer(InetAddress address, DeviceState state, DeviceCertificate certificate) {
		this.address = address;
		this.state = state;
		this.certificate = certificate;
	}

	/** Listens for tunnels on a free port of the device's address and reports when due. */
	public void start() {
		ServerBootstrap bootstrap = new ServerBootstrap(serverFactory);
		bootstrap.setPipelineFactory(() -> {
			TLVMessageSerializer serializer = RemoteAccessSerializer.getSecureTunnelSerializer();
			ChannelPipeline pipeline = Channels.pipeline();
			pipeline.addLast("tunnel-decoder", new MarkerLenTLVDecoder(RemoteAccessPipelineFactory.SECURE_TUNNEL_MARKER, serializer, -1));
			pipeline.addLast("tunnel-encoder", new MarkerLenTLVEncoder(RemoteAccessPipelineFactory.SECURE_TUNNEL_MARKER, serializer, -1));
			pipeline.addLast("tunnel", new TunnelHandler());
			pipeline.addLast("muxer-decoder", new MuxerDecoder());
			pipeline.addLast("muxer-encoder", new MuxerEncoder());
			pipeline.addLast("muxer", new Muxer());
			return pipeline;
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		listening = bootstrap.bind(new InetSocketAddress(address, 0));
		log.info("remote access on {}", listening.getLocalAddress());
		state.setRemoteAccessListener(this::update);
		update();
	}

	public void stop() {
		state.setRemoteAccessListener(null);
		closeReport();
		if (listening != null) {
			listening.close().awaitUninterruptibly();
		}
		serverFactory.releaseExternalResources();
		clientFactory.releaseExternalResources();
	}

	/** Opens the report while the device is registered with remote access on, closes it otherwise. */
	synchronized void update() {
		DeviceId id = state.getRegisteredId();
		InetSocketAddress server = state.getServer();
		if (id == null || !state.isRemoteAccess() || server == null) {
			closeReport();
		} else if (report == null) {
			try {
				report = report(server, id);
				log.info("reported {} online at {} to {}", id, listening.getLocalAddress(), server);
			} catch (IOException e) {
				log.warn("could not report to " + server, e);
			}
		}
	}

	/**
	 * Connects to the server as the program's clients do and sends the device's id and tunnel
	 * address; the connection stays open while the device is online.
	 */
	private Socket report(InetSocketAddress server, DeviceId id) throws IOException {
		final DeviceAddressesPacket devices = new DeviceAddressesPacket(new DeviceId[] { id },
				new NetworkAddress[] { new NetworkAddress((InetSocketAddress) listening.getLocalAddress()) });
		AbstractRoutedMessage routing = new AbstractRoutedMessage() {
			@Override
			public byte getType() {
				return devices.getType();
			}

			@Override
			public byte getPriority() {
				return (byte) ServerType.DEVICE.ordinal();
			}

			@Override
			public PartitioningKey getPartitioningKey() {
				return PartitioningKey.NO_PARTITION;
			}

			@Override
			public boolean hasFixedPartition() {
				return false;
			}
		};
		ByteBuffer body = ByteBuffer.allocate(256);
		devices.toBytes(body);
		body.flip();
		ByteBuffer packet = ByteBuffer.allocate(1024);
		new PacketHeader(routing, (short) 1, false, false, false, body).toBytes(packet);
		packet.put(body);
		Socket socket = new Socket();
		socket.connect(server, 5000);
		OutputStream out = socket.getOutputStream();
		out.write(ConnectionProbe.PROBE_REQUEST);
		out.write(packet.array(), 0, packet.position());
		out.flush();
		return socket;
	}

	private synchronized void closeReport() {
		if (report != null) {
			try {
				report.close();
			} catch (IOException e) {
				log.debug("closing the report", e);
			}
			report = null;
		}
	}

	/**
	 * The device's side of the tunnel's hello: it answers the client's random and certificate with
	 * its own random and certificate and a secret encrypted to the client's key, signed with its
	 * key; the client's encrypted random proves the secret arrived, and the rest of the connection
	 * is encrypted with it.
	 */
	private class TunnelHandler extends SimpleChannelUpstreamHandler {
		private byte[] clientRandom;
		private byte[] secret;

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			if (e.getMessage() instanceof SecureTunnelHelloRequest) {
				SecureTunnelHelloRequest hello = (SecureTunnelHelloRequest) e.getMessage();
				clientRandom = hello.getRandom();
				secret = state.randomBytes(32);
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.ENCRYPT_MODE, CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(hello.getCert().getData())).getPublicKey());
				byte[] keyc = rsa.doFinal(secret);
				byte[] random = state.randomBytes(32);
				ByteBlob2 cert = new ByteBlob2(certificate.getCertificate().getEncoded());
				ChannelBuffer signed = ChannelBuffers.dynamicBuffer();
				RemoteAccessSerializer.getSecureTunnelSerializer().writeMessage(new SecureTunnelHelloReply(0, (byte) 1, random, cert, keyc, null), signed);
				signed.skipBytes(1);
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(certificate.getPrivateKey());
				signature.update(signed.array(), signed.arrayOffset() + signed.readerIndex(), signed.readableBytes());
				Channels.write(ctx, Channels.future(ctx.getChannel()), new SecureTunnelHelloReply(0, (byte) 1, random, cert, keyc, signature.sign()));
			} else if (e.getMessage() instanceof SecureTunnelEncryptionStartMessage) {
				byte[][] keyIv = EncryptionHandler.EVP_BytesToKey(32, 16, MessageDigest.getInstance("SHA1"), null, secret, 5);
				Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
				aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv[0], "AES"), new IvParameterSpec(keyIv[1]));
				if (!Arrays.equals(clientRandom, aes.doFinal(((SecureTunnelEncryptionStartMessage) e.getMessage()).getEncryptedRandom()))) {
					log.warn("tunnel refused: the client's random does not match");
					e.getChannel().close();
					return;
				}
				EncryptionHandler encryption = new EncryptionHandler();
				encryption.init(secret);
				ChannelPipeline pipeline = ctx.getPipeline();
				pipeline.remove("tunnel-encoder");
				pipeline.remove(this);
				((FrameDecoder) pipeline.get("tunnel-decoder")).replace("encryption", encryption);
				log.debug("tunnel from {} encrypted", e.getRemoteAddress());
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			log.warn("tunnel error", e.getCause());
			e.getChannel().close();
		}
	}

	/**
	 * The device's side of the muxer: admin messages on the admin slot, and a connection to the
	 * device's port for each slot the client connects, whose data goes both ways in data messages.
	 */
	private class Muxer extends SimpleChannelHandler {
		private final Map<Byte, Channel> slots = new ConcurrentHashMap<Byte, Channel>();
		private Channel tunnel;

		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
			tunnel = e.getChannel();
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			DataMessage data = (DataMessage) e.getMessage();
			ChannelBuffer payload = data.getBuffer();
			if (data.getSlot() != ADMIN_SLOT) {
				Channel local = slots.get(data.getSlot());
				if (local != null) {
					local.write(ChannelBuffers.copiedBuffer(payload));
				}
				return;
			}
			if (payload.readByte() != ADMIN_MARKER) {
				throw new IOException("invalid admin marker");
			}
			int length = ChannelBuffers.swapShort(payload.readShort()) & 0xFFFF;
			admin(RemoteAccessSerializer.getMuxerAdminSerializer().readMessage(payload.readSlice(length)));
		}

		private void admin(Object message) {
			if (message instanceof Start) {
				tunnel.write(new StartReply(Status.OK.ordinal(), state.getHostname()));
			} else if (message instanceof Connect) {
				connect((Connect) message);
			} else if (message instanceof Disconnect) {
				byte slot = (byte) ((Disconnect) message).getSlot();
				Channel local = slots.remove(slot);
				if (local != null) {
					local.close();
				}
				tunnel.write(new DisconnectReply((short) (slot & 0xFF), (local != null ? Status.OK : Status.GENERIC_ERROR).ordinal()));
			} else if (message instanceof DisconnectReply) {
				slots.remove((byte) ((DisconnectReply) message).getSlot());
			} else if (message instanceof Close) {
				tunnel.close();
			}
		}

		/** Connects a free slot to the port asked for on the device's address. */
		private void connect(final Connect request) {
			final byte slot = freeSlot();
			ClientBootstrap bootstrap = new ClientBootstrap(clientFactory);
			bootstrap.setPipeline(Channels.pipeline(new SimpleChannelUpstreamHandler() {
				@Override
				public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
					ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
					while (buffer.readable()) {
						tunnel.write(new DataMessage(slot, buffer.readSlice(Math.min(buffer.readableBytes(), MuxerEncoder.MAX_PAYLOAD_SIZE))));
					}
				}

				@Override
				public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
					if (slots.remove(slot, e.getChannel()) && tunnel.isConnected()) {
						tunnel.write(new Disconnect((short) (slot & 0xFF)));
					}
				}
			}));
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.connect(new InetSocketAddress(address, request.getPort() & 0xFFFF)).addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete(ChannelFuture future) {
					Status status = future.isSuccess() ? Status.OK : Status.CANNOT_CONNECT;
					if (future.isSuccess()) {
						slots.put(slot, future.getChannel());
					}
					tunnel.write(new ConnectReply(request.getRequestId(), status.ordinal(), (short) (slot & 0xFF)));
				}
			});
		}

		private synchronized byte freeSlot() {
			for (int slot = 1; slot < 0xFF; slot++) {
				if (!slots.containsKey((byte) slot)) {
					return (byte) slot;
				}
			}
			throw new IllegalStateException("no free slot");
		}

		/** Admin messages go out in the admin slot: the marker, the little-endian length, the message. */
		@Override
		public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			if (e.getMessage() instanceof DataMessage) {
				super.writeRequested(ctx, e);
				return;
			}
			ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
			buffer.writeByte(ADMIN_MARKER);
			buffer.writeShort(0);
			RemoteAccessSerializer.getMuxerAdminSerializer().writeMessage(e.getMessage(), buffer);
			buffer.setShort(1, ChannelBuffers.swapShort((short) (buffer.writerIndex() - 3)));
			Channels.write(ctx, e.getFuture(), new DataMessage(ADMIN_SLOT, buffer));
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			for (Channel local : slots.values()) {
				local.close();
			}
			slots.clear();
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			log.warn("muxer error", e.getCause());
			e.getChannel().close();
		}
	}
}
