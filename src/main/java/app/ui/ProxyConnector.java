package app.ui;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Opens a tunnel to the target through a proxy on an already connected channel.
 */
public interface ProxyConnector {

	void connect(ProxySettings proxySettings, ProxyTarget target, SocketChannel socketChannel) throws IOException;
}
