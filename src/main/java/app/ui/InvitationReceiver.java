package app.ui;

/**
 * Receives the device account of an invitation.
 */
public interface InvitationReceiver extends ByteSink {
	void receiveInvitation(DeviceAccount invitation);
}
