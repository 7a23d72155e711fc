package app.ui;

/**
 * Opens the new group in the facade's browser when run.
 */
class FacadeRefreshTask implements Runnable {
	final Group2 listener;
	final AbstractGroupCreator facade;

	FacadeRefreshTask(AbstractGroupCreator facade, Group2 listener) {
		this.facade = facade;
		this.listener = listener;	
	}

	@Override
	public void run() {
		facade.listener.getBrowserState().openGroup(listener);		
	}

}
