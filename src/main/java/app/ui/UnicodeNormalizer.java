/*
 * Normalizes names to Unicode NFC, and treats a name as legal only when it is already in NFC. For
 * example, e followed by a combining acute accent is not legal.
 */
package app.ui;

import java.text.Normalizer;

public class UnicodeNormalizer implements NameNormalizer {

	@Override
	public String normalize(String name) {
		 return Normalizer.normalize(name, Normalizer.Form.NFC);
	}
	
	@Override
	public boolean isLegal(String name) {
		return Normalizer.isNormalized(name, Normalizer.Form.NFC);
	}

}
