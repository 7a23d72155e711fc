/*
 * Refreshes the search perspective's status on GENERAL events and ignores every other category.
 */
package app.ui;

class GeneralEventListener implements Listener2 {

  final SearchPerspective outer;
  
  GeneralEventListener(SearchPerspective outer) {
    this.outer = outer;
  }

	public void onEvent(Source source, Category category, Object data) {
		if (category == Category.GENERAL) {
			outer.updateStatus();
		}
	}
}
