/*
 * Builds the profile page in two columns: a 96-pixel thumbnail with a change-image link beneath
 * it, and the account properties in an eight-column section beside both. Clicks on the thumbnail
 * and on the link go to adapters that receive this pane. refresh2 reloads the thumbnail from the
 * profile facade, and getController is overridden to return that facade.
 */
package com.lanladex.presentation.dialog.preferences.profile;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.PropertiesComposite;
import com.lanladex.presentation.widget.ThumbnailComposite;

import app.ui.ColorCache;
import app.ui.ColorScheme;
import app.ui.LinkTarget;
import app.ui.UserException;
import app.ui.PreferencesBase;
import app.ui.ProfileMouseAdapter;
import app.ui.ProfilePicFacade;
import app.ui.ProfileSelectionAdapter;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class ProfilePreferencesPagePane extends PreferencesPagePane {
    private ThumbnailComposite thumbnail;
    private Link changeImageLink;

    public ProfilePreferencesPagePane(final Composite parent, final PreferencesBase prefs) {
        super(parent, prefs);
    }

    @Override
    public void createContents(final Composite composite) {
        // 2 columns
        setColumns(2);
        final ProfilePicFacade facade = getProfile();
        addSectionTitle(facade.getAccountPage().getTitle());
        final ColorCache colors = ColorCache.forDisplay(composite.getDisplay());
        final ColorScheme scheme = new ColorScheme(colors, colors.getForegroundColor(), colors.getBackgroundColor());
        // The width hint of 106 leaves 10 pixels more than the 96-pixel thumbnail; the height
        // matches it.
        thumbnail = new ThumbnailComposite(composite, scheme, 96);
        GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        data.widthHint = 106;
        data.heightHint = 96;
        thumbnail.setLayoutData(data);
        thumbnail.addMouseListener(new ProfileMouseAdapter(this));
        final PropertiesComposite section = new PropertiesComposite(composite, facade.getAccountPage());
        final GridLayout gridLayout = new GridLayout(8, false);
        section.setLayout(gridLayout);
        // Spanning two rows keeps the section beside both the thumbnail and the link in column 1.
        data = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 2);
        section.setLayoutData(data);
        final Control[] children = section.getChildren();
        // Odd-indexed children fill horizontally; only indices 1, 5, 9… grab space (i % 4 == 1),
        // while 3, 7… do not. Each of them must already carry a GridData.
        for (int i = 1; i < children.length; i += 2) {
            data = (GridData) children[i].getLayoutData();
            data.grabExcessHorizontalSpace = i % 4 == 1;
            data.horizontalAlignment = SWT.FILL;
        }
        // Built by hand rather than through addPropertySection, so it is added to the base class's
        // property list here.
        getProperties().add(section);
        facade.getAccountPage().setListener(this);
        changeImageLink = WidgetFactory.createLinkWithText(composite,
                                                   Messages.getString("ProfilePreferencesPagePane.1",
                                                                         Messages.createLink(LinkTarget.INTERNAL,
                                                                                               "change_image")));
        changeImageLink.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        ((GridData) changeImageLink.getLayoutData()).horizontalIndent = 10;
        changeImageLink.addSelectionListener(new ProfileSelectionAdapter(this, facade));
        // Loads the first thumbnail once the widgets exist.
        refresh2();
    }

    public ProfilePicFacade getProfile() {
        return (ProfilePicFacade) super.getController();
    }

    @Override
    public void refresh2() {
        // Skips the update once the pane is disposed, because the thumbnail can then no longer be
        // changed.
        if (!isDisposed()) {
            thumbnail.setSource(getProfile().getThumbnail());
            thumbnail.update();
        }
    }

    @Override
    public void save() throws UserException {
        getProfile().save();
    }

    @Override
    public PreferencesBase getController() {
        // Callers that go through the base type get the same profile facade.
        return getProfile();
    }
}
