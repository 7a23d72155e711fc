/*
 * Read-only view of a node's space figures, usage ratio, label and formatted values.
 */
package app.ui;

public interface SelectableNode {
	long getUsedSpace();

	long getTotalSpace();

	long getFreeSpace();

	double getUsageRatio();

	String getLabel();

	String formatValue(String key);
}
