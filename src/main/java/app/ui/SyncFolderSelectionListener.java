/*
 * On a selection event, passes the node currently selected in the SyncFolderLandingPane's sync
 * tree to that pane's overview pane through setSource, keeping the overview in step with the tree.
 */
package app.ui;

import com.lanladex.presentation.browser.landing.SyncFolderLandingPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class SyncFolderSelectionListener extends SelectionAdapter {
    final SyncFolderLandingPane owner;

    public SyncFolderSelectionListener(SyncFolderLandingPane pane) {
        this.owner = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Source source = SyncFolderLandingPane.getSyncTree(this.owner).getSelectedNode();
        SyncFolderLandingPane.getOverviewPane(this.owner).setSource(source);
    }
}
