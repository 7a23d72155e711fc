/*
 * Pool task that runs one CommentsFacade rebuild while holding the FacadeState monitor, so any
 * reset of that state waits for the rebuild to finish. The facade's pending flag is cleared in
 * finally, which lets the next refresh submit a new task even after a failure.
 */
package app.ui;

class FacadeLoadTask implements Runnable {
  final FacadeState state;
  final boolean fullReload;
  final CommentsFacade facade;

  FacadeLoadTask(CommentsFacade facade, FacadeState state, boolean fullReload) {
    this.facade = facade;
    this.state = state;
    this.fullReload = fullReload;
  }

  @Override
  public void run() {
    synchronized (state) {
      try {
        facade.rebuild();
      } catch (ContentException i) {
        CommentsFacade.log.error("Unexpected exception during facade setup ", i);
      } finally {
        facade.updatePending.set(false);
      }
    }
    // fullReload is used only in this debug line.
    CommentsFacade.log.debug("facadeLoaded : " + state.getLimit() + " " + fullReload); //$NON-NLS-1$
  }
}
