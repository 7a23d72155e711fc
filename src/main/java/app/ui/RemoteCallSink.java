/*
 * Remote calls that each take a callback; DefaultRemoteCallSink hands that callback to its sender
 * together with the built message.
 */
package app.ui;

import java.util.Set;

public interface RemoteCallSink {

	@Deprecated
	void sendStatus(ResultListener2 callback, VersionedKey keycollection, String modifier, int number, double factor);
	void sendSelection(ComponentListener callback, Set<ServerType> serverTypes);
	
	void sendEvent(StatusListener3 callback, int first, int second, String filename);
}
