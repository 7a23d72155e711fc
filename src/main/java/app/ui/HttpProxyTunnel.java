/*
 * Tunnels through an HTTP proxy on a connected SocketChannel by sending a CONNECT request for the
 * target's IP address and port, with Basic credentials when a user name and password are set. It
 * then reads a single reply and fails unless one of the accepted 200 phrases appears.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProxyTunnel implements ProxyConnector {
	private static final Logger log = LoggerFactory.getLogger(HttpProxyTunnel.class);
	@Override
	public void connect(ProxySettings proxySettings, ProxyTarget target, SocketChannel socketChannel) throws IOException {
		StringBuilder sb = new StringBuilder(100);
		String addr = target.getInetAddress().getHostAddress();
		int port = target.getPort();
		sb.append("CONNECT ").append(addr).append(":").append(port).append(" HTTP/1.1\n");

		final String user = proxySettings.getProxyUser();
		if ( user != null && !"".equals(user) ) {
			String password = proxySettings.getProxyPassword();
			if ( password != null ) {
				final String wholeAuth = user + ":" + password;
				// The header value is user:password in Base64; e.g. user a and password b give
				// YTpi.
				sb.append("Proxy-Authorization: Basic ").append(new String(Base64.getEncoder().encode(wholeAuth.getBytes()))).append("\n");
			}
		}

		sb.append("User-Agent: Synqbox\nProxy-Connection: keep-alive\nHost: ").append(addr);
		// The Host header omits the port only for 443.
		if ( port != 443 ) {
			sb.append(":").append(port);
		}
		sb.append("\n\n");
		String req = sb.toString();
		// The credentials are masked before the request reaches the debug log.
		log.debug(req.replaceFirst("Proxy-Authorization: Basic [^\n]*", "Proxy-Authorization: Basic ***"));
		socketChannel.write(ByteBuffer.wrap(req.getBytes()));
		ByteBuffer b = ByteBuffer.allocate(2048);
		socketChannel.read(b);
		b.flip();
		String reply = new String(b.array(), b.arrayOffset() + b.position(), b.remaining());
		log.debug(reply);
		// Without an accepted 200 phrase the call fails: a 407 reply becomes IoFailureException,
		// anything else a plain IOException.
		if ( reply.indexOf("200 Connection established") < 0 && reply.indexOf("200 Connection Established") < 0 && reply.indexOf("200 OK") < 0 ) {
			if ( reply.indexOf("407 Proxy Authentication Required") >= 0 ) {
				log.warn("Internet Proxy authentication failed. Reply: {}", reply);
				throw new IoFailureException();
			}
			throw new IOException("Internet Proxy error");
		}
	}
}
