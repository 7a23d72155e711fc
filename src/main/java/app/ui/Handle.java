/*
 * Validated identity name built on ValidName. Constructors run the parent check, then require a
 * minimum length and reject '@' and '+', with strict mode also requiring isValid2. sanitize turns
 * arbitrary text into a handle that passes the strict check, falling back to "----". isValid
 * reports whether the one-argument, strict constructor accepts a name.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Name of an identity.
 */
public class Handle extends ValidName {

	public Handle(String name) throws NameTooShortException, InvalidIdentityNameException {
		this(name, true);
	}

	public Handle(String name, boolean strict) throws NameTooShortException, InvalidIdentityNameException {
		super(name, true);
		String name1 = getName();
		// Strict names need at least four characters, lenient ones three; the length is measured
		// on getName(), the value as stored by the parent constructor.
		int length = strict ? 4 : 3;
		if (name1.length() < length) {
			throw new NameTooShortException(length);
		}
		boolean check = !containsReservedChars(name1) && (!strict || isValid2(name1));
		if (!check) {
			throw new InvalidIdentityNameException(false, name1);
		}
	}

	public static Handle sanitize(String name) {
		// Spaces become dots and every character outside letters, digits, dot, underscore and
		// hyphen is dropped, so "Ann Lee!" becomes "Ann.Lee".
		String name_ = name.replace(" ", ".");
		StringBuffer sb_ = new StringBuffer();
		for (int i = 0; i < name_.length(); i++) {
			String s = String.valueOf(name_.charAt(i));
			if (s.matches("[. a-zA-Z0-9_-]")) {
				sb_.append(s);
			}
		}
		// A trailing dot becomes a hyphen, then short results are padded with hyphens up to the
		// strict minimum of four; for example "a." becomes "a-" and then "a---".
		if (sb_.length() > 0 && sb_.charAt(sb_.length() - 1) == '.') {
			sb_.setCharAt(sb_.length() - 1, '-');
		}
		while (sb_.length() < 4) {
			sb_.append('-');
		}
		Handle handle = null;
		try {
			handle = new Handle(sb_.toString(), true);
		} catch (InvalidFileNameException e) {
			try {
				handle = new Handle("----");
			} catch (InvalidFileNameException e1) {
				throw new RuntimeException("should not occur");
			}
		}
		return handle;
	}

	protected ValidName createSibling(String name) throws NameTooShortException, InvalidIdentityNameException {
		return new Handle(name);
	}

	public Handle(ByteBuffer buffer) {
		super(buffer);
	}

	public static Handle read(ByteBuffer buffer) {
		return new Handle(buffer);
	}

	private static boolean containsReservedChars(String name) {
		return name.indexOf('@') != -1 || name.indexOf('+') != -1;
	}

	public static boolean isValid2(String s) {
		if (!ValidName.isValid(s)) {
			return false;
		}
		return !s.contains(" ");
	}

	public static boolean isValid(String name) {
		try {
			new Handle(name);
			return true;
		} catch (NameTooShortException e) {
			return false;
		} catch (InvalidFileNameException e) {
			return false;
		}
	}
}
