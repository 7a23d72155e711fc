package app.ui;

import java.util.ArrayList;

/**
 * Sends the subscription and action requests through the connection and hands each answer to the
 * listener given with the request, in the listener's types.
 */
public class RequestSender extends RequestSenderBase implements PacketVisitor {

	public RequestSender(Connection origin) {
		super(origin);
	}

	@Override
	public void sendBatch(BatchSink sink, ElementKey key, ElementKey target, int type, byte index) {
		origin.send(new ElementKeyMessage(key, target, type, index), new BatchAnswer(sink));
	}

	/**
	 * The protocol in this tree has no message that asks for the pending actions of one
	 * subscription, so the listener is told that the request failed.
	 */
	@Override
	public void visitBatchListener(BatchListener2 listener, int type, AccessProvider key) {
		listener.onFailure(new ChainedIOException("No request message for the actions of subscription " + type, null));
	}

	@Override
	public void visitItemBatch(ItemBatchListener listener, AccessProvider key) {
		origin.send(new SignatureMessage(key), new SubscriptionsAnswer(listener));
	}

	/**
	 * The protocol in this tree has no message that adds a subscription, so the listener is told
	 * that the request failed.
	 */
	@Override
	public void visitDimension(DimensionListener listener, Subscription2 file, AccessProvider key) {
		listener.onFailure(new ChainedIOException("No request message for subscribing " + file, null));
	}

	@Override
	public void visitVoid(VoidCompletion vc, Subscription2 file, AccessProvider key) {
		origin.send(new SubscriptionSignatureMessage(file, key), new VoidAnswer(vc));
	}

	@Override
	public void visitArray(ArrayListener listener, ElementKey file, int[] offsets) {
		origin.send(new ElementKeysMessage(file, offsets), new ArrayAnswer(listener));
	}

	/**
	 * Submits the consumptions of the subscriptions and waits for the server's answer.
	 */
	public void send(Subscription2[] subscriptions, AccessProvider access) throws FailureMessage {
		final VoidFuture done = new VoidFuture();
		sendAsync(done, subscriptions, access);
		done.get();
	}

	/**
	 * Submits the consumptions of the subscriptions; without a completion no answer is awaited.
	 */
	public void sendAsync(VoidCompletion completion, Subscription2[] subscriptions, AccessProvider access) {
		origin.send(new SubscriptionListSignatureMessage(subscriptions, access),
				completion == null ? null : new VoidAnswer(completion));
	}

	/** Releases the connection once its pending requests are done. */
	public void release() {
		origin.flush();
	}

	/** The records of the answer that are subscriptions; null stays null. */
	static Subscription2[] toSubscriptions(StoragePlan[] plans) {
		if (plans == null)
			return null;
		final ArrayList<Subscription2> result = new ArrayList<Subscription2>(plans.length);
		for (final StoragePlan plan : plans)
			if (plan instanceof Subscription2)
				result.add((Subscription2) plan);
		return result.toArray(new Subscription2[result.size()]);
	}

	/** The records of the answer that are actions; null stays null. */
	static Action3[] toActions(ElementAction[] actions) {
		if (actions == null)
			return null;
		final ArrayList<Action3> result = new ArrayList<Action3>(actions.length);
		for (final ElementAction action : actions)
			if (action instanceof Action3)
				result.add((Action3) action);
		return result.toArray(new Action3[result.size()]);
	}

	/** Passes the error or failure of a request on to the caller's listener. */
	private abstract static class Answer implements ByteSink {
		private final ByteSink listener;

		Answer(ByteSink listener) {
			this.listener = listener;
		}

		@Override
		public void onError(SerializableException error) {
			if (listener != null)
				listener.onError(error);
		}

		@Override
		public void onFailure(ChainedIOException failure) {
			if (listener != null)
				listener.onFailure(failure);
		}
	}

	private static final class SubscriptionsAnswer extends Answer implements SubscriptionHandler {
		private final ItemBatchListener listener;

		SubscriptionsAnswer(ItemBatchListener listener) {
			super(listener);
			this.listener = listener;
		}

		@Override
		public void setSubscriptions(StoragePlan[] subscriptions) {
			listener.onItems(toSubscriptions(subscriptions));
		}
	}

	private static final class ArrayAnswer extends Answer implements ActionListHandler {
		private final ArrayListener listener;

		ArrayAnswer(ArrayListener listener) {
			super(listener);
			this.listener = listener;
		}

		@Override
		public void setActions(ElementAction[] actions) {
			listener.onArray(toActions(actions));
		}
	}

	private static final class BatchAnswer extends Answer implements ActionHolder {
		private final BatchSink sink;

		BatchAnswer(BatchSink sink) {
			super(sink);
			this.sink = sink;
		}

		@Override
		public void setActions(ElementAction[] actions) {
			sink.send(toActions(actions));
		}
	}

	private static final class VoidAnswer extends Answer implements VoidCompletion {
		private final VoidCompletion completion;

		VoidAnswer(VoidCompletion completion) {
			super(completion instanceof ByteSink ? (ByteSink) completion : null);
			this.completion = completion;
		}

		@Override
		public void onComplete() {
			completion.onComplete();
		}
	}
}
