package app.ui;

import java.util.Set;

/**
 * Default factory for standard remote calls.
 */
public class DefaultRemoteCallSink extends AbstractCallSink implements RemoteCallSink {

	/**
	 * Creates the default instance.
	 *
	 * @param context context passed to the base class
	 */
	public DefaultRemoteCallSink(Connection context) {
		super(context);
	}

	@Override
	@Deprecated
	public void sendStatus(ResultListener2 listener, VersionedKey keyset, String message, int si, double random) {
        // The listener is handed to the sender with the message so the reply reaches it.
        sender.send(new KeyedMessage(keyset, message, si, random), listener);
	}

	@Override
	public void sendEvent(StatusListener3 listener, int stats, int receivedStats, String message) {
        sender.send(new TaggedMessage(stats, receivedStats, message), listener);
	}


	@Override
	public void sendSelection(ComponentListener c, Set<ServerType> selection) {
		sender.send(new ServerTypeCollectionMessage(selection), c);
	}

}
