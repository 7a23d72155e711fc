/*
 * Holds a pending thumbnail choice for the host's account and applies it when save is called.
 * chooseThumbnail opens a prompt, blocks until it closes, and records either a chosen source or
 * the default icon, updating the host's pending preview. save then attaches the default marker, an
 * existing preview link, or three image files. Errors during save go to the host as pending errors
 * instead of being thrown.
 */
package app.ui;

import java.io.IOException;

public class ThumbnailEditor
{
  // Fields...

  private ProfilePicFacade host;
  
  private ThumbnailSource selectedSource;
  
  /**
   * Changed only through setModified; choosing or saving a thumbnail leaves it as it is.
   */
  private boolean modified = false;
  
  private boolean usingDefault = false;

  // Constructor...
  
  public ThumbnailEditor(ProfilePicFacade host)
  {
    this.host = host;
  }
  
  // Methods...
  
  public void save()
  {
    // The default choice is checked first, so it wins over any source still kept from an earlier
    // choice.
    if (this.usingDefault)
    {
      try {
        this.host.getAccount().createAttachOperation((byte[][]) null, new byte[] { 54, 53, 51 });
      }
      catch (ContentException e) {
        this.host.setPendingError(new UserException(e));  
      }
    }
    else if (this.selectedSource != null)
    {
      try {
        Link3 itemInfo = this.selectedSource.getItemInfo();
  
        // A source without item info uploads its large, normal and tiny files. Otherwise the
        // existing preview link is attached.
        if (itemInfo == null)
          this.host.getAccount().attachImageFiles(this.selectedSource.getLargeFile(), this.selectedSource.getFile(), this.selectedSource.getTinyFile());
        else
          this.host.getAccount().attachPreview(itemInfo);
      }
      catch (ContentException e) {
        this.host.setPendingError(new UserException(e));
      }
      catch (IOException e) {
        this.host.setPendingError(new UserException(Messages.getString("Error.ThumbnailEditor.3"), e));
      }
    }
  }
  
  public void chooseThumbnail () 
  {
    AbstractFileItem2 item;
    try {
      item = this.host.getAccount();
      
      PromptRequest prompt = new PromptRequest(this.host.getSettings(), item.getKind());
      FacadeApplication.getRootApp().openPrompt(this.host.getParentControl().getShell(), prompt);
      
      ((BaseDialog<?>) prompt.getListener()).waitForClose();
      // When no icon is selected, the earlier choice stays. IoFailureException2 and
      // ContentException are ignored and also keep the earlier choice.
      if (prompt.isIconSelected())
      {
        ThumbnailSource icon = prompt.getSelectedIcon();
        if (icon == null)
        {
          // Set to use blank thumbnail on save.
          resetThumbnail();
        }
        else
        {
          this.selectedSource = icon;
          this.host.setPendingImage(icon.getPreviewSource());
          // Choosing a real icon clears the default flag, so save uses this source.
          this.usingDefault = false;
        }
      }
    }
    catch (IoFailureException2 | ContentException e1) { }
  }

  /**
   * Shows the account's default icon as the pending preview. selectedSource is kept, but save
   * ignores it while usingDefault is true.
   */
  private void resetThumbnail()
  {
    StorageNode node = this.host.getAccount();
    
    this.host.setPendingImage(IconFactory.getDefaultIcon(node, true));
    this.usingDefault = true;
  }

  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  public boolean isModified()
  {
    return this.modified;
  }
}
