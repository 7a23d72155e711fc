/*
 * Supplies a mounted tree's contents from the session's device registry. Files and folders both
 * come from the same getDevices call, so each device is listed as both.
 */
package app.ui;

import java.util.List;

class TreeNodeSource implements ListSource
    {
    /**
     * The mounter is kept only to reach its session on each call, so the lists are fetched fresh
     * every time.
     */
    final TreeMounter mounter;

    TreeNodeSource(TreeMounter mounter)
        {
        this.mounter = mounter;
        }

    @Override
    public List<? extends Item> getFiles()
        {
        return this.mounter.session.getDeviceService().getRegistry().getDevices();
        }

    @Override
    public List<? extends Node3> getFolders()
        {
        return this.mounter.session.getDeviceService().getRegistry().getDevices();
        }
    }
