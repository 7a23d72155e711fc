/*
 * Updates the search perspective's status on a reset and on every reported result.
 */
package app.ui;

class RefreshListener implements ResultListener3 {

	final SearchPerspective outer;
	
	RefreshListener(SearchPerspective outer) {
		this.outer = outer;
	}

	public void reset() {
		outer.updateStatus();
	}

	public void onResult(ElementKey node, Relation child) {
		outer.updateStatus();
	}	
	
}
