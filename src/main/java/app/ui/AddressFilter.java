package app.ui;

/**
 * Chooses the data centers whose server addresses a resolver reads.
 */
interface AddressFilter {

	/** True when the data center of this key is to be read. */
	boolean filter(String dcKey);

	/** True when no later data center is wanted. */
	boolean isDone();
}
