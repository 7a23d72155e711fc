/*
 * Holds a user's account record: display settings, scan settings, an email address and one byte of
 * flag bits, and writes and reads them as tagged fields in a ByteBuffer. Each boolean option is
 * one bit of flags, changed through CommonUtil helpers or, for verification, by XOR.
 * writeFieldCount emits each present field as a tag with a patched length, and readFieldCount
 * reads them back by tag. The settings getters create defaults when a field is null, so a record
 * from the no-arg constructor still answers.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class Account extends AbstractRecord2 implements Cloneable {

    private DisplaySettings profile;
    private ScanSettings preferences;
    /**
     * Zero by default: the account counts as verified, with notifications on and every other
     * option off.
     */
    private byte flags;
    
    private String email;

    /**
     * The no-arg constructor, which ObjectFactory3 uses for type 306, leaves both settings null
     * instead.
     */
    public Account(boolean dummy) {
        this.profile = new DisplaySettings();
        this.preferences = new ScanSettings();
        this.flags = DEFAULT_FLAGS;
    }

    /**
     * Each flag is a distinct bit of the one byte; FLAG_UNVERIFIED and FLAG_NO_NOTIFICATIONS are
     * inverted, set to mean not verified and notifications off.
     */
    public static final byte FLAG_UNVERIFIED = 1; 
    public static final byte FLAG_SERVICE = 2;
    public static final byte FLAG_SERVICE_RUNNING = 8;
    public static final byte FLAG_NO_NOTIFICATIONS = 4;
    public static final byte FLAG_HIDDEN = 16;
    public static final byte FLAG_32 = 32;
    public static final byte FLAG_REPORT_SEND_ALLOWED = 64;
    /** Set while the user has not yet accepted the current terms of service. */
    public static final byte FLAG_TERMS_PENDING = (byte) 128;

    private static final byte DEFAULT_FLAGS = 0;

    public ScanSettings getPreferences() {
    	if (preferences == null) {
    		preferences = new ScanSettings();
    	}
        return preferences;
    }

    /**
     * Goes through getProfile, so a null profile is first replaced by a default. An equal value is
     * ignored, and a null argument, which equals() reports as unequal, clears the field.
     */
    public void setProfile(DisplaySettings p) {
        if (!getProfile().equals(p)) {
        	profile = p;
        }
    }

    public boolean isFlagSet32() {
    	return CommonUtil.containsBits(flags, FLAG_32);
    }
    
    /**
     * Verified means the FLAG_UNVERIFIED bit is clear.
     */
    public boolean isVerified() {
        return (flags & FLAG_UNVERIFIED) != FLAG_UNVERIFIED;
    }

    /**
     * Flips the bit only when the state differs: flags 1 with verified true gives 1 ^ 1 = 0.
     */
    public void setVerified(boolean verified) {
        if (isVerified() != verified) {
            flags = (byte) (flags ^ FLAG_UNVERIFIED);
        }
    }

    public boolean isNotificationsOn() {
        return !CommonUtil.containsBits(flags, FLAG_NO_NOTIFICATIONS);
    }

    public void setNotificationsOn(boolean value) {
        this.flags = CommonUtil.setBits(flags, FLAG_NO_NOTIFICATIONS, !value);
    }

    public boolean isServiceEnabled() {
        return CommonUtil.containsBits(flags, FLAG_SERVICE);
    }

    public void setServiceEnabled(boolean enabled) {
        this.flags = CommonUtil.setBits(flags, FLAG_SERVICE, enabled);
    }

    public boolean isServiceRunning() {
        return CommonUtil.containsBits(flags, FLAG_SERVICE_RUNNING);
    }

    public void setServiceRunning(boolean running) {
        this.flags = CommonUtil.setBits(flags, FLAG_SERVICE_RUNNING, running);
    }

    /** Whether error reports may carry the user's email address. */
    public boolean isSendAllowed() {
        return CommonUtil.containsBits(flags, FLAG_REPORT_SEND_ALLOWED);
    }

    public void setSendAllowed(boolean allowed) {
        this.flags = CommonUtil.setBits(flags, FLAG_REPORT_SEND_ALLOWED, allowed);
    }

    public boolean isTermsPending() {
        return CommonUtil.containsBits(flags, FLAG_TERMS_PENDING);
    }

    public void setTermsPending(boolean pending) {
        this.flags = CommonUtil.setBits(flags, FLAG_TERMS_PENDING, pending);
    }

    public boolean isHidden() {
    	return CommonUtil.containsBits(flags, FLAG_HIDDEN);    
    }

    public void setHidden(boolean hidden) {
    	this.flags = CommonUtil.setBits(this.flags, FLAG_HIDDEN, hidden);
    }

    public DisplaySettings getProfile() {
        if (profile == null) {
            profile = new DisplaySettings();
        }
        return profile;
    }

    public Account copy() {
        try {
            return (Account) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InvalidTypeException2(e);
        }
    } 
    
    public String getEmail() {
    	return email;
    }

    public void setEmail(String email) {
    	this.email = email;
    }
    
	@Override
	public short getType() {
		// Matches case 306 in ObjectFactory3, which maps this code back to a new Account.
		return 306;
	}
	
	public Account() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int unknownFields = super.readFieldCount(buffer);
		byte ownFields = buffer.get();
		for (int i = 0; i < ownFields; i++) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fieldType = buffer.getInt();
			int fieldPos = buffer.position();

			switch (fieldType) {

			case -1242999413:
				preferences = (ScanSettings) AbstractRecord2.deserialize(buffer);
				break;

			case 96619420:
				email = BufferCodec.readChars(buffer);
				break;

			case 97513095:
				flags = BufferCodec.readByte(buffer);
				break;

			case -1204520391:
				profile = (DisplaySettings) AbstractRecord2.deserialize(buffer);
				break;

			default:
				addExtra(buffer, fieldLength, fieldType, unknownFields);
				break;
			}
			readExtra(buffer, fieldPos, fieldLength, fieldType);
		}
		return unknownFields + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int unknownFields = super.writeFieldCount(buffer);

		byte ownFields = 0;
		int ownFieldsOffset = reserveByte(buffer);

		if (preferences != null) {
			ownFields++;
			int pos = reserveLength(buffer, -1242999413);
			preferences.toBytes(buffer);
			patchLength(buffer, pos);
		}

		if (email != null) {
			ownFields++;
			int pos = reserveLength(buffer, 96619420);
			BufferCodec.putChars(email, buffer);
			patchLength(buffer, pos);
		}

		ownFields++;
		int pos = reserveLength(buffer, 97513095);
		BufferCodec.putByte(flags, buffer);
		patchLength(buffer, pos);

		if (profile != null) {
			ownFields++;
			pos = reserveLength(buffer, -1204520391);
			profile.toBytes(buffer);
			patchLength(buffer, pos);
		}

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}

	@Override
	public Object clone() {
	    return copy();
	}
	
}
