package app.ui;

/**
 * A context able to know the selection of the perspective.
 * 
 */

class SelectionContext implements ViewContext {

	final SearchPerspective outer;
	
	SelectionContext(SearchPerspective outer) {
		this.outer = outer;
	}
	
	 public FileSelection getSelection2() {
         // It reads live values from outer on each call rather than keeping a copy.
         return outer.listener4;
	 }

	 public HomeSection getViewMode() {
		 return outer.perspectiveType;
	 }
}
