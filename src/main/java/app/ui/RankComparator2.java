/*
 * Orders views by the rank in their local item's tag metadata, lowest first. Items without tag
 * metadata, or with a rank of 0, count as rank 0.
 */
package app.ui;

import java.util.Comparator;

class RankComparator2 implements Comparator
{

  @Override
  public int compare(Object obj1, Object obj2)
  {
    return compareItems((FileView<?>) obj1, (FileView<?>) obj2);
  }
  
  public int compareItems(FileView<?> data1, FileView<?> data2)
  {
    short rank1 = 0;
    try {
      MediaInfo info1 = data1.getLocalItem().getMetadata();
      if (info1 instanceof TagMetadata && ((TagMetadata)info1).getRank() != 0) 
        rank1 = ((TagMetadata)info1).getRank();
    }
    catch (ContentException e) { throw new ItemRuntimeException(e); }
    
    short rank2 = 0;
    try {
      MediaInfo info2 = data2.getLocalItem().getMetadata();
      if (info2 instanceof TagMetadata && ((TagMetadata)info2).getRank() != 0) 
        rank2 = ((TagMetadata)info2).getRank();
    }
    catch (ContentException e) { throw new ItemRuntimeException(e); }
    
    // Both ranks are shorts, so their difference always fits in an int: ranks 5 and 2 return 3.
    // Metadata failures are rethrown as ItemRuntimeException.
    return rank1 - rank2;
  }
  
}
