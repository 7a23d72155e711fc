/*
 * Produces media info for a file by choosing a metadata reader from its name. Only names of type 0
 * get a reader, and names ending in jpg or jpeg get an ImageOrientationReader. Any exception while
 * building the info, and any Error while choosing the reader, yields null.
 */
package app.ui;

import java.io.IOException;

public class ThumbnailFactory implements StreamOpener {
	@Override
	public MediaInfo openStream(FileEntry3 resource, String name) throws IOException {
		BaseMetadata metadata = findThumbnailer(resource, name);
		MediaInfo itemMetadata = null;
		if (metadata != null) {
			try {
				itemMetadata = metadata.buildInfo();
			} catch (Exception e) {
			}
		}
		return itemMetadata;
	}

	public BaseMetadata findThumbnailer(FileEntry3 resource, String name) throws IOException {
		try {
			ImageMetadata metadata;
			switch (FileTypes.typeForName(name)) {
				case 0x00:
					metadata = chooseThumbnailer(resource, name);
					break;
				default:
					return null;
			}
			return metadata;
		} catch (Error e) {
			return null;
		}
	}

	private ImageMetadata chooseThumbnailer(FileEntry3 resource, String name) throws IOException {
		String lowerName = name.toLowerCase();
		// Matches only the ending of the lowercased name, so a name that merely ends in jpeg
		// without a dot also qualifies.
		if (lowerName.endsWith("jpg") || lowerName.endsWith("jpeg")) {
			return new ImageOrientationReader(resource);
		} else {
			return new ImageMetadata(resource);
		}
	}
}
