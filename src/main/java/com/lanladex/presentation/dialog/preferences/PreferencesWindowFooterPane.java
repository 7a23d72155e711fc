/*
 * Finishes the preferences dialog. It commits the open page's editors, saves every page that has
 * content, and refreshes every browser context when at least one page was attempted. Save failures
 * are gathered into one UserException and shown in a blocking error dialog; in that case the
 * parent finish() is skipped.
 */
package com.lanladex.presentation.dialog.preferences;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.selector.SelectorItem;

import java.util.Iterator;

import app.ui.FacadeApplication;
import app.ui.BrowserContext;
import app.ui.Footer;
import app.ui.ErrorDialog2;
import app.ui.PreferencesDialog;
import app.ui.TaskAbortException;
import app.ui.Messages;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

public class PreferencesWindowFooterPane extends FooterPane
{

	final PreferencesDialog owner;

	public PreferencesWindowFooterPane(final PreferencesDialog dialog, final Composite parent, final Footer footer)
	{
		super(parent, footer);
		this.owner = dialog;
	}

	@Override
	public void finish() throws InterruptedException, TaskAbortException, UserException
	{
		//reset the Selected Item
		final SelectorItem i = PreferencesDialog.getSelector(this.owner).getSelectedItem();
		// Only the currently selected page is reset, and its content must be a
		// PreferencesPagePane. Its resetProperties() commits each editor.
		if (i != null)
			((PreferencesPagePane) i
				.getContent()).resetProperties();

		boolean anyChange = false;
		UserException fe = null;

		final Iterator<SelectorItem> iit = PreferencesDialog.getSelector(this.owner).getItems().iterator();
		while (iit.hasNext())
		{
			final SelectorItem item = iit.next();
			if (item != null && item.hasContent())
			{
				// Set for any page with content, whether or not its save succeeds, so the views
				// are refreshed even after a failed save.
				anyChange = true;
				try
				{
					((PreferencesPagePane) item.getContent())
						.save();
				}
				catch (final UserException e)
				{
					// The first failure supplies the combined message with its page title. Later
					// failures are only attached as sub-exceptions. The combined exception becomes
					// reportable if any of them is.
					if (fe == null)
						fe = new UserException(Messages.getString("Error.PreferencesWindow.save.error2", new String[]{
								item.getTitle(), e.getMessage()}), false);
					if (e.isReportable())
						fe.setReportable(true);
					fe.addSubException(e);
				}
			}
		}

		if (anyChange)
			notifyPreferencesSaved();

		if (fe != null)
		{
			final ErrorDialog2 ed = new ErrorDialog2(getShell(), fe);
			ed.open();
			ed.waitForClose();
		}
		else
			super.finish();
	}

	private void notifyPreferencesSaved()
	{
		final Iterator<BrowserContext> it = FacadeApplication.getRootApp().getContexts()
				.iterator();
		while (it.hasNext())
		{
			final BrowserContext wctx = it.next();
			wctx.refreshAllViews();
		}
	}
}
