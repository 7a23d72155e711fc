package app.ui;

/**
 * Told the key of each element whose stored metadata changed.
 */
public interface KeyListener2 {

	void notifyKey(KeyPair pair);
}
