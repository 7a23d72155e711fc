package app.ui;

/**
 * Interface for classes that transform file or folder names in order to become
 * valid.
 */
public interface NameNormalizer {

	/**
	 * Given a name returns a legal equivalent name that should be used instead.
	 * 
	 * @param name the suggested name
	 * @return a legal name
	 */
	public String normalize(String name);

	/**
	 * Decides whether a suggested name is legal.
	 * 
	 * @param name the suggested name
	 * @return <code>true</code> if the name is legal
	 */
	public boolean isLegal(String name);

}
