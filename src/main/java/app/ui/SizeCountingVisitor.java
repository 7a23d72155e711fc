/*
 * Scans the items to total the work of an export. Each countable file adds its cached size at the
 * latest time to the source task's work, and folders and files are counted separately. An item is
 * countable when it is not blocked or open for edit and it exists at the latest time; when links
 * are traversed, items in the bin also count. With countAll, item calls wait without limit instead
 * of using the task's remaining time.
 */
package app.ui;

import java.util.List;
import java.util.Set;

public class SizeCountingVisitor extends ItemScanTask {

  private long countedItems = 0;
  /**
   * When null, which it is unless assigned elsewhere, every file passes the key filter.
   */
  private Set<ElementKey> filterSet;
  private final boolean countAll;
  private long countedContainers;
  private final long maxTime;
  private final boolean includeDependencies;

  public SizeCountingVisitor(List<FileNode3> items,
    ListPart<ProgressTaskUpdater> parent, Refreshable2 taskContext,
    boolean countAll, boolean traverseLinks) {
    super(items, parent, taskContext, traverseLinks);

    this.countAll = countAll;

    // Counting always uses the latest state, and items in the bin count only when links are
    // traversed.
    maxTime = Long.MAX_VALUE;
    includeDependencies = traverseLinks;
  }

  @Override
  protected VisitResult handleFolder(RemoteNode fileNode) {
    try {
      AbstractFileItem2 item = null;
      // Container items pass through without being counted; any other folder must be countable, or
      // its subtree is skipped.
      if (fileNode instanceof ContainerNode ) {
        item = ((ContainerNode) fileNode).getFolder();
        if (item instanceof Container ) {
          return VisitResult.CONTINUE;
        }

        ((FolderItem2) item).getItemRefAt(getTimeLeft());

        if (!isCountable(item)) {
          return VisitResult.DONT_GO_DEEPER;
        } else {
          countedContainers++;
        }

      } else {
        fileNode.setPermissions(getTimeLeft());
        countedContainers++;

      }

    } catch (InterruptedException ie) {
      Thread.currentThread().interrupt();
    } catch (ContentException i) {
      // A non-temporary error still counts the folder, while a temporary one leaves it uncounted.
      if (!i.isTemporary()) {
        countedContainers++;
      }
    }

    return VisitResult.CONTINUE;
  }

  private boolean isCountable(AbstractFileItem2 item) throws ContentException {
    if (item.isBlocked() ||
      (item instanceof FileNode2 ) && ((FileNode2) item)
        .isLockedForEdit()) {
      return false;
    }

    if (item.isInTimeRange(maxTime)) {
      /* Item existed at specified time */
      return true;
    } else if (includeDependencies && item.isInBin()) {
      /*
       * When dependencies are included, deleted items are accepted too
       */
      return true;
    }

    return false;
  }

  @Override
  public int getTimeLeft() {
    // Integer.MAX_VALUE lifts the wait limit for every call that takes the time left.
    return countAll ? Integer.MAX_VALUE : super.getTimeLeft();
  }

  @Override
  protected VisitResult handleFile(ItemResolver item) {

    if (item instanceof FileNodeWrapper ) {
      FileNode2 fileNode = ((FileNodeWrapper) item).getFileNode();
      // Only files whose raw key is in the filter, or all files when there is no filter, are
      // considered.
      if (filterSet == null || filterSet.contains(fileNode.getRawKey())) {
        try {
          // Waits for the file within the time left before its countability and cached length are
          // read.
          fileNode.waitFor(getTimeLeft());

          if (isCountable(fileNode)) {
            getSource().getTask().addWork(
              fileNode.getCacheAt(maxTime)
                .length());
            countedItems++;
          }
        } catch (InterruptedException ie) {
          Thread.currentThread().interrupt();
        } catch (ContentException i) {
          // A non-temporary error still counts the file without adding its size.
          if (!i.isTemporary()) {
            countedItems++;
          }
        }
      }
    } else {
      // Any other resolver adds its reported size, and it is counted even when reading that size
      // fails.
      try {
        getSource().getTask().addWork(item.getSize());
      } catch (ContentException i) {
        // ignore
      }
      countedItems++;
    }
    return VisitResult.CONTINUE;
  }

  public long getCountedItems() {
    return countedItems;
  }

  public long getCountedContainers() {
    return countedContainers;
  }

}
