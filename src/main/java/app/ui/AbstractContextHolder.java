/*
 * Stores one ItemKey context: getContext throws NotLoggedInException while none is set, and
 * clearContext resets it to null.
 */
package app.ui;

/**
 * Presenter base that holds the current item key context.
 *
 */
public abstract class AbstractContextHolder implements DialogPresenter {

	private ItemKey context;

    @Override
    public void setContext(ItemKey context) {
		// With assertions enabled, setting it again requires clearContext first.
		assert this.context == null;
		this.context = context;
	}

	@Override
	public ItemKey getContext() throws NotLoggedInException {
        if (this.context == null) {
            throw new NotLoggedInException();
        }
        return this.context;
	}

    @Override
    public void clearContext() {
        context = null;
    }
	
}
