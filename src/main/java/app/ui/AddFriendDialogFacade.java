/*
 * Backs the add-friend dialog. It holds the node to befriend, supplies the title, header and
 * default message text, builds icon images on demand and sends the request. The dialog calls
 * sendRequest with the user's text, and sendRequest wires an AddFriendCallback that reports
 * success or failure. Most load methods cache their ImageRef in a field so repeated calls reuse
 * one image. disposeIcons releases all cached images and clears the fields, so a later load builds
 * a fresh one.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class AddFriendDialogFacade extends DialogBase {
   private String displayName;
   private StorageNode friend;
   private ImageSource iconByName;
   private ImageSource iconByIndex;
   private ImageSource iconDefault;
   private ImageSource iconForFriend;
   private ImageRef nameImage;
   private ImageRef indexImage;
   private ImageRef defaultImage;
   private ImageRef friendImage;
   private ImageRef avatarImage;
   BrowserContext session;

   /**
    * Empty-folder nodes cannot be befriended and are rejected with an ContentException.
    */
   public AddFriendDialogFacade(BrowserContext session, StorageNode friend) throws ContentException {
      // The footer gets its two labels before the friend is checked. The display name is read once
      // here and reused by getHeader.
      super(new Footer(Messages.getString("AddFriendDialogFacade.2"), Messages.getString("AddFriendDialogFacade.3")));
      this.session = session;
      if (friend.isEmptyFolder()) {
         throw new ContentException();
      }
      this.displayName = friend.getDisplayName();
      this.friend = friend;
   }

   /**
    * The flag source is looked up on every call, but only the first non-null result is turned into
    * an image. Later calls return that cached image even when s differs, until disposeIcons clears
    * it.
    */
   public Image loadIconByName(String s) {
      iconByName = IconFactory.getCountryFlag(s);
      if (iconByName == null) {
         return null;
      }
      if (nameImage == null) {
         nameImage = iconByName.obtain();
      }
      return nameImage.getImage();
   }

   /**
    * Caches the same way as loadIconByName. A null source returns null and leaves any cached image
    * untouched.
    */
   public Image loadFriendIcon() {
      iconForFriend = IconFactory.getItemIcon(friend, false);
      if (iconForFriend == null) {
         return null;
      }
      if (friendImage == null) {
         friendImage = iconForFriend.obtain();
      }
      return friendImage.getImage();
   }

   public Image loadIconByIndex(int i) {
      iconByIndex = IconFactory.getGenderAvatar(i);
      if (iconByIndex == null) {
         return null;
      }
      if (indexImage == null) {
         indexImage = iconByIndex.obtain();
      }
      return indexImage.getImage();
   }

   public Image loadDefaultIcon() {
      iconDefault = IconFactory.getInformationIcon();
      if (iconDefault == null) {
         return null;
      }
      if (defaultImage == null) {
         defaultImage = iconDefault.obtain();
      }
      return defaultImage.getImage();
   }

   public StorageNode getFriend() {
      return friend;
   }

   /**
    * Null or empty text falls back to getDefaultText. The callback's shell is the parent of the
    * dialog's own shell, so the success message is attached to the window that owns the dialog. A
    * ContentException while reading names or sending becomes a UserException with a localized
    * message; the outcome otherwise arrives through AddFriendCallback.onError.
    */
   public void sendRequest(String s) throws UserException {
      String text = (s != null && s.length() != 0) ? s : getDefaultText();
      try {
         String displayName = friend.getDisplayName();
         String nameString = friend.getNameString();
         Shell parent = (Shell) getListener().getControl().getShell().getParent();
         friend.requestFriendship(new AddFriendCallback(this, parent, displayName, nameString), text);
      } catch (ContentException e) {
         throw new UserException(Messages.getString("Error.AddFriendDialogFacade.10"), e);
      }
   }

   @Override
   public ActionItem getHeader() {
      return new ActionItem(getFriendDisplayName(), Messages.getString("AddFriendDialogFacade.sendrequest", getFriendDisplayName()) + "\n" + Messages.getString("InviteToGroupDialogFacade.TextLimitation"));
   }

   @Override
   public String getTitle() {
      return Messages.getString("AddFriendDialogFacade.6");
   }

   private String getFriendDisplayName() {
      return displayName;
   }

   /**
    * Returns an empty string when the name can't be read, and sendRequest would then send that
    * empty text.
    */
   public String getDefaultText() {
      try {
         String displayName = friend.getDisplayName();
         return Messages.getString("AddFriendDialogFacade.DefaultText", displayName);
      } catch (ContentException e) {
         return "";
      }
   }

   /**
    * Unlike the other loaders, this one obtains a new image on every call and replaces avatarImage
    * instead of reusing it.
    */
   public Image loadFriendAvatar() {
     avatarImage = IconFactory.getIconSafe(friend).obtain();
     return avatarImage.getImage();
   }

   /**
    * Each cached image is disposed and set to null, so a second call does nothing and a later load
    * obtains a new image.
    */
   @Override
   public void disposeIcons() {
      super.disposeIcons();
      if (nameImage != null) {
         nameImage.dispose();
         nameImage = null;
      }
      if (indexImage != null) {
         indexImage.dispose();
         indexImage = null;
      }
      if (defaultImage != null) {
         defaultImage.dispose();
         defaultImage = null;
      }
      if (friendImage != null) {
         friendImage.dispose();
         friendImage = null;
      }
      if (avatarImage != null) {
         avatarImage.dispose();
         avatarImage = null;
      }
   }

   /**
    * An interrupt while the launcher is shown is swallowed, and the method just returns.
    */
   public void showDialog() {
     try {
       new BrowserLauncher(session.getHost(), getFriend()).show(true);
     } catch(InterruptedException ie) {
       //no op
     }
   }
}
