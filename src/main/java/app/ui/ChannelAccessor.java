package app.ui;

/**
 * Access to the sessions of a channel.
 */
public interface ChannelAccessor extends Identified {
	/**
	 * @throws ElementSuspendedException
	 */
	AccessProvider fetchResult() throws ElementSuspendedException;

	/**
	 * @param challenge
	 */
	boolean accepts2(final ElementKey challenge);

	/**
	 * @param relativePath
	 * @return true if file is handled by this connection
	 */
	boolean handles(final Path relativePath);

	/**
	 * @param sessionKey 
	 */
	@Deprecated
	void discardSession(final ElementKey sessionKey);

	/**
	 * @param user
	 */
	boolean isAllowed(final ElementKey user);

	/**
	 * @return a write session
	 * @throws ElementSuspendedException
	 * @throws FacadeFailure 
	 */
	AccessProvider openWriter() throws ElementSuspendedException, FacadeFailure;

	/**
	 * @return a read session
	 * @throws FacadeFailure 
	 */
	AccessProvider openReader() throws ElementSuspendedException, FacadeFailure;
}
