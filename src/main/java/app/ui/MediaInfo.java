package app.ui;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Media details of a file version (image, tags), stored as a record of its own type. Each kind
 * lists its fields for display and search.
 */
public abstract class MediaInfo extends AbstractRecord2 {

	public static MediaInfo fromBytes(ByteBuffer buffer) {
		return AbstractRecord2.deserialize(buffer);
	}

	/**
	 * The named fields of this kind; with includeEmpty also those that have no value.
	 */
	public abstract List<NameValuePair> getExtraFields(boolean includeEmpty);

	public List<NameValuePair> getDefaultFields() {
		return getExtraFields(false);
	}

	public List<NameValuePair> getImageFields(boolean includeEmpty) {
		return getExtraFields(includeEmpty);
	}

	/**
	 * All field values in one space-separated text, for the search index.
	 */
	public String getExtrasText() {
		StringBuilder text = new StringBuilder();
		for (NameValuePair field : getExtraFields(false)) {
			if (field.getValue() != null) {
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(field.getValue());
			}
		}
		return text.toString();
	}
}
