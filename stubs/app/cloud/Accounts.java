package app.cloud;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.ElementKey;

/**
 * Part of the stand-in for the cloud servers: the index from an account's name to the keys its
 * login starts from, the account's element (where its password opens it) and the owner it is
 * stored under, and the email address the account was registered with.
 */
public class Accounts {

	/** The keys a name stands for. */
	public static final class Keys {
		public final ElementKey element;
		public final ElementKey owner;

		Keys(ElementKey element, ElementKey owner) {
			this.element = element;
			this.owner = owner;
		}
	}

	private final StateFile state;

	Accounts(File file) throws IOException {
		this.state = new StateFile(file);
	}

	/** The account's keys, or null when no account has the name; names match in any case. */
	public Keys find(String name) {
		String entry = state.get(name.toLowerCase(Locale.ENGLISH));
		if (entry == null)
			return null;
		String[] keys = entry.split(" ");
		return new Keys(ElementKey.parseKey(keys[0]), ElementKey.parseKey(keys[1]));
	}

	/** The trees of the accounts registered with the address, in any case. */
	public List<ElementKey> withEmail(String address) {
		List<ElementKey> owners = new ArrayList<ElementKey>();
		for (String name : state.names()) {
			String[] entry = state.get(name).split(" ");
			if (entry.length > 2 && entry[2].equalsIgnoreCase(address))
				owners.add(ElementKey.parseKey(entry[1]));
		}
		return owners;
	}

	/** The names of the accounts that contain the text, in any case. */
	public List<String> namesContaining(String text) {
		List<String> names = new ArrayList<String>();
		for (String name : state.names()) {
			if (name.contains(text.toLowerCase(Locale.ENGLISH)))
				names.add(name);
		}
		return names;
	}

	void add(String name, ElementKey element, ElementKey owner, String email) throws IOException {
		state.put(name.toLowerCase(Locale.ENGLISH), element + " " + owner + (email == null || email.isEmpty() ? "" : " " + email));
	}
}
