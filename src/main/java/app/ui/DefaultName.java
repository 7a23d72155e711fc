package app.ui;

import java.nio.ByteBuffer;

/**
 * A valid name that is at least three characters long.
 */
public class DefaultName extends ValidName {

	/**
	 * The default name to use.
	 */
	public static final DefaultName UNSPECIFIED;

	static {
		try {
			// Building the shared default at class load; a failure here is rethrown unchecked
			// because a static initializer cannot throw checked exceptions.
			UNSPECIFIED = new DefaultName("unspecified");
		} catch (InvalidFileNameException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Creates a name from the given buffer.
	 * 
	 * @param buffer the buffer
	 */
	public DefaultName(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * Creates a new name from the specified string.
	 * 
	 * @param name the name
	 * @throws NameTooShortException if the name is too short
	 * @throws InvalidIdentityNameException if the name is invalid
	 */
	public DefaultName(String name) throws NameTooShortException, InvalidIdentityNameException {
		
		super(name);
		
		// Checked after the pattern test in the superclass, so a name must match the pattern and
		// have at least three characters.
		if (getName().length() < 3)
			throw new NameTooShortException(3);
		
	}

	/**
	 * Creates a name from the given buffer.
	 * 
	 * @param buffer the buffer
	 */
	public static DefaultName fromBuffer(ByteBuffer buffer) {
		return new DefaultName(buffer);
	}

	/**
	 * Creates a new name of this type from the given string.
	 * 
	 * @see ValidName#createSibling(String)
	 */
	protected DefaultName createNamed(String name) throws NameTooShortException, InvalidIdentityNameException {
		return new DefaultName(name);
	}
	
	/**
	 * Simply forwards to <code>createNamed</code>.
	 * 
	 * @see ValidName#createSibling(String)
	 */
	@Override
	protected ValidName createSibling(String name) throws NameTooShortException, InvalidIdentityNameException {
		// Keeps copy names such as those from createCopyName of the same concrete type and under
		// the same length rule.
		return createNamed(name);
	}
	
}
