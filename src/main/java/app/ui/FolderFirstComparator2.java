/*
 * Wraps another comparator so that resource nodes whose local item is a recycle bin folder sort
 * after everything else.
 */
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

  public int compareItems(FileView<?> first, FileView<?> second)
  {
    FileNode3 n = first.getItem();
    FileNode3 m = second.getItem();
    
    try {
      boolean isASlow = n instanceof ResourceNode && first.getLocalItem() instanceof RecycleBinFolder;
      boolean isBSlow = m instanceof ResourceNode && second.getLocalItem() instanceof RecycleBinFolder;
      // Two such items compare as equal. If exactly one is such an item, that one sorts last. If
      // neither is, the wrapped comparator decides. A ContentException is rethrown as
      // ItemRuntimeException.
      if (isASlow)
        return isBSlow ? 0 : 1;
      else if (isBSlow) return -1;
    }
    catch (ContentException e) { throw new ItemRuntimeException(e); }
    
    return comparator.compare(first, second);
  }
}
