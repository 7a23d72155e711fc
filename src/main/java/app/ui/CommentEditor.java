/*
 * Validates a new comment and adds it to the item currently selected in the comments facade.
 * execute rejects blank text or text containing HTML tags, then adds the trimmed text to the item.
 * A UserException or ContentException is shown through the browser context instead of being
 * thrown, and execute then returns false.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentEditor {
  private static Logger log = LoggerFactory.getLogger(CommentEditor.class);
  private CommentsFacade facade;
  private boolean visible;

  public CommentEditor(CommentsFacade fac) {
    facade = fac;
    visible = true;
  }

  public String getTitle() {
    return Messages.getString("CommentsEditFacade.0"); //$NON-NLS-1$
  }

  public boolean isVisible() {
    // The editor counts as visible only while its flag is set and the facade has an item selected.
    return visible && facade.getItem() != null;
  }

  public boolean execute(String text) {
    try {
      if (text == null || text.trim().length() == 0) {
        throw new UserException(Messages.getString("Error.CommentsEditFacade.1"), false); //$NON-NLS-1$
      } else if (HtmlUtils.hasTags(text))
        throw new UserException(Messages.getString("Error.CommentsEditFacade.error.html"), false); //$NON-NLS-1$

      AbstractFileItem2 item = facade.getItem();

      if (item == null) {
        log.error("trying to add comment to invalid item"); //$NON-NLS-1$
        throw new UserException("Internal error - try again later", true); //$NON-NLS-1$
      }
      // The trimmed text is stored, so surrounding whitespace from the input is dropped.
      item.addComment(text.trim());
      return true;
    } catch (ContentException i) {
      // ContentException is wrapped so that both failure kinds reach the same error display.
      facade.getContext().getBrowserContext().showError(new UserException(i));
    } catch (UserException e) {
      facade.getContext().getBrowserContext().showError(e);
    }
    return false;
  }

  public String getText() {
    return Messages.getString("CommentsEditFacade.2"); //$NON-NLS-1$
  }
}
