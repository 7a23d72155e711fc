/*
 * Runs a group search for the captured text, unless the text is empty or equals the localized
 * default search prompt. Search errors are reported to the user instead of escaping run.
 */
package app.ui;

class SearchTask2 implements Runnable {

    final String text;
    final FindGroupsPane owner;

    SearchTask2(FindGroupsPane owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            if ((this.text.length() != 0)
                && !this.text.equals(Messages.getString("FindGroups.DefaultSearchText"))) {
                this.owner.dataModel.search(this.text);
            }
        } catch (UserException e) {
            FacadeApplication.getRootApp().reportError(e);
        }
    }
}
