/*
 * Persistent element holding a user's private key, certificate, enabled flag and device list.
 * addDevice keeps device ids unique by replacing an existing entry rather than appending a second
 * one. A certificate read under the legacy KeyBlob tag is turned into a ByteBlob2 once the element
 * is decrypted, so later writes carry it under the current tag only. computeFlags puts every field
 * into the count buffer and gives the plain buffer a zero field count.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores the user's active devices/keypairs.
 * 
 */
public class DeviceUserRecord extends Element2{

	private PrivateKey userPrivateKey;
	/**
	 * @deprecated
	 */
	@Deprecated
	private KeyBlob legacyCertificate;
	private ByteBlob2 userCertificate;
	private List<DeviceAccount2> devices;
	private boolean enabled;

	public DeviceUserRecord(Element2 parent, PrivateKey userPrivateKey, ByteBlob2 userCertificate) {
		super(parent, (byte) 40);
		this.userPrivateKey = userPrivateKey;
		this.userCertificate = userCertificate;
		// The list must not be null because addDevice and removeDevice iterate it directly; the
		// no-arg constructor sets it for the same reason.
		this.devices = new ArrayList<DeviceAccount2>();
	}

	/**
	 * @return the userPrivateKey
	 */
	public PrivateKey getUserPrivateKey() {
		return userPrivateKey;
	}

	/**
	 * @return the userCertificate
	 */
	public ByteBlob2 getUserCertificate() {
		return userCertificate;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	protected void onDecrypted() {
		super.onDecrypted();
		ensureCertificate();
	}

	protected void ensureCertificate() {
		// ensure certificate is a ByteBlob instead of KeyBlob
		if (this.legacyCertificate != null) {
			this.userCertificate = new ByteBlob2(this.legacyCertificate.getKeyBytes());
			this.legacyCertificate = null;
		}
	}

	public void setCredentials(PrivateKey userPrivateKey, ByteBlob2 userCertificate) {
		this.userPrivateKey = userPrivateKey;
		this.userCertificate = userCertificate;
	}

	/**
	 * @return the devices
	 */
	public List<DeviceAccount2> getDevices() {
		// The view is read-only but live, so later addDevice or removeDevice calls show through
		// it.
		return Collections.unmodifiableList(this.devices);
	}
	
	/**
	 * Replaces the device with the same id, or appends it if there is none.
	 */
	public void addDevice(DeviceAccount2 device) {
		// Linear scan by id, and every stored device needs a non-null id because equals is called
		// on it. Example: with ids A and B stored, adding a new B replaces index 1 and the size
		// stays 2.
		for(int i=0;i<this.devices.size();i++) {
			if(this.devices.get(i).getDeviceId().equals(device.getDeviceId())) {
				this.devices.set(i,device);
				return;
			}
		}
		this.devices.add(device);
	}

 	/**
	 * @param deviceId Removes device from list if it exists in the list. 
	 */
	public void removeDevice(DeviceId deviceId) {
		// equals is called on the given id, so deviceId must not be null; only the first match is
		// removed, and an unknown id leaves the list unchanged.
		for(int i=0;i<this.devices.size();i++) {
			if(deviceId.equals(this.devices.get(i).getDeviceId())) {
				this.devices.remove(i);
				return;
			}
		}
	}
	
	@Override
	public short getType() {
		return 42;
	}

	public DeviceUserRecord() {
		this.devices = new ArrayList<DeviceAccount2>();
	}

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int extrasPos = super.readFieldCount(buf);
        byte fields = buf.get();
        for (int i = 0; i < fields; ++i) {
            int fieldStart = BufferCodec.readUnsignedShort(buf);
            int fieldType = buf.getInt();
            int bytesRead = buf.position();
            switch (fieldType) {
            case 0xBD263407:
            	userPrivateKey = PrivateKey.read(buf);
            	break;
            case 0xE67F40CC:
                this.legacyCertificate = KeyBlob.wrap(buf);
                break;
            case 0xA0FFF5DE:
                userCertificate = ByteBlob2.read(buf);
                break;
            case 0xB0E12FFB:
                // The whole list is replaced by a new one sized to the packed count, so this tag
                // carries the complete device list and not additions to it.
                int count = BufferCodec.readPackedInt(buf);
                devices = new ArrayList<DeviceAccount2>(count);
                for (int j = 0; j < count; j++) {
                    DeviceAccount2 arrayItem  = (DeviceAccount2) deserialize(buf);
                    devices.add(arrayItem);
                }
                break;
            case 0x38AB5FDE:
            	enabled = BufferCodec.readBoolean(buf);
            	break;
            default:
                addExtra(buf, fieldStart, fieldType, extrasPos);
            }
            readExtra(buf, bytesRead, fieldStart, fieldType);
        }
        return 1 + extrasPos;
    }

    @Override
    public int computeFlags(ByteBuffer out, ByteBuffer cntOut) {
        int extrasPos = super.computeFlags(out, cntOut);
        byte fieldCount = 0;
        // reserve a byte in the out buffer - we don't know the actual
        // field count, yet
        int fcBookmarkOut = reserveByte(out);
        
        // save space in the count buffer, we also fo not know the number of fields there
        int fcBookmarkCnt = reserveCountSlot(cntOut);

        if (userCertificate != null) {
            fieldCount++;
            int bookmark = reserveLength(cntOut, 0xA0FFF5DE);
            userCertificate.toBytes(cntOut);
            patchLength(cntOut, bookmark);
        }
        if (devices != null) {
            fieldCount++;
            int bookmark = reserveLength(cntOut, 0xB0E12FFB);
            int count = devices.size();
            BufferCodec.putPackedInt(count, cntOut);
            for (DeviceAccount2 item : devices) {
                item.toBytes(cntOut);
                count--;
            }
            assert (count == 0);
            patchLength(cntOut, bookmark);
        }
        // enabled has no null case and is always written, so even a record with nothing else set
        // writes one field.
        fieldCount++;
        int bookmark = reserveLength(cntOut, 0x38AB5FDE);
        BufferCodec.putBoolean(enabled, cntOut);
        patchLength(cntOut, bookmark);
        
        if (legacyCertificate != null) {
            fieldCount++;
            int bookmark3 = reserveLength(cntOut, 0xE67F40CC);
            legacyCertificate.toBytes(cntOut);
            patchLength(cntOut, bookmark3);
        }
        if (userPrivateKey != null) {
            fieldCount++;
            int bookmark2 = reserveLength(cntOut, 0xBD263407);
            userPrivateKey.toBytes(cntOut);
            patchLength(cntOut, bookmark2);
        }
        // all fields went to the count buffer, none to the out buffer
        writeCountedExtras(out, (byte) 0, fcBookmarkOut, extrasPos);
        // Example: certificate, devices and private key set with no legacy certificate gives
        // fieldCount 4, the three set fields plus enabled.
        writeCountedLengths(cntOut, fieldCount, fcBookmarkCnt, extrasPos);

        return 1 + extrasPos;
    }

}
