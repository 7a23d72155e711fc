/*
 * Subscription model backed by a managed connection. Plan and price come from the connection's
 * state, and listeners attach to the connection through ListenerDecorator. cancel sends a request
 * whose callback reports to the task callbacks and, on success, queues a SyncTask. It also looks
 * up discount codes and checks activation codes, where empty text or an I/O failure gives false.
 */
package app.ui;

import java.io.IOException;
import java.util.Collection;

public class StorageSubscriptionModel extends SubscriptionModel {

	private final StorageNode account;
	private final ServiceClient api;

	private final AccessProvider token;

	final ManagedSession connection;

	private final TaskExecutor dispatcher;

	public StorageSubscriptionModel(UserSession2 session,
			ManagedSession connection, StorageNode account) {
		super(account);
		this.dispatcher = session.getUserData();
		this.connection = connection;
		this.account = account;
		this.api = session.getKeyRing();
		this.token = this.connection.getDescriptor();
	}

	@Override
	public String getPriceLabel() {
		if (connection.getState() instanceof GroupQuota) {
			return ButtonStyles.purchaseBusinessUrl(((GroupQuota) connection.getState()).getPlanCode());
		} else {
			return super.getPriceLabel();
		}
	}

	protected StoragePlan getSubscription() {
		StoragePlan zm = connection.getState().getSubscription();
		// Narrows the connection's plan to its current period, or null.
		return zm == null ? null : zm.findCurrent();
	}

	public void cancel(Collection<TaskCallback> listener) {
		for (TaskCallback cb : listener) {
			cb.onStart();
		}
		SubscriptionUpdateCallback callback = new SubscriptionUpdateCallback(this, listener);
		api.sendSubscription(callback, connection.getKey(), token);
	}

	final void scheduleSync() {
		dispatcher.submit(new SyncTask(this));
	}

	public void addListener(Refreshable3 change) {
		// A new decorator each time; removeListener works because decorators compare equal by
		// their wrapped listener.
		connection.addListener(new ListenerDecorator(change));
	}

	public void removeListener(Refreshable3 change) {
		connection.removeListener(new ListenerDecorator(change));
	}

	public DiscountedItem lookup(String code) throws IOException, BaseResponse {
		ResultFuture rf = new ResultFuture();
		// The code is upper-cased before sending, and getResult then yields the reply.
		api.sendDual(rf, code.toUpperCase(), account.getAccount().getName());
		return rf.getResult();
	}

	public boolean isAvailable(String text) {
		try {
			return !StringUtil.isEmpty(text)
					&& api.isActivated(new ActivationCode(text));
		} catch (ChainedIOException e) { }
		return false;
	}

}
