/*
 * Sorts every receipt of a versioned file into passed, skipped or failed and, once all are
 * accounted for, submits itself to the shared executor to choose a follow-up transaction. Receipts
 * that shouldRemovePayer marks are skipped at once, and the rest are fetched and report back
 * through onDone or onFail. run picks a transaction from the skipped count. It deletes into the
 * recycle bin, refreshes, or sets recipients to the skipped stores. The protected onDone hook
 * fires when that transaction ends or when none is started.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Set;

public class BatchJobRunner implements Runnable, ResultHandler, TransferCallback {
	VersionedFile parent;
	private Set<ReceiptRecord> pendingChecks;
	private ArrayList<BaseContent> passed;
	ArrayList<BaseContent> skipped;
	private ArrayList<BaseContent> failed;
	/**
	 * Ensures the runner is submitted only once, since checkFinished is called from dispatch and
	 * from every callback.
	 */
	private boolean submitted;

	public BatchJobRunner(VersionedFile vf) {
		this.parent = vf;
		this.passed = new ArrayList<BaseContent>();
		this.skipped = new ArrayList<BaseContent>();
		this.failed = new ArrayList<BaseContent>();
		// The receipt set fixes how many results isFinished waits for.
		this.pendingChecks = vf.getVersions(false);
	}

	public void dispatch() {
		final ElementKey folder = this.parent.getOwner();
		MetaStore host = this.parent.getHost();
		for (ReceiptRecord receipt : this.pendingChecks)
			if (receipt.shouldRemovePayer(host, folder)) {
				synchronized (this) {
					this.skipped.add(receipt.getStore());
				}
			} else
				DomainApplication.getQueue().openEntry(receipt.getStore()).fetch(this, this.parent.ownerPointer());
		// Needed here because when every receipt is skipped, or the set is empty (0 == 0), no
		// callback will ever arrive.
		checkFinished();
	}

	@Override
	public synchronized void onDone(BaseContent sharer, boolean validContained) {
		(validContained ? this.passed : this.skipped).add(sharer);
		checkFinished();
	}

	@Override
	public synchronized void onFail(BaseContent sharer, Exception xe) {
		this.failed.add(sharer);
		checkFinished();
	}

	private synchronized void checkFinished() {
		if (isFinished() && !this.submitted) {
			this.submitted = true;
			TaskExecutor.SHARED.submit(this);
		}
	}

	protected void onDone() {
		// For subclasses
	}

	public final boolean isFinished() {
		return this.passed.size() + this.skipped.size() + this.failed.size() == this.pendingChecks
				.size();
	}
	@Override
	public void handleCompletion(Transaction task) {
		onDone();
	}

	@Override
	public void handleEvent(Transaction task, ServiceException exception) {
		onDone();
	}

	@Override
	public void run() {
		Transaction transaction = null;
		try {
			this.parent = (VersionedFile) this.parent.getPeer();
			// Nothing is started when no receipt was skipped and the second flag is clear.
			// Skipping all receipts deletes or refreshes the file, and skipping only some sets
			// recipients to the skipped stores.
			if (this.skipped.size() > 0 || this.parent.isSecondFlagSet())
				if (this.skipped.size() >= this.pendingChecks.size())
					if (this.parent.isDeleted()) {
						ElementKey recycleKey =((TreeNode) this.parent.getSessionItem()).getLink();
						RecycleBin recycle = (RecycleBin) this.parent.getHost().requestMetaSync(null, new KeyPair(this.parent.getOwner(),recycleKey),false);
						transaction = new DeleteItemsTransaction(recycle,this.parent.getFolder(),new ElementKey[]{this.parent.getEntry()});
					} else
						transaction = new GuardedRefreshTask(this,this.parent.getFolder(),new ElementKey[]{this.parent.getEntry()},null);
				else
					transaction = new SetRecipientsTransaction(this.parent,this.skipped);
		}catch (ElementException de) {
		}finally
		{
			// Runs in finally so the hook still fires when no transaction was chosen or an
			// ElementException interrupted the choice.
			if(transaction == null)
				onDone();
			else
			{
				transaction.setListener(this);
				transaction.registerNonBlocking();
			}
		}
	}
}
