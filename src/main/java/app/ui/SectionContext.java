/*
 * Serves a fixed file selection as a view context. getViewMode returns null, so callers must
 * handle a null section.
 */
package app.ui;

class SectionContext implements ViewContext {
    
    final FileSelection fragmentList;
    final ErrorDetail window;
    
    SectionContext(ErrorDetail window, FileSelection list) {
        this.window = window;
        this.fragmentList = list;
    }

    @Override
    public FileSelection getSelection2() {
        return fragmentList;
    }

    @Override
    public HomeSection getViewMode() {
        return null;
    }
}
