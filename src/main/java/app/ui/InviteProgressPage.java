/*
 * Final page of the invite wizard. It sends all invitations from a SendRunnable scheduled in its
 * constructor and builds a text summary as it goes. sendInvitations walks the invitables, using
 * inviteAndMessage when the account is a StorageNode and invite otherwise. For each one it appends
 * the result, updates progress and calls notifyChanged so the view can read getSummary and
 * getProgress. Counters filled from each invitable give totals at the end, and invalid addresses
 * are listed last.
 */
package app.ui;

import java.util.Locale;
import java.util.Set;

public class InviteProgressPage extends PaneBinding {

	private final Set<Invitable> invitables;

	private int progress = 0;

	private final String message;

	private final Set<String> invalidAddresses;

	private String summary;

	private final Locale locale;

	private final Container account;

	private int emailInvitationCount = 0;

	private int alreadyMemberCount = 0;

	private int alreadyFriendCount = 0;

	public InviteProgressPage(Container account, Set<Invitable> invitables, Set<String> invalidAddresses,
			String message, Locale locale) {
		super();
		this.invitables = invitables;
		this.invalidAddresses = invalidAddresses;
		this.locale = locale;
		this.message = message;
		this.account = account;

		// Shown until sendInvitations clears it on its first pass.
		summary = Messages.getString("InviteWizardPageTwoPane.Waiting") + "...";

		// Sending starts as soon as the page is built, so no separate call is needed.
		TaskExecutor.SHARED.scheduleWithTimeout(0, 2000, new SendRunnable(this));
	}

	@Override
	public void populateView(ActionItem item) {

		item.setDescription(Messages.getString("Invitable.SendingWaiting"));
	}

	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public boolean isLastPage() {
		return true;
	}

	@Override
	public boolean isFinishEnabled() {
		return true;
	}

	public int getProgress() {
		return progress;
	}

	final void sendInvitations() throws InterruptedException {

		int size = invitables.size();
		int sent = 0;
		int receivers = 0;

		summary = "";

		if (size > 0) {
			for (Invitable invitable : invitables) {

				summary += invitable.getInvitingText();
				notifyChanged();

				if (account instanceof StorageNode) {
					try {
						invitable.inviteAndMessage(locale, message);
						countEmailInvitation(invitable);

						// For multiple matches or a message-only result the result is printed on
						// its own, since the log already names the nodes; a single added friend is
						// prefixed with its name.
						if (invitable.isMultiple() || !invitable.isFriendAdded()) {
							summary += "\t" + invitable.getResultMessage() + "\n";
						} else {
							summary += "\t" + invitable.getName() + "..." + " "
									+ invitable.getResultMessage() + "\n";
						}

					} catch (UserException exception) {

						summary += "\t" + Messages.getString("Invitable.MessageCouldNotSent") + "\n";
						summary += exception.getDisplayTitle() + "\n";
					}
				} else {
					try {
						String message = invitable.invite(locale, account, this.message);

						summary += "\t" + message + "\n";
					} catch (UserException exception) {

						summary += "\t" + Messages.getString("Invitable.MessageCouldNotSent") + "\n";
						summary += exception.getDisplayTitle() + "\n";
					}
				}
				sent++;
				// Integer percentage; with 3 invitables it goes 33, 66, 100.
				progress = 100 * sent / size;
				// Counts the invitables that ended with a message actually sent.
				if (invitable.isSent()) {
					receivers++;
				}
			}

			// Closing totals appear only when there are more than two invitables.
			if (invitables.size() > 2) {
				if (receivers > 0) {
					if (receivers == 1) {
						summary += "\n" + "\n" + Messages.getString("Invitable.OneContact");
					} else {
						summary += "\n" + "\n"
								+ Messages.getString("Invitable.SeveralContacts", receivers);
					}
					summary += "\n" + emailInvitationsSummary(emailInvitationCount);
				}
				summary += "\n" + alreadySummary(alreadyMemberCount, alreadyFriendCount);
			}

			// Blank line separating the results from the invalid-address list.
			if (!invalidAddresses.isEmpty()) {
				summary += "\n" + "\n";
			}
		}

		// Invalid addresses are listed even when there were no invitables.
		if (!invalidAddresses.isEmpty()) {

			summary += Messages.getString("SendEmailDialog.InvalidAddress");
			for (String invalid : invalidAddresses) {
				summary += "\n'" + invalid + "'";
			}
		}

		notifyChanged();
	}

	private void countEmailInvitation(Invitable invitable) {

		boolean recorded = recordResult(invitable);

		// Email contacts with no friend added count as email invitations, while friend-added ones
		// feed the other counters instead. Only the StorageNode branch calls this.
		if (!recorded && invitable instanceof EmailContactInvitable) {
			emailInvitationCount++;
		}
	}

	private boolean recordResult(Invitable invitable) {
		boolean added = false;
		if (invitable.isFriendAdded()) {
			added = true;
			// Nodes that were already friends or pending add to alreadyFriendCount; nodes that got
			// a new request add to alreadyMemberCount.
			alreadyFriendCount += invitable.getAlreadyCount();
			alreadyMemberCount += invitable.getAddedCount();
		}
		return added;
	}

	/**
	 * Adds one block per nonzero count, with the singular text for 1 and a counted text otherwise;
	 * for example, (2, 0) yields only the several-members line.
	 */
	private String alreadySummary(int alreadyMemberCount, int alreadyFriendCount) {
		String summary = "";

		if (alreadyMemberCount > 0) {
			if (alreadyMemberCount == 1) {
				summary += "\n" + Messages.getString("Invitable.oneAlreadyLanladex") + "\n";
			} else {
				summary += "\n"
						+ Messages.getString("Invitable.serveralAlreadyLanladex", alreadyMemberCount)
						+ "\n";
			}
		}
		if (alreadyFriendCount > 0) {
			if (alreadyFriendCount == 1) {
				summary += "\n" + Messages.getString("Invitable.oneAlreadyFriend") + "\n";
			} else {
				summary += "\n"
						+ Messages.getString("Invitable.severalAlreadyFriends", alreadyFriendCount)
						+ "\n";
			}
		}
		return summary;
	}

	/**
	 * Returns empty for zero, so callers can append the result unconditionally.
	 */
	private String emailInvitationsSummary(int emailInvitations) {
		String summary = "";

		if (emailInvitations > 0) {
			if (emailInvitations == 1) {
				summary += "\t" + Messages.getString("Invitable.oneEmailInvitation") + "\n";
			} else {
				summary += "\t"
						+ Messages.getString("Invitable.serveralEmailInvitations", emailInvitations)
						+ "\n";
			}
		}
		return summary;
	}

	public String getSummary() {
		return summary;
	}
}
