/*
 * A child selector used by SetLockedTransaction that marks as targets only the FileItems whose
 * locked state differs from the transaction's lockFlag, so items already in the requested state
 * are left out.
 */
package app.ui;

class LockStateTargetFilter extends TypedChildSelector
  {
    final SetLockedTransaction owner;

    LockStateTargetFilter(SetLockedTransaction setLockedTransaction,
        ElementKey key, boolean deep, byte... types)
    {
      super(key, deep, types);
      this.owner = setLockedTransaction;
    }

    @Override
    public LockMode lockModeOf(Element2 element)
    {
      return matchesLockState(element) ? LockMode.TARGET : LockMode.NONE;
    }

    public boolean matchesLockState(Element2 element)
    {
      FileItem node = (FileItem) element;
      return node.isLocked() != owner.lockFlag;
    }
  }
