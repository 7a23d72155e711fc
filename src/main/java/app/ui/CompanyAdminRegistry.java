/*
 * Keeps the company power key sealed separately for each administrator, together with the power
 * key store that this key unlocks. Each admin's entry is a SealedPayload built from the admin's
 * public key and the power key, so an admin opens it with their private key in derivePowerKey. The
 * admin map is mirrored into two deprecated single-admin fields. restoreAdminMap rebuilds the map
 * from them when only they were read, and syncSingleAdmin refreshes them after every change.
 * writeFieldCount writes both forms, and readFieldCount reads them back by field id.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CompanyAdminRegistry extends AbstractRecord2 implements Cloneable {

	/**
	 * Mirrors the map only while it holds exactly one admin; otherwise null.
	 */
	@Deprecated private ElementKey adminKey;
	@Deprecated private SealedPayload adminValue;
	/**
	 * May be null after reading a record that carried only the single-admin fields, so each public
	 * method that uses it calls restoreAdminMap first.
	 */
	private HashMap<ElementKey, SealedPayload> adminKeys;
	private CompanyPowerKeys powerKeys;

	/**
	 * The creator's entry seals the initial power key, and a fresh power key store is created
	 * under that same key.
	 */
	public CompanyAdminRegistry(ElementKey creator, PublicKey publicKey, VersionedKey key) {
		adminKeys = new HashMap<>();
		adminKeys.put(creator, new SealedPayload(publicKey, key));
		powerKeys = new CompanyPowerKeys(key);
		syncSingleAdmin();
	}

	/**
	 * Does nothing once the map exists. Otherwise the map gets the single adminKey and adminValue
	 * entry. If neither field was read either, the map ends up with one null key mapped to null.
	 */
	private void restoreAdminMap() {
		if (adminKeys == null) {
			adminKeys = new HashMap<ElementKey, SealedPayload>();
			adminKeys.put(adminKey, adminValue);
		}
	}

	/**
	 * Example: after addAdmin takes the map from one entry to two, both single fields become null;
	 * after removeAdmin brings it back to one, they point at the remaining entry again.
	 */
	private void syncSingleAdmin() {
		assert adminKeys != null;
		if (adminKeys.size() == 1) {
			Map.Entry<ElementKey, SealedPayload> entry = adminKeys.entrySet().iterator().next();
			adminKey = entry.getKey();
			adminValue = entry.getValue();
		}
		else {
			adminKey = null;
			adminValue = null;
		}
	}

	public boolean hasReadablePowerKeys() {
		return powerKeys != null && powerKeys.isReadable();
	}

	public CompanyPowerKeys getPowerKeys() {
		return powerKeys;
	}

	public void createPowerKeys(VersionedKey key) {
		assert powerKeys == null;
		powerKeys = new CompanyPowerKeys(key);
	}

	/**
	 * Decrypts only when the store is not yet readable, so a second call does not reach
	 * powerKeys.unlock or its AlreadyUnlockedException.
	 */
	public void unlockPowerKeys(VersionedKey powerKey) throws CodecException, AlreadyUnlockedException {
		assert powerKeys != null;
		if (!hasReadablePowerKeys()) {
			powerKeys.unlock(powerKey);
		}
		assert hasReadablePowerKeys();
	}

	/**
	 * Re-seals the new key for every admin before handing it to the power key store; the store
	 * must already be readable.
	 */
	public void changePowerKey(VersionedKey newPowerKey) {
		assert powerKeys != null;

		// encrypting the new power key for the current administrators
		assert powerKeys.isReadable();
		restoreAdminMap();
		// put only replaces the values of existing keys, which is not a structural change, so
		// iterating keySet meanwhile does not throw ConcurrentModificationException.
		for (ElementKey admin: adminKeys.keySet()) {
			SealedPayload updatedValue = adminKeys.get(admin).withEnvelope(newPowerKey);
			adminKeys.put(admin, updatedValue);
		}
		syncSingleAdmin();

		powerKeys.changePowerKey(newPowerKey);
	}

	public void addAdmin(ElementKey admin, PublicKey adminPublicKey, VersionedKey powerKey) {
		restoreAdminMap();
		assert !adminKeys.containsKey(admin) : "trying to add company admin " + admin + " that was already registered";
		adminKeys.put(admin, new SealedPayload(adminPublicKey, powerKey));
		syncSingleAdmin();
	}

	public void removeAdmin(ElementKey admin) {
		restoreAdminMap();
		assert adminKeys.containsKey(admin) : "trying to remove company admin " + admin + " that was not registered";
		assert adminKeys.size() > 1 : "trying to remove last company admin";
		adminKeys.remove(admin);
		syncSingleAdmin();
	}

	/**
	 * Returns the map's live key set view, so later admin changes show through it.
	 */
	public Collection<ElementKey> getAdminKeys() {
		restoreAdminMap();
		return adminKeys.keySet();
	}

	/**
	 * Opens the admin's sealed entry with the given private key; an unregistered admin fails the
	 * assertion.
	 */
	public VersionedKey derivePowerKey(ElementKey admin, PrivateKey key) throws CodecException2  {
		restoreAdminMap();
		SealedPayload encryptedValue = adminKeys.get(admin);
		assert encryptedValue != null : "unregistered company admin " + admin + "trying to get company power key";
		return encryptedValue.open(key);
	}

	public PublicKey getPublicKey() {
		assert hasReadablePowerKeys();
		return powerKeys.getPublicKey();
	}

	/**
	 * Shallow-clones, then gives the copy its own map, whose entries are shared with this one, and
	 * its own copy of the power key store.
	 */
	protected CompanyAdminRegistry copyState() {
		try {
			CompanyAdminRegistry item = (CompanyAdminRegistry) super.clone();
			if (adminKeys != null)
				item.adminKeys = new HashMap<>(adminKeys);
			if (powerKeys != null)
				item.powerKeys = powerKeys.copyState();
			return item;
		} catch (CloneNotSupportedException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public short getType() {
		return 50;
	}

	public CompanyAdminRegistry() {
	}

	/**
	 * Reads a one-byte field count. Each field is an unsigned-short options value, an int id and
	 * then the value. Unknown ids go to addExtra, and readExtra runs after every field with the
	 * value's start offset. Returns the base position plus one.
	 */
	@Override
	public int readFieldCount(ByteBuffer source) {
		int position = super.readFieldCount(source);
		byte fieldsToRead = source.get();
		for (int i = 0; i < fieldsToRead; i++) {
			int options = BufferCodec.readUnsignedShort(source);
			int field = source.getInt();
			int start = source.position();
			switch (field) {
				case -1973987224:
					powerKeys = (CompanyPowerKeys) AbstractRecord2.deserialize(source);
					break;
				case 92668751:
					adminKey = ElementKey.readKey(source);
					break;
				case 361251974: {
					int length = BufferCodec.readPackedInt(source);
					// Presized to the packed count; if a key repeats in the stream, only its last
					// value is kept.
					adminKeys = new HashMap<ElementKey, SealedPayload>(length);
					for (int j = 0; j < length; j++) {
						ElementKey key = ElementKey.readKey(source);
						SealedPayload value = SealedPayload.read(source);
						adminKeys.put(key, value);
					}
					break;
				}
				case 695062573:
					adminValue = SealedPayload.read(source);
					break;
				default:
					addExtra(source, options, field, position);
					break;
			}
			readExtra(source, start, options, field);
		}
		return position + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer target) {
		int position = super.writeFieldCount(target);
		byte fieldsWritten = 0;
		// Reserves the field-count byte now; writeCountedExtras fills it in at the end.
		int extras = reserveByte(target);

		// Example: with one admin the single fields are set, so adminKey, adminValue, the map and
		// powerKeys make four fields; with two admins, only the map and powerKeys are written.
		if (adminKey != null) {
			++fieldsWritten;
			// reserveLength writes the id and leaves room for a length that patchLength fills in
			// once the value is written.
			int offset = reserveLength(target, 92668751);
			adminKey.toBytes(target);
			patchLength(target, offset);
		}
		if (adminValue != null) {
			++fieldsWritten;
			int offset = reserveLength(target, 695062573);
			adminValue.toBytes(target);
			patchLength(target, offset);
		}
		if (adminKeys != null) {
			++fieldsWritten;
			int offset = reserveLength(target, 361251974);
			int sizeToWrite = adminKeys.size();
			BufferCodec.putPackedInt(sizeToWrite, target);
			for (Map.Entry<ElementKey, SealedPayload> entry : adminKeys.entrySet()) {
				ElementKey key = entry.getKey();
				SealedPayload value = entry.getValue();
				key.toBytes(target);
				value.toBytes(target);
				// Counting down checks that the entry loop wrote exactly the number of entries
				// already written as the count.
				--sizeToWrite;
			}
			assert (sizeToWrite == 0);
			patchLength(target, offset);
		}
		if (powerKeys != null) {
			++fieldsWritten;
			int offset = reserveLength(target, -1973987224);
			powerKeys.toBytes(target);
			patchLength(target, offset);
		}
		writeCountedExtras(target, fieldsWritten, extras, position);
		return position + 1;
	}

	@Override
	protected Object clone() {
		return copyState();
	}
}
