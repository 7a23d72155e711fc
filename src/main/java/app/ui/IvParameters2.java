package app.ui;

/**
 * Cipher parameters with an initialisation vector.
 */
public class IvParameters2 implements CipherParams {

	private final CipherParams parameters;
	private final byte[] iv;

	public IvParameters2(CipherParams parameters, byte[] iv) {
		this.parameters = parameters;
		this.iv = iv.clone();
	}

	public CipherParams getParameters() {
		return parameters;
	}

	public byte[] getIV() {
		return iv;
	}
}
