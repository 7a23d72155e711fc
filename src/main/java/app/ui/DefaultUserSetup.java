/*
 * Runnable that creates four starter folders in a user's storage root, named from localized
 * messages. It does nothing when the build's test flag is set. It first waits for the group model
 * to load and refreshes the root's children before creating any folder.
 */
package app.ui;

/**
 * Class that provisions up the default folders of a user
 */
class DefaultUserSetup implements Runnable {

    final LoginFacade loginFacade;
    final GroupModel groupModel;

    DefaultUserSetup(LoginFacade loginFacade, GroupModel model) {
        this.loginFacade = loginFacade;
        groupModel=model;
    }

    @Override
    public void run() {
        if (!BuildFlags.isTestFlagSet())
        {
        try {
            groupModel.awaitLoaded(0);
            StorageNode root=groupModel.getStorageNode();
            root.refreshChildren(0);
            root.createFolder(Messages.getString("DefaultUser.photos"));
            root.createFolder(Messages.getString("DefaultUser.videos"));
            root.createFolder(Messages.getString("DefaultUser.music"));
            root.createFolder(Messages.getString("DefaultUser.documents"));
        } catch (ContentException i) {
        } catch (ServiceException jz) {
            // Service and file-name failures are reported to the user as the same localized error.
            // A ContentException, caught just above, ends the run without a report.
            FacadeApplication.getRootApp().reportError(new UserException(Messages.getString("Error.DefaultUser.fail"), jz));
        }catch (InvalidFileNameException i) {
            FacadeApplication.getRootApp().reportError(new UserException(Messages.getString("Error.DefaultUser.fail"), i));
        }
        }
    }
}
