/*
 * Declares the callback that ApplyReportSetMessage.process calls on a destination cast to this
 * type.
 */
package app.ui;

public interface ReportSetHandler extends ByteSink {
  void applyReportSet();
}
