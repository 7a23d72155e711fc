package com.lanladex.roof.standin;

import com.lanladex.roof.exception.ExceptionFactory;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.IRpcClient;
import com.lanladex.roof.rpc.Index;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.rpc.Request;
import org.msgpack.template.Template;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the device's call dispatch: a call named "index:capability.method" goes to the
 * capability instance whose handle is its first argument, a call named "index:method" to the
 * root calls of {@link IRpcClient}. Arguments and results are read and written with the
 * templates of the client's own interfaces and data classes; a refused call answers with the code
 * the client's {@link ExceptionFactory} turns back into the same exception.
 */
public class DeviceDispatcher {

	private static final Logger log = LoggerFactory.getLogger(DeviceDispatcher.class);

	/** A served capability: the client's interface and the class serving an instance of it. */
	private static class Entry {
		final Class<?> iface;
		final Class<?> handler;
		final String[] members;

		Entry(Class<?> iface, Class<?> handler, String[] members) {
			this.iface = iface;
			this.handler = handler;
			this.members = members;
		}
	}

	private final MessagePack messagePack;
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
	private final Map<Class<?>, Integer> errorCodes = new HashMap<Class<?>, Integer>();

	public DeviceDispatcher(MessagePack messagePack) {
		this.messagePack = messagePack;
		for (int code = 1000; code < 6000; code++) {
			RoofException e = ExceptionFactory.createFromCode(code);
			if (!(e instanceof UnknownErrorException)) {
				errorCodes.put(e.getClass(), code);
			}
		}
	}

	/**
	 * Serves the capability of the client's interface with instances of the handler, made with the
	 * connection; members are further names the capability lists under its own, such as the
	 * implementation it is.
	 */
	public void add(Class<?> iface, Class<?> handler, String... members) {
		entries.put(iface.getAnnotation(Capability.class).value(), new Entry(iface, handler, members));
	}

	/**
	 * Each capability, its members and each of its calls this device serves, as "capability" and
	 * "capability.member".
	 */
	String[] capabilityNames() {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Entry> e : entries.entrySet()) {
			String capability = e.getKey();
			names.add(capability);
			for (String member : e.getValue().members) {
				names.add(capability + '.' + member);
			}
			for (Method method : e.getValue().iface.getMethods()) {
				if (method.getAnnotation(Index.class) != null && !method.getName().endsWith("_async")
						&& implementation(e.getValue().handler, method) != null) {
					names.add(capability + '.' + method.getName());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public void dispatch(Connection connection, Request request) {
		String name = request.getMethodName();
		try {
			int colon = name.indexOf(':');
			int index = Integer.parseInt(name.substring(0, colon));
			String qualified = name.substring(colon + 1);
			int dot = qualified.lastIndexOf('.');
			String capability = dot < 0 ? null : qualified.substring(0, dot);
			String methodName = qualified.substring(dot + 1);
			Value[] args = request.getArguments().asArrayValue().getElementArray();
			Object target;
			Class<?> iface;
			if (capability == null) {
				target = new Root(connection);
				iface = IRpcClient.class;
			} else {
				Connection.Instance instance = connection.getInstance(args[0].asIntegerValue().getInt());
				target = instance.handler;
				iface = instance.iface;
				args = Arrays.copyOfRange(args, 1, args.length);
			}
			Method declared = find(iface, index, methodName, capability);
			Method implementation = declared == null ? null : implementation(target.getClass(), declared);
			if (implementation == null) {
				request.sendError("no method " + name);
				return;
			}
			Type[] types = implementation.getGenericParameterTypes();
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				values[i] = messagePack.lookup(types[i]).read(new Converter(messagePack, args[i]), null);
			}
			Object result = implementation.invoke(target, values);
			request.sendResult(encode(returnType(declared), result));
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RoofException) {
				log.debug("{} refused: {}", name, cause.toString());
				request.sendError(errorCode((RoofException) cause));
			} else {
				log.warn("{} failed", name, cause);
				request.sendError(String.valueOf(cause));
			}
		} catch (RoofException e) {
			request.sendError(errorCode(e));
		} catch (Exception e) {
			log.warn("{} failed", name, e);
			request.sendError(String.valueOf(e));
		}
	}

	int errorCode(RoofException e) {
		Integer code = errorCodes.get(e.getClass());
		if (code != null) {
			return code;
		}
		return e.getErrorCode() != 0 ? e.getErrorCode() : -1;
	}

	/**
	 * The interface method of that index and name whose declaring interface is that capability
	 * (none for the root calls); of the blocking and the asynchronous form, the blocking one.
	 */
	private static Method find(Class<?> iface, int index, String name, String capability) {
		Method async = null;
		for (Method method : iface.getMethods()) {
			Index idx = method.getAnnotation(Index.class);
			Capability cap = method.getDeclaringClass().getAnnotation(Capability.class);
			String capName = cap == null ? null : cap.value();
			if (idx == null || idx.value() != index || (capName == null ? capability != null : !capName.equals(capability))) {
				continue;
			}
			if (method.getName().equals(name)) {
				return method;
			}
			if (method.getName().equals(name + "_async")) {
				async = method;
			}
		}
		return async;
	}

	/**
	 * The handler's public method of the same name taking what the call sends: the interface
	 * method's parameters, less the buffer a capability call that returns a buffer fills in place.
	 */
	private static Method implementation(Class<?> handler, Method declared) {
		Class<?>[] params = declared.getParameterTypes();
		if (declared.getDeclaringClass().getAnnotation(Capability.class) != null && returnType(declared) == ByteBuffer.class) {
			params = Arrays.copyOf(params, params.length - 1);
		}
		String name = declared.getName().endsWith("_async") ? declared.getName().substring(0, declared.getName().length() - 6)
				: declared.getName();
		try {
			return handler.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static Type returnType(Method declared) {
		Type type = declared.getGenericReturnType();
		if (Future.class.isAssignableFrom(declared.getReturnType())) {
			type = ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return type;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Value encode(Type type, Object result) throws IOException {
		if (type == void.class || type == Void.class || result == null) {
			return null;
		}
		BufferPacker packer = messagePack.createBufferPacker();
		((Template) messagePack.lookup(type)).write(packer, result);
		return messagePack.read(packer.toByteArray());
	}

	/** The root calls of a connection: what it may instantiate, and how it logs in. */
	public class Root {
		private final Connection connection;

		Root(Connection connection) {
			this.connection = connection;
		}

		public String[] capabilities() {
			return capabilityNames();
		}

		public Integer instantiate(String capability) throws InterfaceUnavailableException, ReflectiveOperationException {
			Entry entry = entries.get(capability);
			if (entry == null) {
				throw new InterfaceUnavailableException(capability);
			}
			Object handler = entry.handler.getDeclaredConstructor(Connection.class).newInstance(connection);
			return connection.instantiate(new Connection.Instance(entry.iface, handler));
		}

		/** Logs in with the login and the hex SHA-256 of the password the client sends. */
		public Boolean authenticate(String login, ByteBuffer passwordHash) {
			byte[] bytes = new byte[passwordHash.remaining()];
			passwordHash.get(bytes);
			User user = connection.getState().login(login, new String(bytes, StandardCharsets.UTF_8));
			connection.setUser(user);
			return user != null;
		}

		/** A fresh token for the client to sign with its private key. */
		public ByteBuffer getToken() {
			byte[] token = connection.getState().randomBytes(32);
			connection.setToken(token);
			return ByteBuffer.wrap(token);
		}

		/**
		 * Logs in the account the device is associated with when the token was signed
		 * (SHA256withRSA) with the key of the certificate sent; an unclaimed device refuses.
		 */
		public Boolean verifySignature(ByteBuffer certificate, ByteBuffer signature) {
			byte[] token = connection.getToken();
			User user = connection.getState().getAssociatedUser();
			if (token == null || user == null) {
				return false;
			}
			try {
				byte[] certBytes = new byte[certificate.remaining()];
				certificate.get(certBytes);
				byte[] signatureBytes = new byte[signature.remaining()];
				signature.get(signatureBytes);
				PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certBytes))
						.getPublicKey();
				Signature verifier = Signature.getInstance("SHA256withRSA");
				verifier.initVerify(key);
				verifier.update(token);
				if (!verifier.verify(signatureBytes)) {
					return false;
				}
			} catch (Exception e) {
				log.debug("certificate login refused", e);
				return false;
			}
			connection.setUser(user);
			connection.setToken(null);
			return true;
		}
	}
}
