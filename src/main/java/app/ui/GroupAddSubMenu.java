/*
 * Dynamic "add" submenu whose entries are built fresh on each loadItems call. NoOpAction entries
 * divide the entries into blocks: folder creation; backup and synchronization; private and public
 * groups; business group and company; and device adding, which appears only when devices are
 * enabled. Every entry is bound to the parent context and to this menu's selection source.
 * bindContext just forwards to configure.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GroupAddSubMenu extends MenuCommandModel {
    public GroupAddSubMenu() {
    }

    @Override
    public MenuCommandModel configure(BrowserContext context, ViewContext view) {
        return super.configure(context, ActionIdentifiers.ADD_MENU, view);
    }

    @Override
    public List<MenuAction> loadItems() {
        ArrayList list = new ArrayList();
        list.add(new CreateFolderAction().configure(this.getParentContext(), ActionIdentifiers.CREATE_FOLDER, this.getSelectionSource()));
        list.add(new NoOpAction());
        list.add(new BackupAction().init(this.getParentContext(), ActionIdentifiers.BACKUP, this.getSelectionSource()));
        list.add(new AddSynchronizationAction().init(this.getParentContext(), ActionIdentifiers.ADD_SYNCHRONIZATION, this.getSelectionSource()));
        list.add(new NoOpAction());
        list.add(new GroupListAction().init(this.getParentContext(), Messages.getString("AddSubMenu.PrivateGroup"), this.getSelectionSource()));
        list.add(new GroupDetailsAction().init(this.getParentContext(), Messages.getString("AddSubMenu.PublicGroup"), this.getSelectionSource()));
        list.add(new NoOpAction());
        list.add(new AdminGroupAction().init(this.getParentContext(), Messages.getString("AddSubMenu.BusinessGroup"), this.getSelectionSource()));
        list.add(new CompanyMenuItem().init(this.getParentContext(), Messages.getString("AddSubMenu.Company"), this.getSelectionSource()));
        // The device block, with its NoOpAction divider, is appended only when devices are
        // enabled. Otherwise the list ends with the company entry.
        if (FacadeApplication.isDevicesEnabled()) {
            list.add(new NoOpAction());
            list.add(new AddDeviceAction().init(this.getParentContext(), ActionIdentifiers.ADD_DEVICE, this.getSelectionSource()));
        }

        return list;
    }

    @Override
    public boolean isDynamic() {
        return true;
    }

    @Override
    public MenuAction bindContext(BrowserContext context, ViewContext view) {
        return this.configure(context, view);
    }
}
