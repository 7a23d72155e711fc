package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A job that runs in the background and whose outcome a dialog shows. Business vouchers can be
 * redeemed for it first; after a successful redemption the job runs again.
 */
abstract class AsyncJob {

	final UserSession2 appContext;
	final List<ActivationCode> pendingVouchers = new ArrayList<ActivationCode>();
	StorageNode targetEntry;
	StorageNode defaultEntry;
	VersionedKey defaultKey;

	volatile boolean running;
	volatile TaskState state = TaskState.NONE;
	volatile Exception failure;
	volatile String errorMessage;
	volatile ValidationResult resultMessage;

	AsyncJob(UserSession2 appContext) {
		this.appContext = appContext;
	}

	/** The work of the job. */
	abstract void execute() throws ContentException, SerializableException, ChainedIOException, InterruptedException;

	/** Runs the job in the background. */
	public void start() {
		begin();
		TaskExecutor.SHARED.submit(new BackgroundJob(this));
	}

	/** Redeems the voucher in the background and runs the job again when that succeeds. */
	public void redeem(ActivationCode voucher) {
		begin();
		errorMessage = null;
		resultMessage = null;
		TaskExecutor.SHARED.submit(new RedeemVoucherJob(this, voucher));
	}

	private synchronized void begin() {
		running = true;
		failure = null;
		state = TaskState.RUNNING;
	}

	synchronized void notifyFinished() {
		notifyAll();
	}

	/** Waits until the job is no longer running. */
	public synchronized void awaitFinished() throws InterruptedException {
		while (running) {
			wait();
		}
	}
}
