package com.lanladex.roof.nas_network;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * The device's proxy settings as read and written by get_proxy_config and set_proxy_config.
 */
@Message
public class ProxyConfig {
	private @Index(0) boolean enabled;
	private @Index(1) String host;
	private @Index(2) int port;
	private @Index(3) String user;
	private @Index(4) String password;

	public ProxyConfig() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
