/*
 * Maps file items, folders, links, nodes, devices and home sections to ImageSource objects, mostly
 * ResourceIcon paths chosen by runtime type, visibility, sharing state and size. Most item paths
 * end in getDefaultIcon, which dispatches on the item's type; the thumbnail-aware entry points try
 * the item's own image first and fall back to it. Every public method catches ContentException and
 * turns it into a fallback icon or null, so none of them declares it; buildIcon is the private
 * helper that passes it on to its two callers. The class has no fields of its own and reads
 * ListItem.legacyIcons, the Preferences level and the current login.
 */
package app.ui;

import java.io.File;
import java.util.Locale;

public class IconFactory
{


  public static ImageSource getItemIcon(AbstractFileItem2 item, boolean front)
  {
    // A front view asks for 32 pixels and any other view for 16, so a front item gets the large
    // thumbnail and the large default icon.
    return getIconOfSize(item, front ? 32 : 16);
  }


  /**
   * The size picks both the thumbnail image and the default icon. For example, 40 and 32 take the
   * large image, 20 and 16 take the medium one, and 8 takes the small one. The default icon has
   * only two sizes: large from 32 up and small below that.
   */
  public static ImageSource getIconOfSize(AbstractFileItem2 item, int size)
  {
    try
    {
      if(item.hasThumbnail())
      {
        // image codes 53, 52 and 51 for the large, medium and small sizes
        if(size >= 32)
          return new Thumbnail(item.getImage((byte) 53), size);
        if(size >= 16)
          return new Thumbnail(item.getImage((byte) 52), size);
        else
          return new Thumbnail(item.getImage((byte) 51), size);
      }
      else
        return getDefaultIcon(item, size >= 32);
    }
    catch(ContentException ex)
    {
      // No write access and temporary failures show the item's ordinary type icon; any other
      // failure shows a placeholder at the requested size.
      if(ex.isNoWriteAccess() || ex.isTemporary())
        return getDefaultIcon(item, size >= 32);
      else
        return new PlaceholderThumbnailIcon(size); 
    }
  }


  public static ImageSource getCountryFlag(String countryCode)
  {
    // Locale.ROOT keeps the lower-casing independent of the user's locale, so "DE" always becomes
    // "country_flags/de.png". A null code throws NullPointerException here.
    String path = "country_flags/" + countryCode.toLowerCase(Locale.ROOT) + ".png";
    return new ResourceIcon(path);
  }


  public static ImageSource getGenderAvatar(int gender)
  {
    // Zero means no avatar and returns null, so callers must handle null. One gives the male
    // image, and every other value, negatives included, gives the female image.
    if(gender == 0)
      return null;
    else if(gender == 1)
      return new ResourceIcon("user_infos/male.png");
    else
      return new ResourceIcon("user_infos/female.png");
  }
  
  
  public static ImageSource getFolderIcon(EntryNode node)
  {
    // This is the fallback path. It stays in place when a ContentException interrupts the checks,
    // or when the visibility has no case in the chosen table.
    String path = "folder/unknown_small.png";
    try
    {
      boolean sharedFolder = isSharedFolder(node);
      boolean backupFolder = sharedFolder && FolderUtils.isBackupFolder(node);
      // Backup wins over sync: a folder counts as sync only if it is shared and is not a backup
      // folder. Non-shared folders never get either suffix.
      boolean syncFolder = !backupFolder && sharedFolder && FolderUtils.isSyncFolder(node);
      
      // The three tables map visibility in the same way and differ only in suffix: B for backup, S
      // for sync, none for plain. Password-shared visibilities share an icon with their plain
      // shared forms.
      if(backupFolder)
      {
        switch(node.getVisibility())
        {
          case PUBLIC:
            path = "folder/FUB_32.png";
            break;
          case SHARED:
          case SHARED_BY_PASSWORD:
            path = "folder/FFB_32.png";
            break;
          case PRIVATE_WITH_PUBLIC_SUBS:
            path = "folder/FPUB_32.png";
            break;
          case SHARED_WITH_PUBLIC_SUBS:
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            path = "folder/FFUB_32.png";
            break;
          case PRIVATE:
            path = "folder/FPB_32.png";
            break;
          case PRIVATE_WITH_SHARED_SUBS:
            path = "folder/FPFB_32.png";
            break;
          case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
            path = "folder/FPFUB_32.png";
            break;
        }
      }
      else if(syncFolder)
      {
        switch(node.getVisibility())
        {
          case PUBLIC:
            path = "folder/FUS_32.png";
            break;
          case SHARED:
          case SHARED_BY_PASSWORD:
            path = "folder/FFS_32.png";
            break;
          case PRIVATE_WITH_PUBLIC_SUBS:
            path = "folder/FPUS_32.png";
            break;
          case SHARED_WITH_PUBLIC_SUBS:
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            path = "folder/FFUS_32.png";
            break;
          case PRIVATE:
            path = "folder/FPS_32.png";
            break;
          case PRIVATE_WITH_SHARED_SUBS:
            path = "folder/FPFS_32.png";
            break;
          case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
            path = "folder/FPFUS_32.png";
            break;
        }
      }
      else
      {
        switch(node.getVisibility())
        {
          case PUBLIC:
            path = "folder/FU_32.png";
            break;
          case SHARED:
          case SHARED_BY_PASSWORD:
            path = "folder/FF_32.png";
            break;
          case PRIVATE_WITH_PUBLIC_SUBS:
            path = "folder/FPU_32.png";
            break;
          case SHARED_WITH_PUBLIC_SUBS:
          case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            path = "folder/FFU_32.png";
            break;
          case PRIVATE:
            path = "folder/FP_32.png";
            break;
          case PRIVATE_WITH_SHARED_SUBS:
            path = "folder/FPF_32.png";
            break;
          case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
            path = "folder/FPFU_32.png";
            break;
        }
      }
    }
    catch(ContentException ex)
    {
    }
    // Reached after success and after an ContentException, so this method always returns an icon and
    // never passes that exception on.
    return new ResourceIcon(path);
  }


  public static ImageSource getRowIcon(AbstractFileItem2 item)
  {
    // The legacy mode shows thumbnails for entry nodes and returns null when there is none or a
    // ContentException occurs, so callers in that mode must accept null. The other mode always
    // returns an icon through getFolderIcon or getDefaultIcon.
    if(ListItem.legacyIcons)
    {
      try
      {
        if(item instanceof EntryNode)
          return (item.hasThumbnail()
            ? new Thumbnail(item.getImage((byte) 53))
              : null);
        else
          return getDefaultIcon(item, true);          
      }
      catch(ContentException ex)
      {
        return null;
      }
    }
    else
    {
      if(item instanceof EntryNode)
        return getFolderIcon((EntryNode) item);
      else
        return getDefaultIcon(item, true);
    }
  }


  public static ImageSource getShareOverlay(AbstractFileItem2 item)
  {
    try
    {
      // An overlay is only drawn for entry nodes outside the recycle bin whose container is a
      // StorageNode and which the session's favorites folder contains; every other case returns
      // null.
      if(!(item instanceof EntryNode)
        || item instanceof RecycleBinFolder)
      {
        return null;
      }
      else if(!(item.getContainer() instanceof StorageNode))
      {
        return null;
      }
      else if(item.getSession().getNodeSpace().getFavoritesFolder().containsItem(item))
      {
        EntryNode node = (EntryNode) item;
        // The checks run in order, so public beats shared-with-me, which beats shared. For
        // example, a node that is both public and shared gets the UO overlay.
        if(node.isPublic())
          return new ResourceIcon("folder/UO.png");
        else if(node.isSharedWithMe())
          return new ResourceIcon("folder/SWO.png");
        else if(node.isShared())
          return new ResourceIcon("folder/SFO.png");
        else
          return null;
      }
      else
        return null;
    }
    catch(ContentException ex)
    {
      return null; 
    }
  }


  public static ImageSource getBackupOverlay(AbstractFileItem2 item)
  {
    try
    {
      // Only folders that isSharedFolder accepts can get an overlay, and backup is checked before
      // sync, as in getFolderIcon.
      if(!(item instanceof EntryNode) || !isSharedFolder(item))
        return null;
      else if(FolderUtils.isBackupFolder(item))
        return new ResourceIcon("folder/Backup_overlay.png");
      else if(FolderUtils.isSyncFolder(item))
        return new ResourceIcon("folder/Sync_overlay.png");
      else
        return null;
    }
    catch(ContentException ex)
    {
      return null; 
    }
  }


  public static boolean isPremium()
  {
    try
    {
      // A missing login reads as not paid. Other failures from the session or subscription model
      // are not caught here.
      UserSession2 login = UserSession3.currentLogin();
      StorageNode user = login.getUserContext().getUser();
      return new StorageSubscriptionModel(login, user.getFolderQuota(), user).isPaid();
    }
    catch(NotLoggedInException ex)
    {
      return false;
    }
  }


  public static ImageSource getNodeIcon(FileNode3 item, boolean columns, Session2 session)
  {
    // Resource nodes use the default icon of the item they wrap, with columns used as the large
    // flag.
    if(item instanceof ResourceNode)
      return getDefaultIcon(((ResourceNode) item).getItem(), columns);
    else if(item instanceof RemoteNode)
    {
      ShareType usage;
      try
      {
        usage = item.getUsage();
      }
      catch(ContentException ex)
      {
        // If the usage can't be read, the node is shown as private instead of failing.
        usage = ShareType.PRIVATE;
      }
      if(columns)
      {
        // Column view uses large icons with no sync marker. Any usage other than SHARED or PUBLIC
        // gets the private icon.
        switch(usage)
        {
          case SHARED:
            return new ResourceIcon("folder/FF.png"); 
          case PUBLIC:
            return new ResourceIcon("folder/FU.png");
          default:
            return new ResourceIcon("folder/FP.png");
        }
      }
      else
      {
        boolean shared;
        try
        {
          // The sync marker depends on whether this node or a parent folder has a sync entry in
          // the application's folder sync manager; lookup errors count as not synced.
          shared = isSharedWithUser(item, FacadeApplication.getRootApp().getContext().getFolderSync());
        }
        catch(ContentException ex)
        {
          shared = false;
        }
        switch(usage)
        {
          case SHARED:
            return shared
              ? new ResourceIcon("folder/FFS_small.png")
                : new ResourceIcon("folder/FF_small.png");
          case PUBLIC:
            return shared
              ? new ResourceIcon("folder/FUS_small.png")
                : new ResourceIcon("folder/FU_small.png");
          default:
            return shared
              ? new ResourceIcon("folder/FPS_small.png")
                : new ResourceIcon("folder/FP_small.png");
        }
      }
    }
    else
    {
      FileName name;
      try
      {
        // For other node types the icon depends only on the path's extension; an unreadable path
        // becomes null and gets the blank-extension icon.
        name = item.getPath();
      }
      catch(ContentException ex)
      {
        name = null;
      }
      return getExtensionIcon(name, columns);
    }
  }


  /**
   * Walks up the parents: a file defers to its folder, and a folder matches if it is synced with a
   * local folder. The walk stops at the first node that is neither a RoofFile nor a RoofFolder.
   */
  private static boolean isSharedWithUser(FileNode3 item, SyncManager2 keys)
    throws ContentException
  {
    if(item instanceof RoofFile)
    {
      // Each level of nesting adds one recursive call, and a parent that is neither type ends the
      // walk with false.
      return isSharedWithUser(item.getParentFolder(), keys);
    }
    else if(item instanceof RoofFolder)
    {
      if(keys.hasSync(((RoofFolder) item).getItemKey()))
        return true;
      else
        return isSharedWithUser(item.getParentFolder(), keys); 
    }
    else
      return false;
  }


  /**
   * The type checks run in a fixed order: user, group, company, preview-capable file, recycle bin,
   * entry node, and then any other file. The first match wins. For example, an item that is both
   * an EntryNode and previewable gets the file icon.
   */
  public static ImageSource getDefaultIcon(AbstractFileItem2 item, boolean large)
  {
    if(item instanceof StorageNode)
    {
      // Large user, group and company icons come from the 86-pixel images, and small ones from the
      // 16-pixel images.
      return large
        ? new ResourceIcon("NEWSTYLE/user_86.png") 
          : new ResourceIcon("NEWSTYLE/user_16.png");
    }
    else if(item instanceof Group2)
    {
      return large
        ? new ResourceIcon("NEWSTYLE/group_86.png")
          :  new ResourceIcon("NEWSTYLE/group_16.png");
    }
    else if(item instanceof CompanyEntity)
    {
      return large
        ? new ResourceIcon("NEWSTYLE/business_86.png")
          :  new ResourceIcon("NEWSTYLE/business_16.png");
    }
    else
    {
      if(hasPreview(item))
      {
        return getFileIcon(item, large);
      }
      else if(item instanceof RecycleBinFolder)
      {
        try
        {
          // An open bin shows that it holds items. If the check fails, the bin is shown as closed.
          if(((RecycleBinFolder) item).hasChildren())
            return new ResourceIcon(large
              ? "trash/trash_open.png"
                : "trash/trash_open_small.png");
          else
            return new ResourceIcon(large
              ? "trash/trash_closed.png"
                : "trash/trash_closed_small.png");
        }
        catch(ContentException ex)
        {
          return new ResourceIcon(large
            ? "trash/trash_closed.png"
              : "trash/trash_closed_small.png");
        }
      }
      else if(item instanceof EntryNode)
      {
        try
        {
          // Only entry nodes in the session's favorites folder get the full visibility icons;
          // others get the limited unknown set further down.
          if(item.getSession().getNodeSpace().getFavoritesFolder().containsItem(item))
          {
            if(large)
            {
              // The large icons carry no backup or sync marker. A visibility with no case throws
              // InternalStateException, which the ContentException handler below does not catch
              // unless it is one.
              switch(item.getVisibility())
              {
                case PUBLIC:
                  return new ResourceIcon("folder/FU.png");
                case SHARED:
                case SHARED_BY_PASSWORD:
                  return new ResourceIcon("folder/FF.png");
                case PRIVATE_WITH_PUBLIC_SUBS:
                  return new ResourceIcon("folder/FPU.png");
                case SHARED_WITH_PUBLIC_SUBS:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                  return new ResourceIcon("folder/FFU.png");
                case PRIVATE:
                  return new ResourceIcon("folder/FP.png");
                case PRIVATE_WITH_SHARED_SUBS:
                  return new ResourceIcon("folder/FPF.png");
                case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                  return new ResourceIcon("folder/FPFU.png");
                default:
                  throw new InternalStateException();
              }
            }
            else
            {
              // The small icons add the backup or sync suffix with the same precedence as
              // getFolderIcon: backup first, then sync, and only for shared folders.
              boolean sharedFolder = isSharedFolder(item);
              boolean backupFolder = sharedFolder
                && FolderUtils.isBackupFolder(item);
              boolean syncFolder = !backupFolder && sharedFolder
                && FolderUtils.isSyncFolder(item);
              
              if(backupFolder)
              {
                switch(item.getVisibility())
                {
                  case PUBLIC:
                    return new ResourceIcon("folder/FUB_small.png");
                  case SHARED:
                  case SHARED_BY_PASSWORD:
                    return new ResourceIcon("folder/FFB_small.png");
                  case PRIVATE_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPUB_small.png");
                  case SHARED_WITH_PUBLIC_SUBS:
                  case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FFUB_small.png");
                  case PRIVATE:
                    return new ResourceIcon("folder/FPB_small.png");
                  case PRIVATE_WITH_SHARED_SUBS:
                    return new ResourceIcon("folder/FPFB_small.png");
                  case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPFUB_small.png");
                  default:
                    throw new InternalStateException();
                }
              }
              else if(syncFolder)
              {
                switch(item.getVisibility())
                {
                  case PUBLIC:
                    return new ResourceIcon("folder/FUS_small.png");
                  case SHARED:
                  case SHARED_BY_PASSWORD:
                    return new ResourceIcon("folder/FFS_small.png");
                  case PRIVATE_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPUS_small.png");
                  case SHARED_WITH_PUBLIC_SUBS:
                  case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FFUS_small.png");
                  case PRIVATE:
                    return new ResourceIcon("folder/FPS_small.png");
                  case PRIVATE_WITH_SHARED_SUBS:
                    return new ResourceIcon("folder/FPFS_small.png");
                  case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPFUS_small.png");
                  default:
                    throw new InternalStateException();
                }
              }
              else
              {
                switch(item.getVisibility())
                {
                  case PUBLIC:
                    return new ResourceIcon("folder/FU_small.png");
                  case SHARED:
                  case SHARED_BY_PASSWORD:
                    return new ResourceIcon("folder/FF_small.png");
                  case PRIVATE_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPU_small.png");
                  case SHARED_WITH_PUBLIC_SUBS:
                  case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FFU_small.png");
                  case PRIVATE:
                    return new ResourceIcon("folder/FP_small.png");
                  case PRIVATE_WITH_SHARED_SUBS:
                    return new ResourceIcon("folder/FPF_small.png");
                  case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                    return new ResourceIcon("folder/FPFU_small.png");
                  default:
                    throw new InternalStateException();
                }
              }
            }
          }
          else
          { // item is not contained in the session's parent folder
            if(large)
            {
              // Only SHARED and the three PRIVATE_WITH_* values get their own icons here. PUBLIC,
              // PRIVATE and the password-shared values all fall to the plain unknown icon.
              switch(item.getVisibility())
              {
                case SHARED:
                  return new ResourceIcon("folder/FF.png");
                case PRIVATE_WITH_PUBLIC_SUBS:
                  return new ResourceIcon("folder/unknown_U.png");
                case PRIVATE_WITH_SHARED_SUBS:
                  return new ResourceIcon("folder/unknown_F.png");
                case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                  return new ResourceIcon("folder/unknown_FU.png");
                default:
                  return new ResourceIcon("folder/unknown.png");
              }
            }
            else
            {
              switch(item.getVisibility())
              {
                case SHARED:
                  return new ResourceIcon("folder/FF_small.png");
                case PRIVATE_WITH_PUBLIC_SUBS:
                  return new ResourceIcon("folder/unknown_U_small.png");
                case PRIVATE_WITH_SHARED_SUBS:
                  return new ResourceIcon("folder/unknown_F_small.png");
                case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                  return new ResourceIcon("folder/unknown_FU_small.png");
                default:
                  return new ResourceIcon("folder/unknown_small.png");
              }
            }
          }
        }
        catch(ContentException ex)
        {
          // Any ContentException in the entry-node branch, including the favorites lookup, gives
          // the unknown folder icon at the requested size.
          return large
            ? new ResourceIcon("folder/unknown.png")
              : new ResourceIcon("folder/unknown_small.png");
        }
      }
      else
        return getFileIcon(item, large);
    }
  }


  /**
   * True when the container is a group or the item is stored under the user's own group; this
   * does not throw ContentException.
   */
  private static boolean isSharedFolder(AbstractFileItem2 item)
  {
    // The group check comes first; ownership by the current user is only asked when the container
    // is not a group.
    Container container = item.getContainer();
    return container instanceof Group2
      || item.isOwnedByCurrentUser();
  }


  /**
   * Answers true only when the Preferences level is 1, the settings are ready, the item is a
   * FolderItem2 and its name has an extension. Only then is the image lookup service asked. Any
   * exception from these steps yields false.
   */
  public static boolean hasPreview(AbstractFileItem2 item)
  {
    try
    { 
      Preferences prefs = FacadeApplication.getService(Preferences.class);
      boolean result = prefs.getLevel() == 1 &&
      FacadeApplication.getSettings().isReady() && 
      item instanceof FolderItem2 &&
      item.getNameInfo().hasExtension();
      
      if (!result)
        return false;
      
      // The lookup takes a file path, so a temporary file named after the item is created to carry
      // the name and extension. It is deleted in the finally block whatever the lookup returns.
      File file = SettingsHolder.getInstance().getSettings().createTempFile("FSI", item.getNameInfo().getName());
      try
      {
        return FacadeApplication.getService(ImageLookup.class).isAvailable(file.getAbsolutePath());
      }
      finally
      {
        file.delete();
      }
      
    }
    catch(Exception e)
    {
      return false;
    }
  }


  private static ImageSource getFileIcon(AbstractFileItem2 item, boolean large)
  {
    try
    {
      // An unreadable name gives the blank-extension icon instead of an exception.
      return getExtensionIcon(item.getNameInfo(), large);
    }
    catch(ContentException ex)
    {
      return getExtensionIcon((FileName) null, large);
    }
  }


  private static ImageSource getExtensionIcon(FileName item, boolean large)
  {
    // A null name uses an empty extension, so the file icon classes always get a non-null string.
    if(item != null)
      return large
        ? new LargeFileIcon(item.getExtension())
          : new SmallFileIcon(item.getExtension());
    else
      return large ? new LargeFileIcon("") : new SmallFileIcon(""); 
  }


  public static ImageSource getViewIcon(AbstractLink link)
  {
    // The item stays null if resolve throws, so the handler below can tell a failed resolve from a
    // failed icon build on a resolved item.
    AbstractFileItem2 item = null;
    try
    {
      item = link.resolve();
      return buildIcon(item);
    }
    catch(ContentException ex)
    {
      // A resolved entry node whose icon failed gets the unknown folder icon. A failed resolve, or
      // a failure on a non-folder, gets a large file icon with the extension "xxx".
      if(item instanceof EntryNode)
        return new ResourceIcon("folder/unknown.png");
      else
        return new LargeFileIcon("xxx");
    }
  }


  public static ImageSource getIconSafe(AbstractFileItem2 item)
  {
    try
    {
      // Uses the same fallback as getViewIcon, except that non-folders get an empty extension
      // instead of "xxx".
      return buildIcon(item);
    }
    catch(ContentException ex)
    {
      if(item instanceof EntryNode)
        return new ResourceIcon("folder/unknown.png");
      else
        return new LargeFileIcon("");
    }
  }


  private static ImageSource buildIcon(AbstractFileItem2 item)
    throws ContentException
  {
    // A ContentException from hasThumbnail is not caught here and goes to the caller. Only a
    // failure to read the image itself is handled locally.
    if(item.hasThumbnail())
    {
      try
      {
        return new Thumbnail(item.getImage((byte) 53));
      }
      catch(ContentException ex)
      {
        // The failure cases match getIconOfSize: no write access and temporary failures give the
        // default icon, and any other failure gives a 96-pixel placeholder.
        if(ex.isNoWriteAccess() || ex.isTemporary() )
          return getDefaultIcon(item, true);
        else
          return new PlaceholderThumbnailIcon(96);
      }
    }
    else
    {
      return getDefaultIcon(item, true);
    }
  }


  public static ImageSource getFilledStar()
  {
    return new ResourceIcon("NEWSTYLE/star_filled_16.png");
  }  

  
  public static ImageSource getStarIcon(boolean filled)
  {
    Preferences prefs = FacadeApplication.getService(Preferences.class);
    // Level 0 uses the wider 28x16 star images; any other level uses the square 16-pixel ones.
    if(prefs.getLevel() == 0)
    {
      if(filled)
        return new ResourceIcon("NEWSTYLE/star_filled_28x16.png");
      else
        return new ResourceIcon("NEWSTYLE/star_empty_28x16.png");
    }
    else
    {
      if(filled)
        return new ResourceIcon("NEWSTYLE/star_filled_16.png");
      else
        return new ResourceIcon("NEWSTYLE/star_empty_16.png");
    }
  }


  public static ImageSource getSmallStarIcon(boolean filled)
  {
    if(filled)
      return new ResourceIcon("NEWSTYLE/star_filled_16.png");
    else
      return new ResourceIcon("NEWSTYLE/star_empty_16.png");      
  }


  public static ImageSource getDeviceIcon(String model, int width, boolean active)
  {
    // Only widths 16, 32 and 72 are supported, and any other width throws
    // IllegalArgumentException. Model names are compared by calling equals on the literals, so a
    // null model falls through to the generic device icon.
    switch(width)
    {
      case 16:
        if("2bignetwork2r".equals(model))
          return new ResourceIcon("devices/2big_16.png");
        else if("5bigpronas".equals(model))
          return new ResourceIcon("devices/5big_16.png");
        else if("familibox".equals(model))
          return new ResourceIcon("devices/familibox_16.png");
        else if("maxibox".equals(model))
          return new ResourceIcon("NEWSTYLE/device_16.png");
        else if("8big".equals(model))
          return new ResourceIcon("devices/8big_16.png");        
        else if("charger".equals(model))
          return new ResourceIcon("devices/charger_16.png");
        else
          if(active)
            return new ResourceIcon("NEWSTYLE/device_16.png");
          else
            return new ResourceIcon("NEWSTYLE/device_16.png");
      case 32:
        if("2bignetwork2r".equals(model))
          return new ResourceIcon("devices/2big_32.png");
        else if("5bigpronas".equals(model))
          return new ResourceIcon("devices/5big_32.png");
        else if("familibox".equals(model))
          return new ResourceIcon("devices/familibox_32.png");
        else if("8big".equals(model))
          return new ResourceIcon("devices/8big_32.png");        
        else if("charger".equals(model))
          return new ResourceIcon("devices/charger_32.png");
        else
          if(active)
            return new ResourceIcon("NEWSTYLE/device_32.png");
          else
            return new ResourceIcon("NEWSTYLE/device_light_32.png");
      case 72:
        if("2bignetwork2r".equals(model))
          return new ResourceIcon("devices/2big_96x72.png");
        else if("5bigpronas".equals(model))
          return new ResourceIcon("devices/5big_96x72.png");
        else if("familibox".equals(model))
          return new ResourceIcon("devices/familibox_96x72.png");
        else if("maxibox".equals(model))
          return new ResourceIcon("NEWSTYLE/device_85.png");
        else if("8big".equals(model))
          return new ResourceIcon("devices/8big_96x72.png");        
        else if("charger".equals(model))
          return new ResourceIcon("devices/charger_96x72.png");
        else
          if(active)
            return new ResourceIcon("NEWSTYLE/device_85.png");
          else
            return new ResourceIcon("NEWSTYLE/device_light_85.png");
      default:
        throw  new IllegalArgumentException("device images with width " + width + " not available");
    }
  }


  public static ImageSource getInformationIcon()
  {
    return new ResourceIcon("dialog/information.png");      
  }


  public static ImageSource getCogIcon()
  {
    return new ResourceIcon("NEWSTYLE/cog_16.png");
  }
  
 
  public static ImageSource getWhiteCogIcon()
  {
    return new ResourceIcon("NEWSTYLE/cog_white_16.png");
  }
  
  
  public static ImageSource getUserIcon()
  { 
    return new ResourceIcon("NEWSTYLE/user_16.png");
  }
 
  
  public static ImageSource getWhiteUserIcon()
  {
    return new ResourceIcon("NEWSTYLE/user_white_16.png");
  }
  

  public static ImageSource getPlusIcon()
  { 
    return new ResourceIcon("NEWSTYLE/plus_16.png");
  }


  public static ImageSource getCrossIcon()
  {
    return new ResourceIcon("NEWSTYLE/cross_16.png");
  }


  public static ImageSource getPencilIcon()
  {
    return new ResourceIcon("NEWSTYLE/pencil_16.png");
  }
  
 
  public static ImageSource getPrivateFolderIcon()
  {
    return new ResourceIcon("folder/FP.png");
  }  
  
  
  public static ImageSource getPublicFolderIcon()
  { 
    return new ResourceIcon("folder/FU.png");
  }
 
  
  public static ImageSource getSharedFolderIcon()
  { 
    return new ResourceIcon("folder/FF.png");
  }
 

  public static ImageSource getCrownIcon()
  {
    return new ResourceIcon("NEWSTYLE/crown_16.png");
  }


  public static ImageSource getCommentIcon(boolean unread)
  {
    if(unread)
      return new ResourceIcon("misc/Fz_Comment_new.png");
    else
      return new ResourceIcon("misc/Fz_Comment.png");
  }


  public static ImageSource getSectionIcon(HomeSection section)
  {
    // A section with no case throws LinkedRuntimeException, and a null section throws
    // NullPointerException from the enum switch.
    switch(section)
    {
      case MY_CONTACTS:
        return new ResourceIcon("NEWSTYLE/user_16.png");
      case MY_GROUPS:
        return new ResourceIcon("NEWSTYLE/group_16.png");
      case MY_FILES:
        return new ResourceIcon("NEWSTYLE/cloud_16.png");
      case MY_NEWS:
        return new ResourceIcon("NEWSTYLE/ribbon_16.png");
      case MY_COMPANIES:
        return new ResourceIcon("NEWSTYLE/business_16.png");
      case MY_ROOF_DEVICES:
        return new ResourceIcon("NEWSTYLE/device_16.png");
      default:
        throw new LinkedRuntimeException();
    }
  }

}
