package app.ui;

/**
 * Refreshes the facade's browser state for one member group when run.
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
		facade.listener8.getBrowserState().refresh(listener);		
	}

}
