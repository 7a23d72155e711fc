package app.ui;

/**
 * Used and total space of a volume or quota, with texts describing the usage.
 */
public interface Measurable {
	long getTotalSpace();

	long getUsedSpace();

	long getFreeSpace();

	double getUsedRatio();

	String getUsageText();

	String getUsageTextBy(String user);
}
