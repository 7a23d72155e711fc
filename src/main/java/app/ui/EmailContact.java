package app.ui;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A contact identity of kind 1: an email address, optionally with the person's real name.
 * Addresses compare without regard to case.
 */
public class EmailContact extends ContactIdentity {

	/** "Real Name <address>" */
	private static final Pattern NAMED_ADDRESS = Pattern.compile("^\\s*\"?([^\"<]*?)\"?\\s*<([^>]+)>\\s*$");

	private String address;
	private String realName;

	public EmailContact() {
	}

	public EmailContact(String address, boolean validate) throws InvalidEmailException {
		this(address, null, validate);
	}

	public EmailContact(String address, String realName, boolean validate) throws InvalidEmailException {
		if (validate && !Formatter.isValidEmail(address)) {
			throw new InvalidEmailException(address);
		}
		this.address = address;
		this.realName = realName;
	}

	public String getIdentifier() {
		return address;
	}

	public String getRealName() {
		return realName;
	}

	public byte getContactType() {
		return 1;
	}

	/**
	 * Splits a list of addresses separated by commas, semicolons or line breaks. Valid addresses,
	 * plain or as "Name <address>", go to contacts; any other entry goes to names.
	 */
	public static void parseAddresses(Set<EmailContact> contacts, Set<String> names, String text) {
		if (text == null) {
			return;
		}
		for (String part : text.split("[,;\\r\\n]+")) {
			String entry = part.trim();
			if (entry.length() == 0) {
				continue;
			}
			String name = null;
			String email = entry;
			Matcher m = NAMED_ADDRESS.matcher(entry);
			if (m.matches()) {
				name = m.group(1).trim();
				email = m.group(2).trim();
			}
			if (Formatter.isValidEmail(email)) {
				EmailContact contact = new EmailContact();
				contact.address = email;
				contact.realName = name == null || name.length() == 0 ? null : name;
				contacts.add(contact);
			} else {
				names.add(entry);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EmailContact && address != null
				&& address.equalsIgnoreCase(((EmailContact) obj).address);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return realName == null ? address : realName + " <" + address + ">";
	}

	@Override
	public short getType() {
		return 292;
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
			case -1147692044:
				address = BufferCodec.readChars(buffer);
				break;
			case -860337847:
				realName = BufferCodec.readChars(buffer);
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

		ownFields++;
		int pos = reserveLength(buffer, -1147692044);
		BufferCodec.putChars(address, buffer);
		patchLength(buffer, pos);

		if (realName != null) {
			ownFields++;
			pos = reserveLength(buffer, -860337847);
			BufferCodec.putChars(realName, buffer);
			patchLength(buffer, pos);
		}

		writeCountedExtras(buffer, ownFields, ownFieldsOffset, unknownFields);
		return unknownFields + 1;
	}
}
