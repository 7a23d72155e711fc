/*
 * Dialog model for reporting a UserException. The constructor builds a CrashReport from the
 * failure and its child throwables and, when a session is set up and logged in, prefills the
 * user's email. sendReport appends the user's text and email as a comment, sends the report and
 * marks it sent. disposeIcons then sends a usage record that tells whether the report was sent.
 */
package app.ui;

import java.util.List;

public class ReportErrorFacade extends DialogBase {
    private final CrashReport report;
    private final Connection context;
    private final UserException failure;
    private String email;
    private boolean sent;

    /**
     * Dialog that wraps a UserException in a crash report, and that records on dispose whether
     * the report was sent.
     */
    public ReportErrorFacade(UserException failure, Connection context) {
        super(new Footer(Messages.getString("ReportErrorDialogFacade.Send"),
                Messages.getString("ReportErrorDialogFacade.Close")));
        this.failure = failure;
        this.report = buildReport(failure);
        this.context = context;
        // Without an initialized session, an empty email, or on NotLoggedInException, the email
        // stays unset and the report has no user email.
        if (UserSession3.isInitialized()) {
            try {
                String email = UserSession3.currentSettings().getPreferences().getEmail();
                if (!StringUtil.isEmpty(email)) {
                    report.setUserEmail(email);
                    this.email = email;
                }
            } catch (NotLoggedInException ignored) {
            }
        }
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return report.getTitle();
    }

    protected UserException getFailure() {
        return failure;
    }

    public String getReportMessage() {
        return report.getMessage();
    }

    public void sendReport(String message) {
        String comment = message + "\n\nUser email: " + email + "\n";
        report.addComment(comment, null);
        new CrashReporter(context).send(report);
        this.sent = true;
    }

    @Override
    public void disposeIcons() {
        super.disposeIcons();
        reportUsage(sent, false);
    }

    private void reportUsage(boolean sendEvent, boolean asyncCall) {
        long serverTime = getServerTime();
        final ClientInfo abstractReport = new ClientInfo(serverTime, sendEvent, asyncCall);
        new ReportDispatcher(context).sendAbstractReport(null, abstractReport);
    }

    private long getServerTime() {
        long result;
        try {
            // Takes the owner key of the current session's node space as a long.
            result = Session2.getCurrent().getNodeSpace().getOwner().toLong();
        } catch (NotLoggedInException e) {
            // When nobody is logged in, the fixed key TWO_MINUS_SEVEN_ELEVEN is used instead, so
            // the usage record can still be built.
            result = ElementKey.TWO_MINUS_SEVEN_ELEVEN.toLong();
        }
        return result;
    }

    private static CrashReport buildReport(UserException failure) {
        List<? extends Throwable> chainList = failure.getChildren();
        // The failure goes first, followed by its children in order: two children give an array of
        // length 3, [failure, child0, child1], and a null child list gives just [failure].
        Throwable[] throwables = new Throwable[chainList == null ? 1 : chainList.size() + 1];
        throwables[0] = failure;
        if (chainList != null) {
            for (int i = 1; i < throwables.length; i++) {
                throwables[i] = chainList.get(i - 1);
            }
        }

        final CrashReport result = new CrashReport(failure.getTitleText(), throwables, (byte) 50);
        result.setRecipient(failure.getRecipient());
        return result;
    }
}
