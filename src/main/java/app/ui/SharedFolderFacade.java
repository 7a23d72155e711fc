/*
 * Gives the user-management screen access to user entries backed by a users configuration store
 * and a NAS session. Edits, adds, permission checks and removal go to the store. Share lookups and
 * access counts go to remote interfaces, and each of these calls waits up to 30000 ms. Timeouts
 * and RoofException are wrapped in UserException, which @SneakyThrows lets the annotated methods
 * throw without declaring it.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.UserAccessThrough;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;

import lombok.SneakyThrows;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SharedFolderFacade extends CredentialTask {

    protected SharedFolderFacade(UserSession2 _session, NasDevice _device, UsersConfigurationPageFacade _store) {
        super(_session, _device, _store);
    }

    @Override
    public EditSimpleUserFacade openItem(UserEntry sharedFolder) {
        return new EditSimpleUserFacade(context, sharedFolder, session, true, store);
    }

    public AddUserFacade createAddUserFacade() {
        return new AddUserFacade(store);
    }

    /**
     * Loads the related {@link Share} object for the given {@link UserEntry}, unless the entry was just invited or added.
     * @param userEntry the entry to load the share for
     * @throws UserException on error
     */
    @SneakyThrows
    public void loadShare(final UserEntry userEntry) {
        // Invited or added entries are skipped and keep whatever share they already had.
        if (userEntry.getState() == UserChangeType.INVITED || userEntry.getState() == UserChangeType.ADDED) {
            return;
        }

        try {
            // The share is looked up by the entry's email.
            final Share share = session.getInterface(ISharingInterface.class).get_share_by_name_async(userEntry.getEmail())
                    .checkedGet(30000L, TimeUnit.MILLISECONDS);
            // If no share has that name, ShareNotFoundException skips setShare, and the entry's
            // share stays unchanged instead of an error being raised.
            userEntry.setShare(share);
        } catch (ShareNotFoundException e) {
            // can be ignored
        } catch (TimeoutException e) {
            throw new UserException(e);
        } catch (RoofException e) {
            throw new UserException(e);
        }
    }

    @SneakyThrows
    public boolean isSoleUserAccess(UserEntry userEntry) {
        try {
            final Share share = userEntry.getShare();
            // True only for a non-public share used by exactly one user who is this entry: the
            // count must be 1, the list must hold one access, and that access's user id must equal
            // the entry's id. A missing share or any public access gives false.
            if (share != null && share.getPublic_access() == Access.NONE) {
                final ISharesAccessManagementInterface accessManagement = session.getInterface(ISharesAccessManagementInterface.class);
                // The count is asked first, so the list is fetched only when it can hold a single
                // user.
                final Integer userCount = accessManagement.nb_users_accessing_with_any_mapping_async(share.getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
                if (userCount == 1) {
                    final ListInfo listInfo = LazyUserManagement.createDefaultListInfo();
                    final List<UserAccessThrough> userAccesses = accessManagement.list_users_accessing_with_any_mapping_async(share.getId(), listInfo)
                            .checkedGet(30000L, TimeUnit.MILLISECONDS);
                    if (userAccesses.size() == 1 && userAccesses.get(0).getUser().getId() == userEntry.getId()) {
                        return true;
                    }
                }
            }
        } catch (TimeoutException e) {
            throw new UserException(e);
        } catch (RoofException e) {
            throw new UserException(e);
        }
        return false;
    }

    public boolean canAddMore() {
        return store.canAddMore();
    }

    @SneakyThrows
    public boolean canEdit(UserEntry userEntry) {
        return store.canEdit(userEntry);
    }

    @SneakyThrows
    public boolean canDelete(UserEntry userEntry) {
        return store.canRemove(userEntry);
    }

    /** True when the entry is an admin and no other remaining entry is one. */
    @SneakyThrows
    public boolean isLastAdmin(UserEntry userEntry) {
        if (!userEntry.isAdmin()) {
            return false;
        }
        for (UserEntry other : store.getUsers()) {
            // The identity comparison skips the entry itself, and deleted entries do not count:
            // with admins A and B where B is marked DELETED, A is the last admin.
            if (other != userEntry && other.getState() != UserChangeType.DELETED && other.isAdmin()) {
                return false;
            }
        }
        return true;
    }

    public void deleteUser(UserEntry userEntry) throws UserException {
        store.removeUser(userEntry);
    }

}
