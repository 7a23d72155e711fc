/*
 * A view context that exposes only a fixed file selection. Its view mode is always null, and the
 * stored parent is never read.
 */
package app.ui;

class SelectionContext2 implements ViewContext {
	
	final ErrorDetail parent;
	final FileSelection selection;
	
	SelectionContext2(ErrorDetail uploadManager, FileSelection selector) {
		parent = uploadManager;
		selection = selector;
	} 

	@Override
	public FileSelection getSelection2() {
		return selection;
	}

	@Override
	public HomeSection getViewMode() {
		return null;
	}
}
