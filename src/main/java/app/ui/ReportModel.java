/*
 * Model for a dialog that reports one or more files, grouping them into flag submissions and
 * sending the chosen report type for each group. The constructor requires that the user session
 * allows an attempt, then merges the items into submissions. The header, owner name and file
 * description come from those submissions and the item count. submitReport flags every submission,
 * stores the chosen type's index and the anonymous flag in the viewer settings, and shows a
 * confirmation that depends on the type. A set UserSession2.pendingCode makes the dialog act for a
 * named owner, which changes getAction and the confirmation text.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;

public class ReportModel extends DialogBase {
	/**
	 * Number of items passed in, which may be larger than the number of submissions.
	 */
	private int count;
	private boolean confirmed;
	/**
	 * One submission per group of items that addNode accepted together.
	 */
	private ArrayList<FlagSubmission> reportedItems;
	/**
	 * Stores the chosen report type as an index (quality) and the anonymous choice (enabled).
	 */
	private ViewerSettings report;

	/**
	 * Needs at least one item, which is checked only when assertions are on. It throws
	 * UserException, carrying the number 3, when canAttempt is false.
	 */
	public ReportModel(ViewerSettings viewerSettings, AbstractFileItem2[] items, boolean confirmed) throws ContentException, UserException {
		super(new Footer(DialogMessages.getTextSix(), DialogMessages.getTextOne()));
		assert items.length >= 1;
		this.report = viewerSettings;
		if (UserSession2.canAttempt()) {
			this.reportedItems = new ArrayList<>();
			this.count = items.length;
			this.confirmed = confirmed;
			// Each item goes to the first submission whose addNode accepts it, or else starts a
			// new one. For example, three items where the second joins the first one's submission
			// give two submissions with count 3.
			for (AbstractFileItem2 item : items) {
				boolean merged = false;
				for (FlagSubmission flagSubmission : this.reportedItems) {
					if (flagSubmission.addNode(item)) {
						merged = true;
						break;
					}
				}
				if (!merged) {
					this.reportedItems.add(new FlagSubmission(item));
				}
			}
			return;
		}
		// Reached only when canAttempt is false, so no submissions are built.
		throw new UserException(Messages.getString("Error.Inappropriate.minute", Integer.valueOf(3)));
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(Messages.getString("Inappropriate.header.title", getFileDescription(), getOwnerName()), Messages.markExternalLinks(Messages.getString("Inappropriate.header.msg", Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.defaultUrl()))));
	}

	/**
	 * Returns 0 when the report is confirmed and made for an owner. Otherwise it uses the stored
	 * quality, raising a negative value to 1, and also raising 0 to 1 when there is no owner. For
	 * example, -1 gives 1, 0 without an owner gives 1, 0 with an owner gives 0, and 2 gives 2.
	 */
	public int getAction() {
		if (isConfirmed() && hasOwner()) {
			return 0;
		}
		int quality = this.report.getQuality();
		if (quality < 0 || (quality == 0 && !hasOwner())) {
			return 1;
		}
		return quality;
	}

	/**
	 * Gives the single submission's user name; with several submissions, or if reading the name
	 * fails, a message with the submission count.
	 */
	private String getOwnerName() {
		try {
			if (this.reportedItems.size() == 1) {
				return this.reportedItems.get(0).getUserName();
			}
		} catch (ContentException e) {
		}
		return Messages.getString("Inappropriate.owner", Integer.valueOf(this.reportedItems.size()));
	}

	private String getFileDescription() {
		try {
			// Checks the item count, not the submission count; one item shows its quoted
			// path, abbreviated to 16 characters.
			if (this.count == 1) {
				return "'" + Formatter.abbreviate(this.reportedItems.get(0).getFolderPath().getName(), 16) + "'";
			}
		} catch (ContentException e) {
		}
		// Several items, or a failure while reading the path, fall back to a message with the item
		// count.
		return Messages.getString("Inappropriate.files", Integer.valueOf(this.count));
	}

	@Override
	public String getTitle() {
		return Messages.getString("Inappropriate.title");
	}

	public void submitReport(Control control, String type, String comment, boolean anonymous) throws UserException {
		// An inappropriate report needs a comment, and the check runs before any submission is
		// flagged.
		if (type.equals("inappropriate") && comment.length() == 0) {
			throw new UserException(Messages.getString("Inappropriate.inappropriate.message"));
		}
		// Every submission is flagged with the same type, comment and anonymous choice.
		for (FlagSubmission flagSubmission : this.reportedItems) {
			flagSubmission.flag(type, comment, anonymous);
		}
		// privatedmca is stored as the index of dmca in the type list, so later reads of the
		// quality see dmca.
		this.report.setQuality(ArrayUtil.indexOf(ReportTypes.TYPES, type.equals("privatedmca") ? "dmca" : type));
		this.report.setEnabled(anonymous);
		// privatedmca shows a fixed sent message, dmca shows nothing, and every other type shows
		// the confirmation; only that last branch calls recordAttempt.
		if (type.equals("privatedmca")) {
			FacadeApplication.getRootApp().showMessage(control, "Report sent", "Report sent to Northbridge.\nConfirmation sent to you");
		} else if (!type.equals("dmca")) {
			FacadeApplication.getRootApp().showMessage(control, Messages.getString("Inappropriate.conf.title"), Messages.getString("Inappropriate.conf.msg"));
			UserSession2.recordAttempt();
		}
	}

	public boolean isAnonymous() {
		return this.report.isEnabled();
	}

	public String getAnonymousText() {
		return Messages.getString("Inappropriate.anonymous", getOwnerName());
	}

	/**
	 * Calls endsWith on pendingCode, so hasOwner must be true. One suffix selects a fixed text;
	 * otherwise pendingCode is inserted three times into a first-person text.
	 */
	public String getConfirmationText() {
		return UserSession2.pendingCode.endsWith("IFPI Schweiz") ? "We (IFPI Schweiz) confirm that we are acting on behalf of our members, in response to the discovery of copyrighted works from one or several of our members located at Cloudnest as submitted using this form. Specifically, we note the use therein of content in which these members own copyright and/or exclusive distribution rights. We have a good faith belief that this use is not authorised by the copyright owner, its agent, or the law. The material should be removed or access to it disabled. The information in the notification is accurate, and under penalty of perjury, we declare that we are authorised to act on behalf of the owner of an exclusive right that is allegedly infringed." : "I confirm that I am acting on behalf of " + UserSession2.pendingCode + ", in response " + "to the discovery of copyrighted works from " + UserSession2.pendingCode + " located at Cloudnest as submitted " + "using this form. Specifically, I note the use therein of content in which " + UserSession2.pendingCode + " owns copyright and/or exclusive distribution rights. I have a good faith belief " + "that this use is not authorised by the copyright owner, its agent, or the law. The material " + "should be removed or access to it disabled. The information in the notification is accurate, and " + "under penalty of perjury, I declare that I am authorised to act on behalf of the owner of " + "an exclusive right that is allegedly infringed.";
	}

	/**
	 * A non-null pendingCode means the report is made for a named owner.
	 */
	public boolean hasOwner() {
		return UserSession2.pendingCode != null;
	}
}
