/*
 * Settings group with one memory-limit field, plus a check that keeps a limit within the service's
 * minimum and maximum.
 */
package app.ui;

public class MemoryPropertiesPage extends ConfigGroup {

	private Property<String> maxMemory;

	/**
	 * Looked up once, when the page is created.
	 */
	SyncService memoryInfo = FacadeApplication.getService(SyncService.class);

	public MemoryPropertiesPage() {
		super(Messages.getString("MemoryPropertiesFacade.Title"), Messages
				.getString("MemoryPropertiesFacade.Description"));

		// The QuotaSizePage is given 2048 as its value in megabytes.
		maxMemory = new QuotaSizePage(this, Messages.getString("MemoryPropertiesFacade.MaxMemory"), 2048);

		addField(maxMemory);
	}

	final long validateLimit(long megaBytes) throws UserException {
		long bytesMin = memoryInfo.getMinMemoryLimit();
		// The service values are compared with megaBytes directly and scaled by 1048576 (2^20)
		// only for display; for example, 256 is shown as the size of 268435456 bytes.
		String minString = Formatter.formatSize(bytesMin * 1048576L);
		long bytesMax = memoryInfo.getMaxHeapSize();
		String maxString = Formatter.formatSize(bytesMax * 1048576L);

		if (megaBytes < bytesMin) {
			throw new UserException(Messages.getString("MemoryPropertiesFacade.Error.LimitTooLow",
					minString), false);
		}

		if (megaBytes > bytesMax) {
			throw new UserException(Messages.getString("MemoryPropertiesFacade.Error.LimitTooHigh",
					maxString), false);
		}

		// Values equal to either bound pass, and the value is returned unchanged.
		return megaBytes;
	}
}
