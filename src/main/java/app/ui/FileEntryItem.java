/*
 * Download list row for one entry read from an archive. The name and size come from the
 * ArchiveEntryReader, progress comes from a ProgressTracker, and the icon is a small file-type
 * image picked by the name's extension. getImage creates the image reference lazily, and dispose
 * releases it.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FileEntryItem extends DownloadItem
{
  private ImageRef icon;
  private ImageSource fileType;
  private ArchiveEntryReader fileInfo;
  private ProgressTracker fileSource;

  public FileEntryItem(ItemKey key, ViewHost host, ProgressTracker tracker, ArchiveEntryReader entryReader)
  {
    super(key, host, entryReader.getArchive());
    this.fileSource = tracker;
    this.fileInfo = entryReader;
    try
    {
      this.fileType = new SmallFileIcon(FileName.createChecked(entryReader.getName()).getExtension());
    }
    catch (InvalidFileNameException e)
    {
      // A name that fails validation falls back to the icon for an empty extension instead of
      // failing the row.
      this.fileType = new SmallFileIcon("");
    }
  }

  @Override
  public File getFile()
  {
    String path = this.fileInfo.getEntryPath();
    // When the entry has no path, the row falls back to the parent item's file.
    return path == null ? super.getFile() : new File(path);
  }

  @Override
  protected Image getImage()
  {
    // Each call stores the returned reference, and dispose releases whichever one was assigned
    // last.
    this.icon = ImageRef.replaceRef(this.icon, this.fileType);
    return this.icon.getImage();
  }

  @Override
  public void dispose()
  {
    super.dispose();
    if (this.icon != null)
      this.icon.dispose();
  }

  @Override
  public void setHighlighted(boolean highlighted)
  {
  }

  @Override
  public String getName()
  {
    return this.fileInfo.getName();
  }

  @Override
  protected byte getPercent()
  {
    return this.fileSource.getPercent();
  }

  @Override
  protected long getSize()
  {
    return this.fileInfo.getLength();
  }

  @Override
  public String getSortName()
  {
    return getName();
  }
}
