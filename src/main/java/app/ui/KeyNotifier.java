package app.ui;

/**
 * Told when the stamp of an owner's element changed or the element was removed.
 */
public interface KeyNotifier {

	void onChanged(KeyPair pair);
}
