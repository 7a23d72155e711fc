package app.ui;

/**
 * Double-click action for group details: switches the browser root to the group's cached root.
 */
class SelectionCommand implements BrowserCommand {

    final ElementDetails element;

    final BrowserContext callback;

    SelectionCommand(ElementDetails element, BrowserContext callback) {
        super();
        this.element = element;
        this.callback = callback;
    }

    @Override
	public String getCommandName() {
        return null;
    }

    @Override
	public void execute() {
        // Elements that are not a MemberGroup are ignored.
        if (element.getElement() instanceof MemberGroup) {

            try {
                // Access errors are shown to the user; an interrupt drops the command.
                element.getElement().checkAccess(0);
                callback.getBrowserState().setRoot(((MemberGroup) element.getElement()).getCachedRoot());
            } catch (ItemException2 e) {
                callback.showError(new FeedbackException(e));
            } catch (InterruptedException e) {
            }

        }
    }
}
