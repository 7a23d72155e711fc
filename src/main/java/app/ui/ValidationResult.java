/*
 * Pairs a message level and text with an optional ValidationCheck. isValid defers to the check
 * when one is present and is true otherwise, whatever the level.
 */
package app.ui;

public class ValidationResult {

    private final MessageLevel type;
    private final String message;
    private final ValidationCheck condition;

    public ValidationResult(MessageLevel type, String message) {
        this(type, message, null);
    }

    public ValidationResult(MessageLevel type, String message, ValidationCheck condition) {
        this.type = type;
        this.message = message;
        this.condition = condition;
    }

    public MessageLevel getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The check is evaluated on each call, so the answer follows any change in its state.
     */
    public boolean isValid() {
        if (condition == null)
            return true;
        else
            return condition.isValid();
    }

}
