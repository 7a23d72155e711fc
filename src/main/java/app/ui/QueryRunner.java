/*
 * One-method contract taking file entries, target ids in matching order and a recycle-bin flag,
 * and returning the resulting transaction.
 */
package app.ui;

import java.util.List;

interface QueryRunner {

	Transaction run(List<FileItem> entries, FileName[] targetIds, boolean moveToRecycleBin)
			throws ContentException, StorageQuotaException;

}
