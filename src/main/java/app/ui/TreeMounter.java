/*
 * Task that, when started, mounts an item tree at the last element of DEVICES_PATH, with a
 * TreeNodeSource that reads through this mounter's session.
 */
package app.ui;

class TreeMounter implements TreeMountTask
    {
    final DirectAccessService treeHost;
    final ItemKey session;

    TreeMounter(ItemKey session, DirectAccessService treeHost)
        {
        this.session = session;
        this.treeHost = treeHost;
        }

    @Override
    public void onStart()
        {
        this.treeHost.getService().mountItemTree(NasDevice.DEVICES_PATH.getLast(), new TreeNodeSource(this));
        }
    }
