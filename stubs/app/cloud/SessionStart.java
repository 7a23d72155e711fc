package app.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.ApplyReportSetMessage;
import app.ui.DataCenter;
import app.ui.KeyPairMessage;
import app.ui.KeyedMessage;
import app.ui.ReportSetMessage;
import app.ui.ServerAddress;
import app.ui.ServerAddressSet;
import app.ui.ServerAddressSetsMessage;
import app.ui.ServerType;
import app.ui.ServerTypeCollectionMessage;
import app.ui.TimestampedMessage;

/**
 * Part of the stand-in for the cloud servers: what a client asks when its session starts. It
 * registers the machine (an id and a key pair), learns where each server type is (all of them
 * here) and the server's time, announces its version, and sends its reports.
 */
class SessionStart {
	private static final Logger log = LoggerFactory.getLogger(SessionStart.class);

	private final CloudServer server;

	SessionStart(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.MANAGEMENT, 36, this::registerMachine);
		server.register(ServerType.MANAGEMENT, 38, this::addresses);
		server.register(ServerType.MANAGEMENT, 42, this::version);
		server.register(ServerType.MONITORING, 2, this::reports);
	}

	private void registerMachine(CloudRequest request) throws Exception {
		KeyedMessage message = KeyedMessage.read(request.getPayload());
		Machines.Issued issued = server.getMachines().issue(message.getText(), message.getCount());
		log.info("Machine {} registered: {} version {}", issued.id.getId(), message.getText(), message.getCount());
		request.reply(new KeyPairMessage(issued.keys.getPrivateKey(), issued.keys.getPublicKey(), issued.id));
	}

	/** Every server type asked for is this server, at its own address. */
	private void addresses(CloudRequest request) throws Exception {
		Set<ServerType> selection = ServerTypeCollectionMessage.read(request.getPayload()).getSelection();
		List<ServerAddress> self = Collections.singletonList(new ServerAddress(server.getAddress().getHostAddress()));
		List<ServerAddressSet> sets = new ArrayList<ServerAddressSet>();
		for (ServerType type : selection == null ? ServerType.values() : selection.toArray(new ServerType[0])) {
			Map<DataCenter, List<ServerAddress>> addresses = new EnumMap<DataCenter, List<ServerAddress>>(DataCenter.class);
			addresses.put(DataCenter.UNKNOWN, self);
			sets.add(new ServerAddressSet(type, addresses));
		}
		request.reply(new ServerAddressSetsMessage(sets, System.currentTimeMillis()));
	}

	/** Every client version is accepted; the status is the server's time. */
	private void version(CloudRequest request) throws Exception {
		request.reply(new TimestampedMessage(System.currentTimeMillis(), null));
	}

	private void reports(CloudRequest request) throws Exception {
		log.debug("Reports: {}", new ReportSetMessage(request.getPayload()));
		request.reply(new ApplyReportSetMessage());
	}
}
