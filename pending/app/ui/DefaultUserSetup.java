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
        // No folders are created when the test flag is set.
        if (!BuildFlags.isTestFlagSet())
        {
        try {
            // Membership and children are refreshed first so the folders are created under the
            // current root.
            groupModel.refreshMembership(0);
            StorageNode root=groupModel.getStorageNode();
            root.refreshChildren(0);
            root.createFolder(Translator.getString("DefaultUser.photos"));
            root.createFolder(Translator.getString("DefaultUser.videos"));
            root.createFolder(Translator.getString("DefaultUser.music"));
            root.createFolder(Translator.getString("DefaultUser.documents"));
        } catch (ItemException2 i) {
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (FacadeException jz) {
            FacadeApplication.getRootApp().report(new FeedbackException(Translator.getString("Error.DefaultUser.fail"), jz));
        }catch (InvalidFileNameException i) {
            FacadeApplication.getRootApp().report(new FeedbackException(Translator.getString("Error.DefaultUser.fail"), i));
        }
        }
    }
}
