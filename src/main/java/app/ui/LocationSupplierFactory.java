/*
 * Picks a storage provider for a location. Local paths get a folder-backed provider.
 * LanladexAccessRule locations are resolved through the session to an item whose type selects the
 * provider. Any other location type throws.
 */
package app.ui;

import java.io.File;

import javax.annotation.Nonnull;

public class LocationSupplierFactory {
	private Session2 resolver;

	public LocationSupplierFactory(Session2 session) {
		this.resolver = session;
	}

	@Nonnull
	public StorageProvider createSupplier(Location location,
			BackupInfo backupInfo) {
		if (location instanceof LocalPath) {
			EventBus bus = FacadeApplication.getService(EventBus.class);
			File folder = new File(((LocalPath) location).getPath());
			// Defaults to read-only; only a sync mode of exactly 1 makes it writable, and if
			// reading the mode fails the default stays.
			boolean readOnly = true;
			try {
				if (backupInfo != null) {
					readOnly = backupInfo.getSyncMode() != 1;
				}
			} catch (ContentException e) {
			}
			return new LocalStorageProvider(folder, bus, readOnly);
		}
		if (location instanceof LanladexAccessRule) {
			FolderItem2 item = (FolderItem2) resolver
					.getEntryByRef(((LanladexAccessRule) location).getEndpoint());
			try {
				if (item instanceof CompanyEntity)
					return new LanladexCompanySupplier((CompanyEntity) item,
							backupInfo);
				// Storage nodes and groups share the root supplier; any other resolved item falls
				// through to the plain file supplier below.
				if (item instanceof StorageNode || item instanceof Group2)
					return new LanladexRootSupplier((Container) item, backupInfo);
			} catch (SyncException3 e) {
				throw new RuntimeException("Unable to create SyncFileSupplier for "
						+ item + " (" + location + ")", e);
			}

			return new LanladexFileSupplier(item, backupInfo);
		}
		throw new RuntimeException("Unknown Location type"
				+ location.getClass());
	}

}
