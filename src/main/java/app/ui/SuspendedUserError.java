/*
 * Serializable error, type 2430, for a suspended user, carrying the suspension time and reason as
 * custom data.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SuspendedUserError extends SerializableException {

	public SuspendedUserError(ByteBuffer in) {
		super(in);
	}


	private long suspendedSince;
	private String reason;
	private ElementKey user;
	private String username;

	public long getSuspendedSince() {
		return suspendedSince;
	}

	public String getReason() {
		return reason;
	}


	@Override
	public short getType() {
		return 2430;
	}

	@Override
	protected void skipCustomData(ByteBuffer in, int a) {
		// Marker byte 1 is followed by the time as a long and then the reason string; any other
		// byte lets the parent skip the rest with one less count.
		if (in.get()==1) {
			this.suspendedSince = in.getLong();
			this.reason = BufferCodec.readString(in);
		} else
			super.skipCustomData(in, a-1);
	}

	@Override
	protected void writeCustomData(ByteBuffer out) {
		// Same layout that skipCustomData reads: marker, long time, reason string.
		out.put((byte)1);
		out.putLong(suspendedSince);
		BufferCodec.putString(reason, out);
	}

	@Override
	public String getMessage() {
	    return "User: " + user + " UserName: " + username + " Suspension reason: " + reason + " Suspended since: " + Formatter.formatFullDateTime(suspendedSince); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
