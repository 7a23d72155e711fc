/*
 * Carries an event's source, category and payload so that CommentsFacade.onEvent can be replayed
 * on the UI thread with the same arguments.
 */
package app.ui;

class DataChangeTask implements Runnable {
  final Source source;
  final Category eventType;
  final Object data;
  final CommentsFacade facade;

  DataChangeTask(CommentsFacade facade, Source source, Category eventType, Object data) {
    this.facade = facade;
    this.source = source;
    this.eventType = eventType;
    this.data = data;
  }

  @Override
  public void run() {
    facade.onEvent(source, eventType, data);
  }
}
