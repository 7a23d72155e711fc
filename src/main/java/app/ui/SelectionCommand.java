/*
 * Command that opens a group's cached root folder in the browser after waiting for the group
 * element.
 */
package app.ui;

class SelectionCommand implements Command3 {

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
        // Elements that are not a Group2 are ignored.
        if (element.getElement() instanceof Group2) {

            try {
                // A content failure is shown as a user error. An interruption restores the
                // interrupt flag and opens nothing.
                element.getElement().waitFor(0);
                callback.getBrowserState().openFolder(((Group2) element.getElement()).getCachedRoot());
            } catch (ContentException e) {
                callback.showError(new UserException(e));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        }
    }
}
