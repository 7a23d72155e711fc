/*
 * Turns the links of a LinkEnumerator into LanladexFile children of the owner folder, resolving
 * each link only when nextItem reaches it. The writable flag of each child is chosen from the
 * owner's flag, the item's type and the supplier's scope test. Content errors are translated into
 * sync exceptions.
 */
package app.ui;

class LanladexChildIterator implements ChildEnumeration {

  final LanladexFile owner;
  private final LinkEnumerator fileEnum;
  private AbstractLink currentChild;

  LanladexChildIterator(LanladexFile owner, LinkEnumerator fileEnum) {
    this.owner = owner;
    this.fileEnum = fileEnum;
  }

  @Override
  public boolean hasMoreElements() {
    // A link that was pulled but whose resolution failed is still pending, so it keeps this
    // enumeration non-empty.
    return fileEnum.hasMoreElements() || currentChild != null;
  }

  @Override
  public SyncItem nextItem() throws FileException, SyncIOException {
    LanladexFile s;
    AbstractFileItem2 item = null;
    // currentChild is cleared only on success or on an invalid name, so after a translated content
    // error the next call retries the same link instead of skipping it.
    if (currentChild == null) currentChild = fileEnum.nextItem();

    try {
      item = currentChild.resolve();
      item.getChildAt(0);
      // Owner writable or item of THREE_TYPES_C gives a writable child; in the else branches
      // owner.writable is false, so non-special items get false and SPECIAL_TYPES items take the
      // supplier's matchesScope result.
      if (owner.writable || item.getRawKey().matchesAnyType(ElementTypes.THREE_TYPES_C)) s = new LanladexFile(item,
              new Path(owner.getPath(), 
              item.getNameInfo()), (LanladexFileSupplier) owner.getProvider(), true);
      else if (!item.getRawKey().matchesAnyType(ElementTypes.SPECIAL_TYPES))   s = new LanladexFile(item,
              new Path(owner.getPath(), 
              item.getNameInfo()), (LanladexFileSupplier) owner.getProvider(), owner.writable);
      else s = new LanladexFile(item,
              new Path(owner.getPath(), 
              item.getNameInfo()), (LanladexFileSupplier) owner.getProvider(), ((LanladexFileSupplier) owner.getProvider()).matchesScope(item));
    } catch (ContentException ex) {
      // Item is null if resolve failed; the parent's path is used in that case.
      final String name = item == null ? null : item.getNameSafely();
      try {
        throw LanladexFile.translateException(ex,
            name == null ? owner.getPath() : new Path(owner.getPath(), FileName.createChecked(name)));
      } catch (InvalidFileNameException e) {
        currentChild = null;
        throw new SyncIOException();
      }

    }
    currentChild = null;
    return s;
  }
}
