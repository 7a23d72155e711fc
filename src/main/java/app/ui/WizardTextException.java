/*
 * Exception carrying only a message, which is passed to BrokenChainException's constructor.
 */
package app.ui;

public class WizardTextException extends BrokenChainException {
    public WizardTextException(String message) {
        super(message);
    }
}
