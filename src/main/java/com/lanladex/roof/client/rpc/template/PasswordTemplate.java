package com.lanladex.roof.client.rpc.template;

import com.lanladex.roof.nas_config.Password;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.ui.DecryptException;

import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

/**
 * Writes a device user's {@link Password} as an array of the login (nil when the password names
 * the user by id), the user id and the password bytes from {@link #obfuscate}. The device's own
 * password obfuscation is not carried in this client: obfuscate keeps the password as given.
 */
public class PasswordTemplate extends AbstractTemplate<Password> {

	/**
	 * The password bytes sent for the user: the password as given, in UTF-8.
	 */
	public static byte[] obfuscate(String userName, String password) throws DecryptException {
		return password.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void write(Packer packer, Password target, boolean required) throws IOException {
		if (target == null) {
			if (required) {
				throw new MessageTypeException("Attempted to write null");
			}
			packer.writeNil();
			return;
		}
		byte[] password;
		try {
			password = obfuscate(target.getLogin(), target.getPassword());
		} catch (DecryptException e) {
			throw new MessageTypeException(e);
		}
		packer.writeArrayBegin(3);
		if (target.getLogin() == null) {
			packer.writeNil();
		} else {
			packer.write(target.getLogin());
		}
		packer.write(target.getUser_id());
		packer.write(password);
		packer.writeArrayEnd();
	}

	@Override
	public Password read(Unpacker unpacker, Password to, boolean required) throws IOException {
		if (!required && unpacker.trySkipNil()) {
			return null;
		}
		unpacker.readArrayBegin();
		String login = unpacker.trySkipNil() ? null : unpacker.readString();
		int userId = unpacker.readInt();
		String password = new String(unpacker.readByteArray(), StandardCharsets.UTF_8);
		unpacker.readArrayEnd();
		return login != null ? new Password(login, password) : new Password(userId, password);
	}
}
