/*
 * Keeps server address sets and the clock up to date with a remote service. run() asks for PROXY,
 * BLOCKPROXY and MACHINE server sets with this object as listener, and also sends the compilation
 * name's hash, the version and the locale. onComponents resets the clock from the server's time,
 * saves the addresses and reschedules run() two hours later. Failures and errors reschedule it
 * after 30 s.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MachineInitializer implements Runnable, ComponentListener {
	private static final Logger log = LoggerFactory
			.getLogger(MachineInitializer.class);
	private static final Set<ServerType> serverTypes = Collections
			.unmodifiableSet(new HashSet<ServerType>(Arrays.asList(
					ServerType.PROXY, ServerType.BLOCKPROXY,
					ServerType.MACHINE)));
	private final RemoteCallSink connection;
	private final ServerAddressResolver initializer;
	private final IApplicationInfo appInfo;

	public MachineInitializer(RemoteCallSink connection, IApplicationInfo info) {
		this.connection = connection;
		this.appInfo = info;
		this.initializer = new ServerAddressResolver(info);
		// Seeds the clock from local time until the server's time arrives in onComponents.
		Clock2.init(System.currentTimeMillis());
	}

	@Override
	public void onComponents(List<ServerAddressSet> addresses, long mtime) {
		Clock2.init(mtime);
		initializer.saveAddresses(addresses);
		// 60 * 60 * 1000 * 2 = 7,200,000 ms, which is two hours until the next refresh.
		TaskExecutor.SHARED.schedule(60 * 60 * 1000 * 2, this);
	}

	@Override
	public void onFailure(ChainedIOException ex) {
		// Retries after 30 * 1000 = 30,000 ms; 1,800,000 ms is passed as the second argument.
		TaskExecutor.SHARED.scheduleWithTimeout(30 * 1000, 30 * 60 * 1000, this);
	}

	@Override
	public void onError(SerializableException ex) {
		log.error("Exception in MachineInitializer", ex);
		TaskExecutor.SHARED.scheduleWithTimeout(30 * 1000, 30 * 60 * 1000, this);
	}

	@Override
	public void run() {
		connection.sendSelection(this, serverTypes);
		// The event listener is wrapped in ThrowingListener, so callbacks for this request come
		// back through this object as well.
		connection.sendEvent(new ThrowingListener(this), appInfo.getCompilationName().hashCode(), appInfo.getVersion(), SettingsHolder.getInstance().getConfig().getLanguageSettings().getLocale().toString());
	}
}
