package app.ui;

/**
 * Future holding whether a thumbnail is set; always fires a change event.
 */
class ThumbnailCallback
    extends BlockingFuture<Boolean>
    implements FlagsListener
{
  public boolean thumbnailSet = false;

  final ManagedFile owner;

  ThumbnailCallback(ManagedFile owner) {
    super();
    this.owner = owner;
  }

  /*
   * callback method
   */

  @Override
  public void onFlags(boolean set, boolean changed)
  {
    this.thumbnailSet = set;
    super.set(set);

    // A change is expected only while set, and then pushes the new content.
    if (changed) {
      assert set : owner.content;
      owner.node.notifyContentChanged(owner.content.getDescriptor());
    }
    // fire file item change event in any case
    owner.node.fireEvent(Category.THUMBNAIL_CHANGED, null);
  }

}
