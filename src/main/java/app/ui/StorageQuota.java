/*
 * Holds a volume's total and used space in bytes and derives free space, the used ratio and
 * localized usage text from them.
 */
package app.ui;

/*
 * Used and total space of a volume.
 */
public class StorageQuota implements Measurable, SelectableNode {

	private long usedSpace;
	private long totalSpace;

	public StorageQuota(long totalSpace, long usedSpace) {
		if (totalSpace == Integer.MAX_VALUE) {
			// a total size of Integer.MAX_VALUE is shown as 20 TiB with nothing used
			this.totalSpace = 20L * 1024L * 1024L * 1024L * 1024L;
			this.usedSpace = 0;
		} else {
			this.totalSpace = totalSpace;
			this.usedSpace = usedSpace;
		}
	}

	@Override
	public long getTotalSpace() {
		return totalSpace;
	}

	@Override
	public long getUsedSpace() {
		return usedSpace;
	}

	@Override
	public long getFreeSpace() {
		return totalSpace - usedSpace;
	}

	@Override
	public double getUsedRatio() {
		// For example, 250 used of 1000 total gives 0.25; a total of 0 gives NaN or infinity,
		// since double division doesn't throw.
		return (double) usedSpace / (double) totalSpace;
	}

	@Override
	public double getUsageRatio() {
		return getUsedRatio();
	}

	@Override
	public String getLabel() {
		return getUsageText();
	}

	@Override
	public String formatValue(String user) {
		// The given user name is put into the usedBy message.
		return getUsageTextBy(user);
	}

	@Override
	public String getUsageText() {
		// Shows the percent with two decimals, then the used and total sizes in parentheses.
		return Messages.getString("AbstractQuota.used", Formatter.formatPercent(getUsedRatio(), 2)) + " " + "(" + Formatter.formatSizePair(getUsedSpace(), getTotalSpace()) + ")";

	}

	@Override
	public String getUsageTextBy(String user) {
		return Messages.getString("AbstractQuota.usedBy", Formatter.formatPercent(getUsedRatio(), 2), user) + " " + "(" + Formatter.formatSizePair(getUsedSpace(), getTotalSpace()) + ")";
	}
}
