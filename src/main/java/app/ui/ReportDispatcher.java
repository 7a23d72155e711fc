/*
 * Wraps report payloads in routed messages and passes them to the inherited sender, together with
 * a handler destination.
 */
package app.ui;

public class ReportDispatcher extends AbstractDispatcher implements ReportSetSender {

  public ReportDispatcher(Connection context) {
    super(context);
  }

  @Override
  public void sendReportSet(ReportSetHandler destination, ReportSet reportSet) {
    sender.send(new ReportSetMessage(reportSet), destination);
  }

  public void sendAbstractReport(AbstractReportHandler destination, FlaggedMessage report) {
    // A null report is accepted, and AbstractReportMessage then encodes it as a single zero byte.
    sender.send(new AbstractReportMessage(report), destination);
  }
}
