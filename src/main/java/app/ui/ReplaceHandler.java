/*
 * Decides how to resolve a name conflict during an insert, either from element keys and timestamps
 * or from two file entries and a drop action. Clear-cut cases are answered directly. Otherwise the
 * user is asked through a ListRequest dialog, unless a decision was remembered. A choice marked as
 * kept is stored in decision and reused for later conflicts. Dismissing the dialog stores SKIP and
 * cancels the owning FileInsertHandler, so every later conflict is skipped as well.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Replace mechanism.
 * 
 * 
 */
public class ReplaceHandler implements ObjectFactory {

  private Control control;
  private ConflictPolicy decision;
  private boolean backupMode;
  private FileInsertHandler insertSupport;

  public ReplaceHandler(final Control p, final FileInsertHandler insertSupport, boolean backupMode) {
    this.backupMode = backupMode;
    this.insertSupport = insertSupport;
    this.control = p;
  }

  /** {@inheritDoc} */
  @Override
  public ConflictPolicy createNode(FileName opposite, ElementKey oppositeKey, long oppositeCreated,
      long oppositeModif, ElementKey myKey, long myCreated, long myModif, boolean allowSame) {
    // When both sides are the same element, the result is a rename, because the element cannot
    // overwrite itself.
    if (oppositeKey.equals(myKey)) {
      return ConflictPolicy.RENAME;
    }

    // When both elements are of type 18 and have equal creation and modification times, they are
    // treated as identical and skipped without asking.
    if (oppositeKey.getElementType() == 18
        && oppositeKey.getElementType() == myKey.getElementType()) {
      if (oppositeCreated == myCreated && oppositeModif == myModif) {
        return ConflictPolicy.SKIP;
      }
    }

    // This flag decides whether a remembered REPLACE may be applied later. It is false when the
    // types differ or when allowSame is false.
    boolean sameType =
        oppositeKey.getElementType() == myKey.getElementType() && allowSame;

    if (decision == null) {
      ListRequest dlg =
          new ListRequest(opposite, backupMode, sameType, myCreated, myModif);

      ConflictPolicy policy = FacadeApplication.getRootApp().chooseConflictPolicy(control, dlg);

      // A null policy means the dialog was dismissed. The stored SKIP then also answers every
      // later conflict.
      if (policy == null) {
        decision = ConflictPolicy.SKIP;
        insertSupport.cancel();
        return decision;
      } else { // dialog OK
        if (dlg.isKept()) {
          decision = policy;
        }

        return policy;
        
      }

    }
    else {
      // A remembered REPLACE turns into SKIP for elements that fail the same-type check. Any other
      // remembered decision is returned unchanged.
      if (decision == ConflictPolicy.REPLACE && !sameType) {
        return ConflictPolicy.SKIP;
      } else {
        return decision;
      }
    }

  }

  /** {@inheritDoc} */
  @Override
  public ConflictPolicy createNodeFromRefs(FileName opposite, FileEntry3 others, FileEntry3 mine, DropType dropAction) {

    // Dropping onto the same path: a copy creates a renamed duplicate, and a move would be a
    // no-op, so it is skipped.
    if (others != null && others.getPath().equals(mine.getPath())) {
      if (dropAction == DropType.COPY) {
        return ConflictPolicy.RENAME;
      }
      else if (dropAction == DropType.MOVE) {
        return ConflictPolicy.SKIP;
      }
    }

    // On a copy, an entry with the same name, size and modification time counts as already present
    // and is skipped.
    if (others != null && others.getName().equals(mine.getName())
        && others.getSize() == mine.getSize()
        && others.lastModified() == mine.lastModified()) {
      if (dropAction == DropType.COPY) {
        return ConflictPolicy.SKIP;
      }
    }

    if (decision == null) {
      ListRequest dlg =
          new ListRequest(
              opposite,
              backupMode,
              true,
              others == null ? 0 : others.lastModified(),
              others == null ? 0 : others.getSize());

      ConflictPolicy policy = FacadeApplication.getRootApp().chooseConflictPolicy(control, dlg);

      if (policy == null) {
        decision = ConflictPolicy.SKIP;
        insertSupport.cancel();
        return decision;
      } else { // dialog OK
        if (dlg.isKept()) {
          decision = policy;
        }
        return policy;
      }

    } else {
      // Unlike createNode, a remembered decision here is returned for every case, including
      // REPLACE.
      return decision;
    }
  }
}
