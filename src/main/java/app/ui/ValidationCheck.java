/*
 * Condition that a ValidationResult consults when asked whether it is valid.
 */
package app.ui;

public interface ValidationCheck {

    public boolean isValid();

}
