package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Created once with the server types; it checks that each wire id is taken by one type only.
 */
public class ServerTypeRegistry {

	ServerTypeRegistry() {
		HashMap<Integer, ServerType> byId = new HashMap<Integer, ServerType>();
		ByteBuffer buffer = ByteBuffer.allocate(4);
		for (ServerType type : ServerType.values()) {
			buffer.clear();
			type.toBytes(buffer);
			ServerType other = byId.put(buffer.getInt(0), type);
			if (other != null)
				throw new IllegalStateException(type + " and " + other + " share the wire id " + buffer.getInt(0));
		}
	}
}
