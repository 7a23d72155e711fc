/*
 * Record factory for type codes 7701 through 7709. register adds an instance to RecordFactory, and
 * newRecord returns a fresh message object for a known code.
 */
package app.ui;

public class PacketFactory extends RecordFactory {
	
	public static void register() { RecordFactory.registerFactory(new PacketFactory()); }
	
	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 7701: return new ProtocolMessage7701();
		case 7702: return new ProtocolMessage7702();
		case 7703: return new ProtocolMessage7703();
		case 7704: return new DeviceIdPacket2();
		case 7705: return new DeviceAccount();
		case 7706: return new SecretLinkCode();
		case 7707: return new DeviceIdRequest();
		case 7708: return new GroupMessage();
		case 7709: return new SimpleTypedMessage();
		// Codes outside 7701 through 7709 yield null.
		default: return null;
		}
	}

}
