/*
 * Completes with null when reset and lets callers wait for that result. It rethrows the declared
 * exception types unchanged and wraps any other SerializableException in a RuntimeException.
 */
package app.ui;

import java.io.IOException;

class VoidTask extends AbstractIndex<Void> implements ResetListener2 {
	@Override
	public void onReset() {
		super.complete(null);
	}

	public void executeChecked() throws IOException,
			InvalidFileNameException, TextMessage, LettersMessage,
			TextMessage2 {
		try {
			super.awaitResult();
		} catch (LettersMessage ex) {
			throw ex;
		} catch (TextMessage ex) {
			throw ex;
		} catch (TextMessage2 ex) {
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} catch (InvalidFileNameException ex) {
			throw ex;
		} catch (SerializableException ex) {
			throw new RuntimeException(ex);
		}
	}
}
