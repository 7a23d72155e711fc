/*
 * Declares the callback that ApplyAbstractReportMessage.process calls on its destination.
 */
package app.ui;

public interface AbstractReportHandler extends ByteSink {
  void applyAbstractReport();
}
