package app.ui;

import java.util.List;
import java.util.Map;

class SearchCallback implements QueryRunner {
    final DataSource target;
    final Map parameters;
    final FolderItem2 owner;

    SearchCallback(final FolderItem2 owner, final DataSource target, Map parameters) {
        this.owner = owner;
        this.target = target;
        this.parameters = parameters;
    }

    /**
     * called when search query returns results
     *
     * @param keys   list of search results
     * @param sorter parallel values for sorting
     * @param asc    true if sorting results ascending
     * @return created Transaction
     */
    @Override
    public Transaction run(final List<FileItem> keys, final FileName[] sorter, final boolean asc) throws ContentException, StorageQuotaException {
        // Results are passed straight to the folder copy, with the sort values kept parallel to
        // the keys and asc not passed on.
        return owner.copyBatch(target, parameters, sorter, keys);
    }
}
