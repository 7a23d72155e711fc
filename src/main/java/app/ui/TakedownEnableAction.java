/*
 * Menu action behind a blank prompt that toggles state on UserSession2. If bypassRateLimit is set,
 * running the action only clears it. Otherwise the entered text sets the flag when it equals
 * adminCode. When the text starts with enableCommand, the matching claimant name is stored in
 * pendingCode and confirmed by a message. Any other text shows an info message.
 */
package app.ui;

public class TakedownEnableAction extends MenuAction {

    private static String adminCode = "ADMIN_CODE_PLACEHOLDER";
    private static String enableCommand = "enable takedown";
    private static final String[] claimantCodes = new String[]{"TAKEDOWN_CODE_1", "TAKEDOWN_CODE_2", "TAKEDOWN_CODE_3", "TAKEDOWN_CODE_4", "TAKEDOWN_CODE_5"};
    /**
     * claimantNames is paired with claimantCodes by position, so both arrays must keep the same
     * length and order.
     */
    private static final String[] claimantNames = new String[]{"Alpha Pictures Ltd", "Beta Broadcasting Corp", "Gamma Rights Association", "Delta Advisory Ltd", "Epsilon Music Federation"};


    @Override
    protected void performAction(FileSelection data, int accelerator) throws TaskAbortException {
        if (UserSession2.bypassRateLimit) {
            UserSession2.bypassRateLimit = false;
            return;
        }
        String result = FacadeApplication.getRootApp().promptText(getShell(), "", "", "");
        if (result.equals(adminCode)) {
            UserSession2.bypassRateLimit = true;
        } else if (result.startsWith(enableCommand)) {
            // The loop does not stop at a match: if the text ends with several codes, one message
            // is shown per match and the last match stays in pendingCode; with no match nothing is
            // shown.
            for (int idx = 0; idx < claimantCodes.length; idx++) {
                if (result.endsWith(claimantCodes[idx])) {
                    UserSession2.pendingCode = claimantNames[idx];
                    FacadeApplication.getRootApp().showMessage(getShell(), "Takedown enabled", "The takedown tool has been enabled for '" + UserSession2.pendingCode + "'.");
                }
            }
        } else {
            FacadeApplication.getRootApp().showMessage(getShell(), Messages.getString("InfoPopup.title"), Messages.getString("UserEnableAdminAction.3"));
        }
    }
}
