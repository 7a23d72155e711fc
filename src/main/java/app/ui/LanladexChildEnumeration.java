/*
 * Adapts a ready-made Enumeration of sync items to ChildEnumeration, passing hasMoreElements and
 * nextItem straight through; LanladexRootFile uses it to list a company's groups.
 */
package app.ui;

import java.util.Enumeration;

class LanladexChildEnumeration implements ChildEnumeration {

  final LanladexRootFile owner;
  private final Enumeration<SyncItem> children;
  
  LanladexChildEnumeration(LanladexRootFile owner, Enumeration children) {
    this.owner = owner;
    this.children = children;
  }

  @Override
  public boolean hasMoreElements() {
    return children.hasMoreElements();
  }

  @Override
  public SyncItem nextItem() {
    return children.nextElement();
  }

}
