/*
 * Marker subtype of ProgressItem that adds no methods of its own.
 */
package app.ui;

public interface CancellableMonitor extends ProgressItem {
}
