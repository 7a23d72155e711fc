package app.ui;

/**
 * Wraps each outgoing report in its message and hands it to the sender.
 */
public class ReportDispatcher extends AbstractDispatcher implements ReportSetSender {

  public ReportDispatcher(Connection context) {
    super(context);
  }

  @Override
  public void sendReportSet(ReportSetHandler destination, ReportSet reportSet1) {
    // The set is wrapped as is, so a null set is sent with a 0 marker byte.
    sender.send(new ReportSetMessage(reportSet1), destination);
  }

  /**
   * Any FlaggedMessage subclass can be sent this way.
   */
  public void sendAbstractReport(AbstractReportHandler destination, FlaggedMessage abstractReport1) {
    sender.send(new AbstractReportMessage(abstractReport1), destination);
  }
}
