package app.ui;

/**
 * Told that the request was carried out, so its result can be initialized.
 */
public interface Initializable extends ByteSink {
	void initialize();
}
