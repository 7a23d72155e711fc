package app.ui;

import java.util.List;

interface QueryRunner {

	/**
	 * May throw on content errors or when the storage quota is exceeded.
	 */
	GroupMessageBase query(List<EntrySource> entries, ItemValue[] targetIds, boolean moveToRecycleBin)
			throws ContentException, StorageQuotaException;

}
