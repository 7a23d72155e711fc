/*
 * Command that waits for the model's element, then opens its container folder in the browser.
 * Content failures are shown as user errors, and an interruption restores the thread's interrupt
 * flag without opening anything.
 */
package app.ui;

class ForwardCommand implements Command3 {

    final AwesomePaneItem model;
    final BrowserContext browser;

    ForwardCommand(AwesomePaneItem model, BrowserContext browser) {
        super();
        this.model = model;
        this.browser = browser;
    }

    @Override
	public String getCommandName() {
        return null;
    }

    @Override
	public void execute() {
        try {
            model.getElement().waitFor(0);
            browser.getBrowserState().openFolder(model.getElement().getContainer());
        } catch (ContentException e) {	
            browser.showError(new UserException(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }
}
