/*
 * Delivers a list of changed row indexes to the facade's listener on the UI thread, and does
 * nothing when no listener is attached.
 */
package app.ui;

import java.util.List;

class ListUpdateTask implements Runnable {
  final List rows;
  final CommentsFacade facade;

  ListUpdateTask(CommentsFacade facade, List list) {
    this.facade = facade;
    this.rows = list;
  }

  @Override
  public void run() {
    if (facade.getListener() != null) {
      facade.getListener().onSelect(rows);
    }
  }
}
