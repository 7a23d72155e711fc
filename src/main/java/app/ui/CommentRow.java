/*
 * Presents one comment as a row of the comments list, reusing the same row object as the facade
 * binds it to different comments. update and clear switch the bound comment and return whether
 * anything shown changed. The row stays registered as a listener only on a comment whose author
 * could not yet be loaded, and the author lookup is retried when that comment later fires an
 * event. Content errors while reading the date, the text or the delete rights fall back to
 * placeholder values rather than propagating.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentRow implements CommentItem<NumberedItem>, Listener2 {
  private static final Logger log = LoggerFactory.getLogger(CommentRow.class);

  private CommentNode data;
  private StorageNode owner;
  private int number;
  private CommentsFacade facade;

  public CommentRow(CommentsFacade fac) {
    facade = fac;
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public int getNumber() {
    return number;
  }

  @Override
  public String getDateText() {
    try {
      return data == null ? "" : Formatter.formatDateTime(data.getDate()); //$NON-NLS-1$ 
    } catch (ContentException i) {
      return "..."; //$NON-NLS-1$
    }
  }

  @Override
  public boolean canDelete() {
    try {
      return data != null && data.canBeDeleted();
    } catch (ContentException i) {
      return false;
    }
  }

  @Override
  public void delete() {
    if (data != null) {
      data.delete();
    }
  }

  @Override
  public IconLoader getActions() {
    return null;
  }

  @Override
  public StorageNode getAuthor() {
    return owner;
  }

  @Override
  public boolean isVisible() {
    return data != null;
  }

  @Override
  public boolean update(NumberedItem entry) {
    // The non-short-circuit | evaluates both comparisons; the row counts as changed if either the
    // comment or its number differs.
    boolean changed = data != entry.context | number != entry.getNumber();
    // The row leaves the old comment's listeners before rebinding, so a comment that is no longer
    // shown cannot retrigger loadAuthor on this row.
    if (data != null && data != entry.context) {
      data.getListeners().remove(this);
    }
    data = entry.context;
    number = entry.getNumber();
    loadAuthor(entry.context);
    return changed;
  }

  @Override
  public boolean clear() {
    boolean changed = data != null;
    if (data != null) {
      data.getListeners().remove(this);
    }
    data = null;
    loadAuthor(null);
    return changed;
  }

  private void loadAuthor(CommentNode item) {
    // Runs only when a comment is bound; isVisible reads the data field, so callers must assign
    // data before calling this.
    if (isVisible()) {
      try {
        owner = item.getUser();
      } catch (ContentException i) {
        // When the author is not available yet, the row subscribes to the comment so that onEvent
        // can retry once the data arrives.
        item.getListeners().add(this);
        owner = null;
      }
    }
  }

  @Override
  public String getText() {
    try {
      if (data.getContent() == null)
        return ""; //$NON-NLS-1$
      String r = HtmlUtils.stripTags(data.getContent());
      // Text is stripped of tags and then cut to at most 1000 characters, so a 1500-character
      // comment shows only its first 1000.
      return (r.length() > 1000) ? r.substring(0, 1000) : r;
    } catch (ContentException i) {
      return "..."; //$NON-NLS-1$
    }
  }

  @Override
  public TimedAction[] getLinks() {
    return null;
  }

  @Override
  public MenuAction getDetails() {
    return null;
  }

  @Override
  public String getActionLabel() {
    return Messages.getString("CommentFacade.copy"); //$NON-NLS-1$
  }

  @Override
  public void runAction(FileSelection target, int position) {
    try {
      AbstractCopyAction.copyText(Display.getCurrent(), data.getContent());
    } catch (ContentException i) {
      log.error("Data not ready yet", i); //$NON-NLS-1$
    }
  }

  @Override
  public void onEvent(Source source, Category type, Object data) {
    // Events from any source other than the currently bound comment are ignored.
    if (source == this.data) {
      loadAuthor(this.data);
    }
  }

  @Override
  public CommentsFacade getFacade() {
    return facade;
  }

}
