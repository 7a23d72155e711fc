package app.ui;

/**
 * Action parameters whose selection is the given list.
 */
class SectionContext implements ActionParams {
    
    final ActionTarget fragmentList;
    final UploadManager window;
    
    SectionContext(UploadManager window, ActionTarget list) {
        this.window = window;
        this.fragmentList = list;
    }

    @Override
    public ActionTarget getSelection2() {
        return fragmentList;
    }

    @Override
    public HomeSection getViewMode() {
        // No section applies, so callers must handle null.
        return null;
    }
}
