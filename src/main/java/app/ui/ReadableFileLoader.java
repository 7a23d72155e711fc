/*
 * Processes only the tree element it was built for: accepts asserts that the key matches and
 * returns true, and process unlocks an unreadable element with the stored versioned key.
 */
package app.ui;

/**
 * A {@link ElementProcessor} that unlocks shared folder if required.
 */
public class ReadableFileLoader implements ElementProcessor {

  public ReadableFileLoader(ElementKey treeKey, VersionedKey loadContext) {
    this.treeKey = treeKey;
    this.loadContext = loadContext;
  }

  @Override
  public boolean accepts(ElementKey elem) {
    assert elem.equals(treeKey);
    return true;
  }

  @Override
  public void process(Element2 dh) throws ElementSuspendedException {
    // An unreadable element must be a SharedFolder, or the cast throws.
    if (!dh.isReadable())
      ((SharedFolder) dh).unlockWith(loadContext);
  }

  private VersionedKey loadContext;
  private ElementKey treeKey;
}
