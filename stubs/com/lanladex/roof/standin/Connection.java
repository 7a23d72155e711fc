package com.lanladex.roof.standin;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.Channels;
import org.msgpack.rpc.transport.MessageSendable;

/**
 * Stands in for the device's side of one client connection: the capability instances the client
 * made by handle, the user it logged in as, and the token it was given to sign.
 */
public class Connection implements MessageSendable {

	/** A capability instance: the client's interface for it and the object that serves it. */
	static class Instance {
		final Class<?> iface;
		final Object handler;

		Instance(Class<?> iface, Object handler) {
			this.iface = iface;
			this.handler = handler;
		}
	}

	private final Channel channel;
	private final DeviceState state;
	private final Map<Integer, Instance> instances = new HashMap<Integer, Instance>();
	private int nextHandle = 1;
	private volatile Integer userId;
	private volatile byte[] token;

	Connection(Channel channel, DeviceState state) {
		this.channel = channel;
		this.state = state;
	}

	@Override
	public void sendMessage(Object message) {
		Channels.write(channel, message);
	}

	synchronized int instantiate(Instance instance) {
		int handle = nextHandle++;
		instances.put(handle, instance);
		return handle;
	}

	synchronized Instance getInstance(int handle) throws InvalidHandleException {
		Instance instance = instances.get(handle);
		if (instance == null) {
			throw new InvalidHandleException();
		}
		return instance;
	}

	void setUser(User user) {
		userId = user == null ? null : user.getId();
	}

	/** The user logged in on this connection, or null. */
	User getUser() {
		Integer id = userId;
		try {
			return id == null ? null : state.getUser(id);
		} catch (UserNotFoundException e) {
			return null;
		}
	}

	/** The logged-in user; refused when nobody logged in. */
	User requireUser() throws NotAllowedException {
		User user = getUser();
		if (user == null) {
			throw new NotAllowedException();
		}
		return user;
	}

	/** The logged-in user when it is an admin; refused otherwise. */
	User requireAdmin() throws NotAllowedException {
		User user = requireUser();
		DeviceState.requireAdmin(user);
		return user;
	}

	byte[] getToken() {
		return token;
	}

	void setToken(byte[] token) {
		this.token = token;
	}

	DeviceState getState() {
		return state;
	}

	/** Closes what the instances of this connection hold open, such as files. */
	void closed() {
		List<Instance> all;
		synchronized (this) {
			all = new ArrayList<Instance>(instances.values());
			instances.clear();
		}
		for (Instance instance : all) {
			if (instance.handler instanceof Closeable) {
				try {
					((Closeable) instance.handler).close();
				} catch (IOException e) {
					// the connection is gone; nothing is left to tell
				}
			}
		}
	}
}
