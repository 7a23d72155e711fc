/*
 * Key provider that always returns the same ElementKey constant; CryptoFactory uses it as the
 * default key source.
 */
package app.ui;

final class DefaultKeySource implements KeyProvider {
	@Override
	public ElementKey getKey() {
		return ElementKey.TWO_MINUS_SEVEN_ELEVEN;
	}
}
