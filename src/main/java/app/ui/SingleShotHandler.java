/*
 * Guards a successor listener so it hears once about a shared folder: loading callbacks funnel
 * into notifyOnce or onError, which share the notified flag under this object's lock.
 */
package app.ui;

/**
 * Notifies the successor only once; errors are forwarded to the successor.
 */
final class SingleShotHandler implements ElementListener {
	
	final SharedFolder context;

	final ElementListener successor;
	
	boolean notified;

	SingleShotHandler(final SharedFolder context, final ElementListener successor) {
		super();
		this.context = context;
		this.notified = false;
		this.successor = successor;
	}
	
	

	public void notifyOnce(final Element2 context) throws ElementSuspendedException {
		ElementListener notifyNow = null;

		synchronized (this) {
			
			if (!notified) {
				try {
					this.context.complete(context);
					notified = true;
					notifyNow = successor;
				} catch (ElementSuspendedException e) {
					
					// A failing completion is recorded on the folder and still counts as notified,
					// so the successor gets onElementReady, not onError.
					this.context.setFailure(e);
					notified = true;
					notifyNow = successor;
				}
			}
		}
		
		if (notifyNow != null) {
			notifyNow.onElementReady(this.context);		
		}
	}
	
	/**
	 * Updates load through SuccessCallback, which drops errors; ready loads use
	 * FailureForwardingCallback, which forwards them.
	 */
	@Override
	public void onElementUpdated(Element2 context) {
		
		((SharedFolder) context).loadInto(this.context.getHost(), new SuccessCallback(this));
		
	}

	@Override
	public void onElementReady(Element2 context) {
		((SharedFolder) context).loadInto(this.context.getHost(), new FailureForwardingCallback(this));
	}
	
	

	@Override
	public void onError(ElementException cause) {

		ElementListener notifyNow = null;

		synchronized (this) {
			
			// Does nothing after an earlier notification; otherwise the cause is wrapped together
			// with the folder.
			if (!notified) {
				notified = true; // sent exception

				notifyNow = successor;
			}
		}
		
		if (notifyNow != null) {
			notifyNow.onError(new ElementSuspendedException(cause, this.context));
		}
	}
}
