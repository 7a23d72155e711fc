package app.ui;

import java.util.List;
import java.util.Map;

/**
 * Runs one chunk of a move across folders into the owner folder; the links go with the last
 * chunk only, so each link is moved once.
 */
class ChildCopyCallback2 implements QueryRunner {

	final FolderItem2 owner;
	final DataSource data;
	final Map<KeyPair, KeyPair> mapping;
	final SharedFolder fromFolder;
	final List<RecordEntry> links;

	ChildCopyCallback2(FolderItem2 owner, DataSource data, Map<KeyPair, KeyPair> mapping, SharedFolder fromFolder, List<RecordEntry> links) {
		this.owner = owner;
		this.data = data;
		this.mapping = mapping;
		this.fromFolder = fromFolder;
		this.links = links;
	}

	@Override
	public Transaction run(List<FileItem> entries, FileName[] names, boolean last) throws ContentException, StorageQuotaException {
		return owner.copyAcrossChunk(data, mapping, fromFolder, names, entries, last ? links : null);
	}
}
