/*
 * Footer whose getLink always returns the knowledge-base URL from ButtonStyles, whatever link the
 * constructor receives.
 */
package app.ui;

class AddDeviceButton extends Footer {

    AddDeviceButton(String actionText, String cancelText, String link) {
        super(actionText, cancelText, link);
    }

    @Override
    public String getLink() {
        return ButtonStyles.getKnowledgebaseUrl();
    }
}
