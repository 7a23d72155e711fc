/*
 * Funnels report sets through one shared instance. While a batch is held, new sets merge into it;
 * otherwise they are split and sent at once, and schedule holds a batch and releases it later.
 */
package app.ui;

public class RequestDispatcher {
	private static final RequestDispatcher instance = new RequestDispatcher(new ReportDispatcher(Network.getInstance()));
	private final ReportSetSender dispatcher;
	ReportBatchTask pendingBatch;
	
	public RequestDispatcher(ReportSetSender dispatcher) {
		this.dispatcher = dispatcher;
	}
	public static void post(FlaggedMessage message) {
		post(new ReportSet(message));
	}
	
	public static void post(ReportSet task) {
		instance.enqueue(task);
	}

	/**
	 * Sends a request on the shared connection; its answer or failure goes to the handler.
	 */
	public static void dispatch(AbstractRoutedMessage request, ByteSink handler) {
		Network.getInstance().send(request, handler);
	}

	private synchronized void enqueue(ReportSet task) {
		if (pendingBatch != null) pendingBatch.merge(task);
		else {
			// Each piece from split(10000) is sent with its own ReportBatchTask bound to this
			// dispatcher.
			for (ReportSet sub : task.split(10000))
				dispatcher.sendReportSet(new ReportBatchTask(this, sub), sub);
		}
	}
	
	synchronized void schedule(ReportBatchTask newTask) {
		if (pendingBatch != null) pendingBatch.merge(newTask.request);
		else {
			pendingBatch = newTask;
			// The first held batch starts a single ReleaseTask with a 30000 delay, and later
			// batches merge into it until that task fires.
			TaskExecutor.SHARED.schedule(30000L, new ReleaseTask(this));
		}
	}
}
