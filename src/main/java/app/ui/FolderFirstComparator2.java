package app.ui;

import java.util.Comparator;

class FolderFirstComparator2 implements Comparator
{
  private final Comparator<FileView<?>> comparator;

  public FolderFirstComparator2(Comparator<FileView<?>> comparator)
  {
    this.comparator = comparator;
  }

  @Override
  public int compare(Object obj1, Object obj2)
  {
    return compareItems((FileView<?>) obj1, (FileView<?>) obj2);
  }

  public int compareItems(FileView<?> data1, FileView<?> data2)
  {
    FileNode3 n = data1.getItem();
    FileNode3 m = data2.getItem();
    
    try {
      // Recycle bin folders of ResourceNode items sort after everything else and equal each other.
      // All other pairs use the wrapped comparator.
      boolean isASlow = n instanceof ResourceNode && data1.getLocalItem() instanceof RecycleBinFolder;
      boolean isBSlow = m instanceof ResourceNode && data2.getLocalItem() instanceof RecycleBinFolder;
      if (isASlow)
        return isBSlow ? 0 : 1;
      else if (isBSlow) return -1;
    }
    catch (ContentException e) { throw new ItemRuntimeException(e); }
    
    return comparator.compare(data1, data2);
  }
}
