/*
 * Exports the current user's node, plus every contact and group link of an accepted element type,
 * into one chosen local folder. performAction shows the sync dialog with no source name. After the
 * user confirms, it exports the user directly and submits one DumpAllTask per matching link
 * through the workbench's user data. Each task reports failures back through reportError.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DumpAllAction extends DumpStartAction {
    public DumpAllAction() {
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.configure(context, Messages.getString("DumpAllAction.name"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        // Collects the contacts' and the groups' links before the dialog opens.
        ArrayList serverList = new ArrayList();
        serverList.addAll(this.getSession().getNodeSpace().getContactKeys());
        serverList.addAll(this.getSession().getNodeSpace().getGroups(true));
        DumpLanladexFolderFacade options = new DumpLanladexFolderFacade();
        options.setSourceName((String)null);
        if (FacadeApplication.getRootApp().showSyncDialog(this.getShell(), options)) {
            StorageNode node = this.getSession().getUser();
            this.exportTo(options.getLocalPath() + File.separatorChar + node.getNameString(), node.getKey());

            // Links whose raw key matches none of ElementTypes.FIVE_TYPES are skipped without
            // notice.
            for(AbstractLink currentServer: (List<AbstractLink>) serverList) {
                if (currentServer.getRawKey().matchesAnyType(ElementTypes.FIVE_TYPES)) {
                    this.getWorkbench().getUserData().submit(new DumpAllTask(this, currentServer, options));
                }
            }
        }
    }

    /**
     * Package-private so that DumpAllTask can wrap a failure, with the link's text, into a
     * UserException.
     */
    void reportError(Exception e, String link) {
        this.reportError(new UserException(Messages.getString("DumpAllAction.error", link), e));
    }

    @Override
    protected boolean checkEnabled() {
        return true;
    }
}
