/*
 * Builds a report mail in two languages about the selected files for one content flag and offers
 * it as two submenu entries. withEmailType fixes the flag and the label. loadItems then waits for
 * the first item's container, resolves the recipient from the container's folder key, and composes
 * the subject and body from translated bundle strings. The three static switches each cover the
 * same three flags and throw for any other flag, so a new flag needs a case in all of them. Both
 * SendEmailAction entries get the same recipient, subject and body and differ only in the direct
 * flag.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdminSendEmailAction extends MenuCommandModel {

	private static final Logger log = LoggerFactory.getLogger(AdminSendEmailAction.class);

	/**
	 * Set by withEmailType. If it is still null, the switch in localizedSubject throws
	 * NullPointerException.
	 */
	private ContentFlag emailType;

	public MenuCommandModel withEmailType(final BrowserContext parent, final ViewContext t,
			final ContentFlag emailType) {
		// The label is derived first, so an unsupported flag throws before the field is assigned.
		super.configure(parent, typeLabel(emailType), t);
		this.emailType = emailType;
		return this;
	}

	private static String typeLabel(final ContentFlag type) {

		switch (type) {
		case NOT_FAMILY_FRIENDLY:
			return "Not family friendly";
		case INAPPROPRIATE:
			return "Inappropriate";
		case COPYRIGHT_INFRINGING:
			return "Copyright";
		default:
			throw new RuntimeException("unknown admin e-mail type " + type);
		}
	}

	/**
	 * Returns the mail subject in English and German.
	 */
	private static String localizedSubject(final ContentFlag type) {
		switch (type) {
		case NOT_FAMILY_FRIENDLY:
			return Messages.translate(
					"AdminSendEmailAction.subject.NOT_FAMILY_FRIENDLY",
					Locale.ENGLISH)
					+ " / "
					+ Messages
							.translate(
									"AdminSendEmailAction.subject.NOT_FAMILY_FRIENDLY",
									Locale.GERMAN);
		case INAPPROPRIATE:
			return Messages.translate(
					"AdminSendEmailAction.subject.INAPPROPRIATE",
					Locale.ENGLISH)
					+ " / "
					+ Messages.translate(
							"AdminSendEmailAction.subject.INAPPROPRIATE",
							Locale.GERMAN);
		case COPYRIGHT_INFRINGING:
			return Messages
					.translate(
							"AdminSendEmailAction.subject.COPYRIGHT_INFRINGING",
							Locale.ENGLISH)
					+ " / "
					+ Messages
							.translate(
									"AdminSendEmailAction.subject.COPYRIGHT_INFRINGING",
									Locale.GERMAN);
		default:
			throw new RuntimeException("unknown admin e-mail type " + type);
		}
	}

	/**
	 * Returns the names of the selected files, quoted and comma separated.
	 */
	private static String quotedNames(final FileSelection selection) {
		final StringBuilder sb = new StringBuilder();
		for (final FileView item : selection.getFiles()) {
			// A separator is added only before the second and later names. For example, files a
			// and b give 'a', 'b', and no files give an empty string.
			if (sb.length() > 0) {
				sb.append(", ");
			}

			sb.append("'" + item.getName() + "'");
		}
		return sb.toString();
	}

	/**
	 * Returns the quoted name of the nearest root entry above the selection,
	 * or null.
	 */
	private static String findPrivateOwner(final FileSelection selection) {
		// Walks up from the parent of the single item or base while each parent is an EntryNode
		// and returns the first root found. Reaching null or a parent that is not an EntryNode
		// yields null, which is passed on to the body templates as is.
		FolderItem2 folder = selection.getSingleItemOrBase().getParentItem();
		while (folder != null && folder instanceof EntryNode) {
			if (((EntryNode) folder).isRoot())
				return "'" + folder.getNameString() + "'";
			else
				folder = folder.getParentItem();
		}
		return null;
	}

	@Override
	public List<MenuAction> loadItems() {
		try {
			final FileSelection selection = getSelection();
			// Only the first item's container is used, so its folder and display name decide the
			// recipient for the whole selection. An empty item array throws
			// ArrayIndexOutOfBoundsException here.
			final Container container = selection.getItems()[0].getContainer();
			// Waits, with the given bound, until the container is ready, so that its folder key
			// and display name can be read below.
			container.awaitReady(3000);

			final String recipientMail = getWorkbench().getMailer()
					.resolveAddress(container.getFolder().getKeyString());

			final String sub = "[Filebox] " + localizedSubject(emailType);

			final String body = buildBody(emailType,
					container.getDisplayName(), quotedNames(selection),
					findPrivateOwner(selection));

			final List<MenuAction> l = new ArrayList<MenuAction>();
			l.add(new SendEmailAction().setupEmail(getParentContext(),
					getSelectionSource(), recipientMail, sub, body, false));
			l.add(new SendEmailAction().setupEmail(getParentContext(),
					getSelectionSource(), recipientMail, sub, body, true));
			return l;

		} catch (final ContentException e) {
			log.warn("loadItems", e);
		} catch (final FailureMessage e) {
			log.warn("loadItems", e);
		}
		return Collections.emptyList();
	}

	@Override
	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	/**
	 * Builds the mail body in English followed by German.
	 */
	private static String buildBody(final ContentFlag emailType,
			final String recipient, final String quotedNames,
			final String privateOwner) {
		final StringBuilder sb = new StringBuilder();

		sb.append(buildBodyFor(emailType, recipient, quotedNames, privateOwner,
				Locale.ENGLISH));

		// Four newlines separate the English block from the German block.
		sb.append("\n\n\n\n");

		sb.append(buildBodyFor(emailType, recipient, quotedNames, privateOwner,
				Locale.GERMAN));

		return sb.toString();
	}

	private static String buildBodyFor(final ContentFlag emailType,
			final String recipient, final String quotedNames,
			final String privateOwner, final Locale locale) {
		final StringBuilder sb = new StringBuilder();

		sb.append(Messages.translate(
				"AdminSendEmailAction.body.salutation", locale, recipient));

		sb.append("\n\n");

		// Only the middle paragraph depends on the flag. It receives the quoted names and the
		// owner, and the owner may be null. The salutation and valediction are the same for every
		// flag.
		switch (emailType) {
		case NOT_FAMILY_FRIENDLY:
			sb.append(Messages.translate(
					"AdminSendEmailAction.body.NOT_FAMILY_FRIENDLY", locale,
					quotedNames, privateOwner));
			break;
		case INAPPROPRIATE:
			sb.append(Messages.translate(
					"AdminSendEmailAction.body.INAPPROPRIATE", locale,
					quotedNames, privateOwner));
			break;
		case COPYRIGHT_INFRINGING:
			sb.append(Messages.translate(
					"AdminSendEmailAction.body.COPYRIGHT_INFRINGING", locale,
					quotedNames, privateOwner));
			break;
		default:
			throw new RuntimeException("unknown admin e-mail type " + emailType);
		}

		sb.append("\n\n");

		sb.append(Messages.translate(
				"AdminSendEmailAction.body.valediction", locale));

		return sb.toString();
	}
}
