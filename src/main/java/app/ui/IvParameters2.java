package app.ui;

import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Cipher parameters with an initialisation vector.
 */
public class IvParameters2 extends ParametersWithIV implements CipherParams {

	public IvParameters2(CipherParams parameters, byte[] iv) {
		super(parameters, iv);
	}

	@Override
	public CipherParams getParameters() {
		return (CipherParams) super.getParameters();
	}
}
