/*
 * Enables the magnify action only in the MY_GROUPS view, and only for group selections.
 */
package app.ui;

public class MagnifyMyGroupsAction extends MagnifyAction {

    @Override
    protected boolean checkEnabled() {

        ViewContext source = getSelectionSource();

        // Falls back to the browser state's selection manager when no selection source is set.
        if (source == null) {
            source = getParentContext().getBrowserState().getSelectionManager();
        }

        if (source.getViewMode() == HomeSection.MY_GROUPS) {

            FileSelection selection = getSelection();

            // Enabled for a single GroupModel folder, or for an empty selection whose base comes
            // from a GroupsFolder. Every other case is disabled.
            if (selection.isSingleFolder()) {
                return selection.getSingleItem() instanceof GroupModel;

            } else if (selection.isEmpty()) {

                if (selection.getBase() != null) {
                    return selection.getBase().getSource() instanceof GroupsFolder;
                }
            }
        }

        return false;
    }
}
