/*
 * Builds hover tooltip content for a FileView according to the column that hitTest returned.
 * TipHandler passes in a new composite; each case sets its GridLayout and adds labels, and a
 * composite left empty makes TipHandler drop the tip. Several rows use the base-class setters,
 * which keep a listener on the item when its data is not ready and refresh the label later. A
 * ContentException only removes or empties the row that needed the data.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Fills the tooltip of a file view depending on the column that is hovered.
 */
public abstract class NewsOverlayFacade extends OverlayFacade<FileView<?>> {

	public NewsOverlayFacade(Control control) {
		super(control);
	}

	/**
	 * Final, so subclasses only supply hitTest; a hit with a null view or column adds nothing, and
	 * TipHandler then discards the tip.
	 */
	@Override
	protected final void populateTip(Composite composite, Pair<FileView<?>, FileColumn> hit) {
		if (hit.first == null || hit.second == null)
			return;

		FileView view = hit.first;
		// Labels use the theme text color to match the info background that TipHandler forces onto
		// the tip shell.
		Color textColor = FacadeApplication.getRootApp().getTheme().getTextColor();
		switch (hit.second) {
			case NAME:
				GridLayout compositeLayout = new GridLayout();
				compositeLayout.marginWidth = 2;
				compositeLayout.marginHeight = 1;
				composite.setLayout(compositeLayout);

				// The name goes straight into the composite unless the item is under a backup or
				// sync root, in which case it goes into a two-column row after that root's icon.
				Composite nameLine = composite;
				try {
					// Backup is checked first, so an item under both roots shows the backup icon;
					// a ContentException only leaves the name without an icon.
					if (FolderUtils.isUnderBackupRoot(view.getLocalItem())) {
						nameLine = new Composite(composite, SWT.NONE);
						nameLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout tipLineLayout = new GridLayout(2, false);
						tipLineLayout.marginWidth = 0;
						tipLineLayout.marginHeight = 0;
						nameLine.setLayout(tipLineLayout);

						Label image = WidgetFactory.createLabel(nameLine, SWT.NONE);
						image.setImage(view.getStatusOverlay().getBackupIcon().getImage());
						image.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					} else if (FolderUtils.isUnderSyncRoot(view.getLocalItem())) {
						nameLine = new Composite(composite, SWT.NONE);
						nameLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout tipLineLayout = new GridLayout(2, false);
						tipLineLayout.marginWidth = 0;
						tipLineLayout.marginHeight = 0;
						nameLine.setLayout(tipLineLayout);

						Label image = WidgetFactory.createLabel(nameLine, SWT.NONE);
						image.setImage(view.getStatusOverlay().getSyncIcon().getImage());
						image.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					}
				} catch (ContentException e) {
				}

				// A width hint of 250 with SWT.WRAP makes long names wrap instead of widening the
				// tip.
				Label name = WidgetFactory.createLabel(nameLine, SWT.WRAP);
				name.setForeground(textColor);
				name.setText(WidgetFactory.escapeMnemonics(view.getLabel()));
				GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
				gd.widthHint = 250;
				name.setLayoutData(gd);

				if (view.isLink()) {
					try {
						// The path is read before any widget is created, so a ContentException
						// leaves no half-built link row; the link icon is obtained for each tip
						// and given a LinkImageDisposer on its label.
						final String path = getLinksToText(view.getLocalItem());
						Composite linkLine = new Composite(composite, SWT.NONE);
						linkLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
						GridLayout tipLineLayout = new GridLayout(2, false);
						tipLineLayout.marginWidth = 0;
						tipLineLayout.marginHeight = 0;
						linkLine.setLayout(tipLineLayout);

						Label image = WidgetFactory.createLabel(linkLine, SWT.NONE);
						final ImageRef linkIcon = new ResourceIcon("link.png").obtain();
						image.addDisposeListener(new LinkImageDisposer(this, linkIcon));
						image.setImage(linkIcon.getImage());
						image.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

						Label label = WidgetFactory.createLabel(linkLine, SWT.WRAP);
						label.setText(WidgetFactory.escapeMnemonics(path));
						label.setForeground(textColor);
						label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
					} catch (ContentException i) {
					}
				}

				// A null item means the data is unavailable and turns off the item-specific rows
				// below.
				AbstractFileItem2 item;
				try {
					item = view.getLocalItem();
				} catch (ContentException i) {
					item = null;
				}

				// Details start hidden and excluded from the layout; setDetailsText reveals them
				// once it has a count, and it needs this GridData in place because it casts
				// getLayoutData.
				Label details = WidgetFactory.createLabel(composite, SWT.WRAP);
				details.setForeground(textColor);
				gd = new GridData(SWT.FILL, SWT.FILL, false, false);
				gd.exclude = true;
				details.setVisible(false);
				details.setLayoutData(gd);
				if (item instanceof EntryNode) {
					setDetailsText(details, (EntryNode) item);
				}

				// Hidden at first in the same way; setBackupSyncText shows it only for a known
				// status under a backup or sync root.
				if (item instanceof EntryNode) {
					Label syncStatus = WidgetFactory.createLabel(composite, SWT.WRAP);
					syncStatus.setForeground(textColor);
					gd = new GridData(SWT.FILL, SWT.FILL, false, false);
					gd.exclude = true;
					syncStatus.setVisible(false);
					syncStatus.setLayoutData(gd);
					setBackupSyncText(syncStatus, view);
				}

				// On a ContentException, setFilePropertiesText shows the caption followed by "..."
				// until a refresh fills in the description.
				if (item instanceof EntryNode || item instanceof Group2) {
					Label visibility = WidgetFactory.createLabel(composite, SWT.NONE);
					visibility.setForeground(textColor);
					visibility.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					setFilePropertiesText(visibility, item);
				}

				// setStatusImage may dispose this label, for example when the item has no share or
				// access; with a null item the bordered label stays empty.
				Label statusImage = WidgetFactory.createLabel(composite, SWT.BORDER);
				statusImage.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
				if (item != null)
					setStatusImage(statusImage, item);

				// Uses the facade's shared icon rather than a per-tip copy, so it is released only
				// when the control is disposed.
				if (view.getIconSet().hasNews()) {
					Composite imageLine = new Composite(composite, SWT.NONE);
					imageLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					GridLayout tipLineLayout = new GridLayout(2, false);
					tipLineLayout.marginWidth = 0;
					tipLineLayout.marginHeight = 0;
					imageLine.setLayout(tipLineLayout);

					Label imageL = WidgetFactory.createLabel(imageLine, SWT.NONE);
					imageL.setImage(getIcon().getImage());
					imageL.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					Label imageDescText = WidgetFactory.createLabel(imageLine, SWT.NONE);
					imageDescText.setForeground(textColor);
					imageDescText.setText(Messages.getString(view.getIconSet().isMarked() ? "NotifiactionsTooltip.Mark" : "NotifiactionsTooltip.News"));
					imageDescText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				}
				break;

			// The text comes from the item's lock state and is refreshed on delete events.
			case FAVORITE:
				compositeLayout = new GridLayout();
				compositeLayout.marginWidth = 1;
				compositeLayout.marginHeight = 1;
				composite.setLayout(compositeLayout);
				Label commentLabel = WidgetFactory.createLabel(composite, SWT.NONE);
				commentLabel.setForeground(textColor);
				commentLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				setFavoriteText(commentLabel, view.getItem());
				break;

			case COMMENTS:

				// An empty string means zero comments or an unavailable item; nothing is added
				// then, and TipHandler drops the tip.
				String commentCount = getCommentCountText(view);
				if (!"".equals(commentCount)) {
					//setting content
					compositeLayout = new GridLayout();
					compositeLayout.marginWidth = 1;
					compositeLayout.marginHeight = 1;
					composite.setLayout(compositeLayout);

					Label header = WidgetFactory.createLabel(composite, SWT.WRAP);
					header.setForeground(textColor);
					GridData headerGD = new GridData(SWT.FILL, SWT.FILL, true, false);
					headerGD.widthHint = 250;
					header.setLayoutData(headerGD);

					// fillComments disposes and refills this container's children, so it holds
					// only comment rows beneath the header.
					Composite tipLine = new Composite(composite, SWT.NONE);
					tipLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

					try {
						fillComments(header, tipLine, view.getLocalItem());
					} catch (ContentException i) {
						break;
					}
				}
				break;

			// Shows the same Mark or News text as the name row, and nothing when there is no news.
			case NOTIFICATION:
				if (view.getIconSet().hasNews()) {
					compositeLayout = new GridLayout();
					compositeLayout.marginWidth = 1;
					compositeLayout.marginHeight = 1;
					composite.setLayout(compositeLayout);

					commentLabel = WidgetFactory.createLabel(composite, SWT.NONE);
					commentLabel.setForeground(textColor);
					commentLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					commentLabel.setText(Messages.getString(view.getIconSet().isMarked() ? "NotifiactionsTooltip.Mark" : "NotifiactionsTooltip.News"));
				}
				break;

			case LINK:
				compositeLayout = new GridLayout();
				compositeLayout.marginWidth = 1;
				compositeLayout.marginHeight = 1;
				composite.setLayout(compositeLayout);
				Label linkLabel = WidgetFactory.createLabel(composite, SWT.NONE);
				linkLabel.setForeground(textColor);
				linkLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				// getGoToText handles its own ContentException, so this catch is for getLocalItem;
				// disposing the label leaves the composite empty and the tip is dropped.
				try {
					linkLabel.setText(WidgetFactory.escapeMnemonics(getGoToText(view.getLocalItem())));
				} catch (ContentException i) {
					linkLabel.dispose();
				}
				break;

			case SPECIAL:
				// A null tooltip from the status overlay means no content and so no tip.
				String specialText = view.getStatusOverlay().getToolTip();
				if (specialText != null) {
					compositeLayout = new GridLayout();
					compositeLayout.marginWidth = 1;
					compositeLayout.marginHeight = 1;
					composite.setLayout(compositeLayout);
					Label specialLabel = WidgetFactory.createLabel(composite, SWT.NONE);
					specialLabel.setForeground(textColor);
					specialLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					specialLabel.setText(specialText);
				}
		}
	}
}
