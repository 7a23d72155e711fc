/*
 * Lower status values sort first. Within a status, names are lowercased before comparing, so
 * "alpha" sorts before "Beta".
 */
package app.ui;

import java.util.Comparator;

/**
 * Compares by status, then by path text.
 */
class SizeNameComparator implements Comparator
{

  @Override
  public int compare(Object obj1, Object obj2)
  {
    return compareItems((FileView<?>) obj1, (FileView<?>) obj2);
  }

  
  public int compareItems(FileView<?> data1, FileView<?> data2)
  {
    try {
      if (data1.getItem().getStatus() < data2.getItem().getStatus()) return -1;
      if (data1.getItem().getStatus() > data2.getItem().getStatus()) return 1;
      
      try {
        // Lowercasing uses the default locale. Any ContentException is rethrown as
        // ItemRuntimeException.
        return data1.getItem().getPath().getName().toLowerCase().compareTo(data2.getItem().getPath().getName().toLowerCase());
      }
      catch (ContentException e) { throw new ItemRuntimeException(e); }
    }
    catch (ContentException e) { throw new ItemRuntimeException(e); }
  }
  
}
