/*
 * Presents one file version as a row of the comments list, reused as rebuild binds different
 * versions to it. update records the version and resolves its author from the session by the
 * file's storage location. getText builds the displayed line and, as a side effect, the two
 * clickable ranges that getLinks returns, so getLinks reflects the most recent getText call.
 * Versions cannot be deleted, and opening one goes through the version's accessor.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps version entries
 */
public class VersionRow implements CommentItem<FileVersion>, Listener2 {
  static final Logger log = LoggerFactory.getLogger(VersionRow.class);

  private FileVersion version;
  private Session2 container;
  CommentsFacade facade;
  StorageNode author;
  private TimedAction versionLink;
  private TimedAction authorLink;

  public VersionRow(Session2 c, CommentsFacade fac) {
    version = null;
    facade = fac;
    container = c;
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public int getNumber() {
    return version != null ? version.getNumber() : -1;
  }

  @Override
  public StorageNode getAuthor() {
    return author;
  }

  @Override
  public void onEvent(Source source, Category type, Object data) {
    // not interested in changes to this file version
  }

  @Override
  public boolean update(FileVersion version) {
    // Two versions count as the same when they are the same object, or share the same file
    // reference and the same number; changed is the opposite.
    boolean changed = !isSameVersion(version, this.version);
    this.version = version;
    loadAuthor(version);
    return changed;
  }

  private final static boolean isSameVersion(FileVersion v1, FileVersion v2) {
    if (v1 == v2)
      return true;
    if (v1 == null || v2 == null)
      return false;
    if (v1.file != v2.file)
      return false;
    if (v1.getNumber() != v2.getNumber())
      return false;
    return true;
  }

  private void loadAuthor(FileVersion version2) {

    // Runs only with a bound version; a lookup result that is not a StorageNode leaves the
    // previous author in place.
    if (isVisible()) {
      Source c = container.lookup(version2.file.getStorageLocation());
      if (c instanceof StorageNode)
        author = (StorageNode) c;
    }

  }

  @Override
  public boolean clear() {
    // Clearing is an update with null, which reports a change only when a version was bound.
    return update(null);
  }

  @Override
  public boolean isVisible() {
    return version != null && version.file != null;
  }

  @Override
  public IconLoader getActions() {
    return null;
  }

  @Override
  public String getDateText() {
    return Formatter.formatDateTime(getDate());
  }

  public long getDate() {
    // Returns 0 when no version is bound, and getDateText formats that value too.
    return version != null ? version.date : 0;
  }

  @Override
  public boolean canDelete() {
    return false;
  }

  @Override
  public void delete() {
  }

  @Override
  public String getText() {
    // Shows the author's location with every '@' replaced by 'a', or nothing when no author is
    // known.
    String name = author != null ? author.getLocation().replace('@', 'a') : ""; //$NON-NLS-1$
    String part1 = version != null && version.isCurrentVersion() ? Messages.getString("AwesomePane.Version.Current") : Messages.getString("AwesomePane.Version.Update"); //$NON-NLS-1$ //$NON-NLS-2$
    String txt =
        String.format("%1$s %2$s %3$s", part1, Messages.getString("AwesomePane.By"), name); //$NON-NLS-1$ //$NON-NLS-2$
    // The links cover the first part and the trailing name. A 7-character first part, a
    // 2-character by-label and a 3-character name give a 14-character text, so the version link
    // spans 0 to 7 and the author link 11 to 14.
    versionLink = new TimedAction(0, part1.length(), new VersionOpenAction(this));
    authorLink =
        new TimedAction(txt.length() - name.length(), txt.length(), new VersionAuthorAction(this));
    return txt;
  }

  @Override
  public TimedAction[] getLinks() {
    // Before any getText call, both entries are null.
    return new TimedAction[]{versionLink, authorLink};
  }

  @Override
  public MenuAction getDetails() {
    return null;
  }

  @Override
  public String getActionLabel() {
    return Messages.getString("Version.open.action"); //$NON-NLS-1$
  }

  @Override
  public void runAction(FileSelection target, int position) throws UserException {
    // Nothing opens when no version or no accessor is bound.
    if (version != null && version.accessor != null) {
      version.accessor.openWith(version.file, null, true);
      log.debug("Open " + version.file.length() + " " + version.file.getModificationDate()); //$NON-NLS-1$ //$NON-NLS-2$
    }

  }

  @Override
  public CommentsFacade getFacade() {
    return facade;
  }
}
