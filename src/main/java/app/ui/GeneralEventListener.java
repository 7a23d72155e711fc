package app.ui;

/**
 * This refreshes the status only for GENERAL events, such as those fired by the delete action.
 */
class GeneralEventListener implements Listener2 {

  final SearchPerspective outer;
  
  GeneralEventListener(SearchPerspective outer) {
    this.outer = outer;
  }

	public void onEvent(Source source, Category event, Object param) {
		if (event == Category.GENERAL) {
			outer.updateStatus();
		}
	}
}
