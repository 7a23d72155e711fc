package app.ui;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * A file or folder name that matches the name pattern.
 */
public abstract class ValidName extends FileName {

	/**
	 * The pattern valid names must match.
	 */
	public static final Pattern NAME_PATTERN = Pattern
			.compile("[a-zA-Z0-9_-]" // first character
					+ "[. a-zA-Z0-9_-]*"   // middle part, might contain spaces
					+ "[a-zA-Z0-9_-]");    // last character, no space or dot
	
	/**
	 * Creates a file name using the given string. If the name is not valid an
	 * exception is thrown.
	 * 
	 * @param value the file name
	 * @throws InvalidIdentityNameException if the name does not match the pattern
	 */
	public ValidName(String value) throws InvalidIdentityNameException {
		
		super(value);

		String name = getName();
		
		if (!isValid(name))
			throw new InvalidIdentityNameException(false, name);

	}
	
	/**
	 * Creates a filename using the given string.
	 * 
	 * @param value the string
	 * @param isValid is the string a valid file name?
	 */
	public ValidName(String value, boolean isValid) {
		super(value);
		// This constructor skips the pattern check; the flag is only checked when assertions are
		// enabled.
		assert isValid;
	}
	
	/**
	 * Creates a file name from the given buffer.
	 * 
	 * @param buffer the data buffer
	 */
	public ValidName(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public FileName createCopyName() {
		try {
			// If the derived copy name fails validation, the superclass copy name is used instead.
			return createSibling(makeUniqueName("-", ""));
		} catch (InvalidFileNameException e) {
			return super.createCopyName();
		}
	}

	protected abstract ValidName createSibling(String name)
			throws InvalidFileNameException;

	/**
	 * Checks whether the given string matches the name pattern.
	 * 
	 * @param name the name
	 * @return <code>true</code> if the name matches
	 */
	public static boolean isValid(String name) {
		
		// matches() requires the whole string to fit, not just a prefix.
		return NAME_PATTERN.matcher(name).matches();
	}
	
	/**
	 * Delegates to the superclass.
	 * 
	 * @param obj the object to compare to
	 * @return <code>true</code> if this and <code>obj</code> are equal
	 */
	@Override
	public final boolean equals(Object obj) {
		// Final so subclasses cannot change equality, which stays that of FileName.
		return super.equals(obj);
	}
	
	@Override
	public final int hashCode() {
		return super.hashCode();
	}
	
}
