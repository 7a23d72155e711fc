/*
 * Exports the selected container nodes into local folders. performAction labels the sync dialog
 * with the joined node locations. It then creates one subfolder per ContainerNode, named after its
 * display name, and submits a TaskRunner from the node's owner and element key pair to that path.
 * checkEnabled renames the action for a single selection. It allows the action only when every
 * node is a container of an accepted element type. DumpAllAction reuses exportTo.
 */
package app.ui;

import java.io.File;
import java.util.List;

public class DumpStartAction extends MenuSubmenuModel {
    public DumpStartAction() {
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return super.configure(context, Messages.getString("DumpStartAction.defaultName"), view);
    }

    @Override
    protected void performAction(FileSelection selection, int flags) {
        List<FileNode3> nodes = selection.getNodes();
        // An empty selection does nothing and shows no dialog.
        if (nodes.size() > 0) {
            DumpLanladexFolderFacade options = new DumpLanladexFolderFacade();
            options.setSourceName(this.joinNames(nodes));

            if (FacadeApplication.getRootApp().showSyncDialog(this.getShell(), options)) {
                for(FileNode3 node: nodes) {
                    if (node instanceof ContainerNode) {
                        String destination = options.getLocalPath() + File.separatorChar + node.getDisplayName(true);
                        ContainerNode containerNode = (ContainerNode)node;
                        this.exportTo(destination, new KeyPair(containerNode.getLocation2().getOwner(), containerNode.getLocation2().getElement()));
                    }
                }
            }
        }

    }

    /**
     * Builds the dialog label. A single node gives its location alone, and several are joined with
     * commas and the localized word for "and". For example, x, y and z: i=0 appends x, i=1 appends
     * ", y", and i=2 appends " and z", giving "x, y and z".
     */
    private String joinNames(List<FileNode3> nodes) {
        if (nodes.size() == 1) {
            return nodes.get(0).getLocation();
        }
        StringBuilder buffer;
        if (nodes.size() > 1) {
            buffer = new StringBuilder();
            for(int i = 0; i < nodes.size(); ++i) {
                if (i == nodes.size() - 1) {
                    buffer.append(" ");
                    buffer.append(Messages.getString("StringUtil.and"));
                    buffer.append(" ");
                } else if (i != 0) {
                    buffer.append(", ");
                }
                buffer.append(nodes.get(i).getLocation());
            }
            return buffer.toString();
        }
        // Reached only with an empty list, which returns the list's own text.
        return nodes.toString();
    }

    /**
     * Creates the destination folder if it is absent. It then submits a TaskRunner pairing an
     * access rule for key with a LocalPath on this host, using the parent host's session.
     */
    protected void exportTo(String path, KeyPair key) {
        File localFile = new File(path);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }

        AppContext2 appContext = ClientApplication.currentContext().getApp();
        LocalPath target = new LocalPath(appContext.getHostInfo(), appContext.getLocalHostName(), path);
        LanladexAccessRule source = new LanladexAccessRule(key);
        Session2 connection = this.getParentContext().getHost().getSession();
        this.getWorkbench().getUserData().submit(new TaskRunner(this, connection, source, target));
    }

    @Override
    protected boolean checkEnabled() {
        List<FileNode3> nodes = this.getSelection().getNodes();
        if (nodes.size() == 1) {
            FileNode3 node = nodes.get(0);
            String displayName = node.getDisplayName(true);
            // A blank display name falls back to the default label.
            this.setName(displayName.isEmpty() ? Messages.getString("DumpStartAction.defaultName") : Messages.getString("DumpStartAction.name", new Object[]{displayName}));
        } else {
            this.setName(Messages.getString("DumpStartAction.defaultName"));
        }
        // An empty selection passes this loop, so the action is enabled.
        for(FileNode3 node: nodes) {
            if (node instanceof ContainerNode) {
                ElementKey element = ((ContainerNode)node).getLocation2().getElement();
                // Rejects an element outside FIVE_TYPES. It also rejects an element of type eleven
                // that is not the current user's own key.
                if (!element.matchesAnyType(ElementTypes.FIVE_TYPES) || element.isTypeEleven() && !element.equals(this.getSession().getUser().getRawKey())) {
                    return false;
                }
            } else
                return false;
        }
        return true;
    }
}
