package app.ui;

import java.util.Collection;
import java.util.Map;

/**
 * Decides what has to be done with synchronised items, either for a single
 * pair or for all children of a path.
 */
public interface Decider {
  /**
   * This method tells to decide between the source and target synchronised
   * items what to do with tharget file, and returns appropriate action
   *
   * @return appropriate action for target item
   */
  SyncAction2 decide(SyncItem source, SyncItem target, Path parentPath,
      EntryMatcher filterChsain) throws InterruptedException, DatabaseException;

  /**
   * This method decides all the items and returns all needed actions.
   */
  Collection<SyncAction2> decideAll(
      Map<FileName, SyncItem> sources, SyncItem sourceParent,
      Map<FileName, SyncItem> targets, SyncItem targetParent,
      Path parentPath, EntryMatcher matcher)
          throws InterruptedException, DatabaseException;

}
