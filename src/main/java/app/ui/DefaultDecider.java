/*
 * Chooses one SyncAction2 for each target item by comparing the source and target EntryInfo.
 * decideAll pairs the items of both maps by name and fills in an absent side with a MissingItem,
 * so decide always receives a pair.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is resposible to decide what action to do for target item. It does
 * this on base of target and source informations and place to which this
 * action will be applied(path)
 */
public class DefaultDecider implements Decider {

  @Override
  public SyncAction2 decide(SyncItem source, SyncItem target, Path parentPath,
      EntryMatcher matcher) {
    // parentPath here is the item's own path (decideAll passes the child path), so below the root
    // its last segment must match both names.
    if (!parentPath.isRoot()) {
      assert source.getName().equals(target.getName()) : "can not decide on items with different names"
          + source.getName() + " " + target.getName() + " " + parentPath;
      assert parentPath.getLastSegment().equals(source.getName()) : "can not decide on wrong items s "
          + source.getName() + " " + parentPath;
      assert parentPath.getLastSegment().equals(target.getName()) : "can not decide on wrong items t "
          + target.getName() + " " + parentPath;
    }
    EntryInfo sourceInfo = source.getInfo();
    EntryInfo targetInfo = target.getInfo();

    // Any source whose exists() is true falls to the else branch with the reason "Tabu". A
    // non-root source whose info exists but which the matcher rejects gets the filter chain's
    // name, or "CnbD". Only the remaining sources go on to the checks below.
    if (!source.exists() && (parentPath.isRoot() || !sourceInfo.exists()
        || matcher.accept(source, parentPath))) {
      // accepted, decided below
    } else {
      String reason;
      if (source.exists())
        reason = "Tabu";
      else
        reason = FilterChain.class.isInstance(matcher) ? ((FilterChain) matcher)
            .getName() : "CnbD";
      // A target that still exists gets a BackupDeletionChange; otherwise nothing is done, and the
      // reason is recorded either way.
      if (targetInfo.exists())
        return new BackupDeletionChange(parentPath, source, target, true, false,
            reason);
      else
        return new NothingAction(parentPath, source, target, true, false, reason);
    }

    // The reason records both providers' kinds and both entries' debug strings.
    String reason = "S:" + source.getProvider().getKind() + " "
        + sourceInfo.toDebugString() + "-T: " + target.getProvider().getKind() + " "
        + targetInfo.toDebugString();

    if (parentPath.isRoot()) {
      return new NothingAction(parentPath, source, target, false, false, reason);
    }
    if (source.isRemote()) {
      return new NothingAction(parentPath, source, target, false, false, reason);
    }

    // Even when the entries are equal, a remote target with an existing local source is replaced,
    // and " -L" is added to the reason.
    if (sourceInfo.equalsEntry(targetInfo)) {
      if (target.isRemote() && sourceInfo.exists() && !source.isRemote()) {
        reason += " -L";
        return new ReplaceAction(parentPath, source, target, false, false,
            reason);
      }

      return new NothingAction(parentPath, source, target, false, false, reason);
    } else if (sourceInfo.exists() && targetInfo.exists()) {
      return new ReplaceAction(parentPath, source, target, false, false, reason);
    } else {
      // When only one side exists: a source that exists creates the target (the cast requires the
      // target to be a MissingItem here), and otherwise the target is deleted with a backup.
      if (sourceInfo.exists())
        return new CreationChange(parentPath, source, (MissingItem) target, false, false, reason);
      else
        return new BackupDeletionChange(parentPath, source, target, false, false, reason);
    }
  }

  @Override
  public Collection<SyncAction2> decideAll(Map<FileName, SyncItem> sources,
      SyncItem sourceParent, Map<FileName, SyncItem> targets,
      SyncItem targetParent, Path parentPath, EntryMatcher matcher) {
    Map<FileName, SyncAction2> ret = new HashMap<FileName, SyncAction2>();
    for (SyncItem source : sources.values()) {
      FileName name = source.getName();
      Path childPath = new Path(parentPath, name);
      SyncItem target = targets.get(name);
      if (target == null) {
        // A target absent for this name is represented by a MissingItem on the target parent's
        // provider.
        target = new MissingItem(childPath, targetParent.getProvider());
      }
      ret.put(name, decide(source, target, childPath, matcher));

    }

    // targets without a source counterpart
    for (SyncItem target : targets.values()) {
      FileName name = target.getName();
      // Names present in both maps were decided in the first loop, so no result is overwritten.
      if (!sources.containsKey(name))
        ret.put(name, decide(new MissingItem(new Path(parentPath, name),
            sourceParent.getProvider()), target, new Path(parentPath, name),
            matcher));
    }
    // The order follows the HashMap and is unspecified.
    return ret.values();
  }
}
