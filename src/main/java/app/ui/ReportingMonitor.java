/*
 * Marker subtype of ProgressItem that declares no members of its own.
 */
package app.ui;

public interface ReportingMonitor extends ProgressItem {
}
