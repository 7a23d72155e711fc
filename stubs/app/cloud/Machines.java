package app.cloud;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import app.ui.BufferCodec;
import app.ui.ElementKey;
import app.ui.KeyPair2;
import app.ui.MachineId;

/**
 * Part of the stand-in for the cloud servers: the machines it issued ids to. Each machine gets the
 * next free id and a key pair of its own, whose public half the server keeps with the name and
 * version the machine announced. The stand-in itself is a machine too, the one that makes the keys
 * of the accounts it provisions.
 */
public class Machines {

	private final StateFile state;

	Machines(File file) throws IOException {
		this.state = new StateFile(file);
	}

	/** A newly issued machine: its id and its key pair. */
	public static final class Issued {
		public final MachineId id;
		public final KeyPair2 keys;

		Issued(MachineId id, KeyPair2 keys) {
			this.id = id;
			this.keys = keys;
		}
	}

	/**
	 * Issues the next machine id and a key pair to the machine that announced itself.
	 */
	public Issued issue(String name, int version) throws IOException {
		KeyPair2 keys = new KeyPair2();
		MachineId id = new MachineId(nextId());
		state.put(Integer.toString(id.getId()), name + " " + version + " " + BufferCodec.toHexString(keys.getPublicKey().getBytes()));
		return new Issued(id, keys);
	}

	/** The stand-in's own machine id, issued at its first start. */
	public synchronized MachineId own() throws IOException {
		String own = state.get("own");
		if (own == null) {
			own = Integer.toString(nextId());
			state.put("own", own);
		}
		return new MachineId(Integer.parseInt(own));
	}

	/**
	 * A new element key of the type, made by the stand-in's own machine; no id is handed out
	 * twice, across restarts too.
	 */
	public synchronized ElementKey newOwnKey(byte type) {
		try {
			String next = state.get("ownNext");
			int id = next == null ? 1 : Integer.parseInt(next);
			state.put("ownNext", Integer.toString(id + 1));
			return new ElementKey(id, own().getId(), type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private synchronized int nextId() throws IOException {
		String next = state.get("next");
		int id = next == null ? 1 : Integer.parseInt(next);
		state.put("next", Integer.toString(id + 1));
		return id;
	}
}
