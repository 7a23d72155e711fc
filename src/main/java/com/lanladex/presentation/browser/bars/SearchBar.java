/*
 * Shows a search field bound to a SearchFacade in one of two forms, chosen by the preference
 * level: levels 1 and 2 use a native search text with built-in icons, and any other level uses a
 * bordered panel with a text field plus separate search and clear icon labels. Text events go
 * through handleEvent into the model, and the model calls back through refresh2 to push its query,
 * tooltip and visibility into the widgets. The model's default query serves as a placeholder: it
 * is cleared on focus in and restored when focus leaves an empty field.
 */
package com.lanladex.presentation.browser.bars;

import app.ui.ColorCache;
import app.ui.FacadeApplication;
import app.ui.ImageRef;
import app.ui.Preferences;
import app.ui.ResourceIcon;
import app.ui.SearchBarClickListener;
import app.ui.SearchBarDefaultSelectionListener;
import app.ui.SearchBarDisposeListener;
import app.ui.SearchBarMouseListener;
import app.ui.SearchFacade;
import app.ui.SearchView;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SearchBar extends Composite implements SearchView, Listener {

	private final SearchFacade searchModel;

    private Label searchIconLabel;
    private Label clearIconLabel;
    private Text queryText;
    private Composite searchPanel;
    /**
     * Set to false only while refresh2 writes into the widgets, so the Modify events that writing
     * fires are dropped by handleEvent instead of being echoed back to the model.
     */
    private boolean updating;
    private final ColorCache theme;
    /**
     * Set only in the panel form; both stay null at levels 1 and 2.
     */
    private ImageRef searchIcon, clearIcon;

	public SearchBar(Composite parent, ColorCache theme, SearchFacade searchModel) {
		super(parent, SWT.NONE);

		this.searchModel = searchModel;
		this.theme = theme;
        this.updating = true;

        addDisposeListener( new SearchBarDisposeListener(this) );

        GridLayout paramGridLayout = new GridLayout();
        paramGridLayout.marginWidth = 0;
        paramGridLayout.marginHeight = 0;
		setLayout(paramGridLayout);

        boolean linuxLook = (
               FacadeApplication.getService(Preferences.class).getLevel() == 1);
        boolean minigat = (
            FacadeApplication.getService(Preferences.class).getLevel() == 2);

        if( linuxLook || minigat ) {
            // Simple Composite containing just the text field
            this.setBackgroundMode(SWT.INHERIT_DEFAULT);
            queryText = WidgetFactory.createText(this, SWT.SEARCH|SWT.ICON_SEARCH|SWT.ICON_CANCEL);
            queryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            queryText.addListener(SWT.MouseDown, this);
            queryText.addListener(SWT.Modify, this);
            queryText.addListener(SWT.FocusIn, this);
            queryText.addListener(SWT.FocusOut, this);
            queryText.addListener(SWT.DefaultSelection, this);
            // This form registers no KeyDown listener, so Escape does not clear it; Enter reaches
            // both handleEvent and this extra selection listener.
            queryText.addSelectionListener( new SearchBarDefaultSelectionListener(this) );

        } else {
            // Composite containing icons and text field, all within a panel
            searchPanel = new Composite(this, SWT.BORDER );
            searchPanel.setBackground(theme.getBackgroundColor());
            searchPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
            searchPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            // Three columns, filled in creation order: text field, search icon, clear icon.
            GridLayout gl = new GridLayout(3,false);
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            searchPanel.setLayout(gl);

            queryText = WidgetFactory.createText(searchPanel, SWT.NONE);
            queryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            queryText.addListener(SWT.MouseDown, this);
            queryText.addListener(SWT.Modify, this);
            queryText.addListener(SWT.FocusIn, this);
            queryText.addListener(SWT.FocusOut, this);
            queryText.addListener(SWT.DefaultSelection, this);
            queryText.addListener(SWT.KeyDown, this);

            searchIconLabel = WidgetFactory.createLabel(searchPanel, SWT.NONE);
            searchIcon =  new ResourceIcon("toolbar/search_gray.png").obtain();
            searchIconLabel.setImage( searchIcon.getImage() );
            searchIconLabel.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false ));
            searchIconLabel.addMouseListener( new SearchBarMouseListener(this) );

            clearIconLabel = WidgetFactory.createLabel(searchPanel, SWT.NONE);
            clearIcon = new ResourceIcon("clear.png").obtain();

            clearIconLabel.setImage(clearIcon.getImage());
            clearIconLabel.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false ));
            clearIconLabel.addMouseListener( new SearchBarClickListener(this) );
        }

		// The model gets this view before refresh2, so every later model change is pushed back
		// here.
		searchModel.setListener(this);

		refresh2();
	}

    private void clearText() {

        queryText.setText("");
        searchModel.clearSearch(true);
    }

	@Override
	public void setQuery(String s) {
        String oldText = queryText.getText();
        // Real input is extended and the placeholder is replaced, e.g. field "ab" plus "c" gives
        // "abc" with the caret at 3, while a field still showing the default query becomes just
        // "c".
        if (!searchModel.getDefaultQuery().equals(oldText)) {
            s = oldText + s;
        }

        queryText.forceFocus();
        queryText.setText(s);
        queryText.setSelection(s.length());
        searchModel.applyQueryInput(s);
	}

    @Override
    public void handleEvent(Event event) {
        if (!updating) return;
        if (event.type == SWT.Modify) {
            // Placeholder text never counts as user input.
            if (!queryText.getText().equals(searchModel.getDefaultQuery()))
                searchModel.applyQueryInput(queryText.getText());
        } else if (event.type == SWT.FocusIn) {
            if (!queryText.isDisposed()
                && queryText.getText().equals(searchModel.getDefaultQuery())) {
                queryText.setText("");
            }
        } else if (event.type == SWT.FocusOut) {
            // An empty field shows the default query again on focus loss; the Modify event this
            // fires is filtered out by the placeholder check above.
            if (!queryText.isDisposed()
                && queryText.getText().length() == 0) {
                queryText.setText(searchModel.getDefaultQuery());
            }
        } else if (event.type == SWT.DefaultSelection) {
            submitText();
        } else if( event.type == SWT.KeyDown && event.keyCode == SWT.ESC ) {
            clearText();
        }
    }

    private void submitText() {
        searchModel.applyQuery(queryText.getText());
    }

    @Override
    public void refresh2() {
        updating = false;
		String text = searchModel.getQuery();
        // do not show new query when search bar is focused and user types in
        // another
        if (text != null && !queryText.getText().trim().equalsIgnoreCase(text)
                && !(queryText.isFocusControl() && text.equals(searchModel.getDefaultQuery()))) {
            queryText.setText(text);
            queryText.setSelection(text.length());
        }
        queryText.setToolTipText( searchModel.getToolTipText() );
		// The clear icon shows only in search mode; the null check covers the native form, which
		// has no such label.
		if (clearIconLabel != null)
			clearIconLabel.setVisible(searchModel.isSearchMode());
        // Disabling search hides only the panel form; the native text field stays visible.
        if(searchModel.isSearchEnabled()) {

            if ( searchPanel != null ) searchPanel.setVisible( true );
        } else {
            if ( searchPanel != null ) searchPanel.setVisible( false );
        }
        updating = true;
	}

    @Override
    public void refresh() { }

	@Override
	public Control getControl() {
		return this;
	}

   /**
    * These static entry points let separate listener objects run the private clear and submit
    * actions.
    */
   public static void invokeClearText( SearchBar sb ) {
      sb.clearText();
   }

   public static void invokeSubmitText( SearchBar sb ) {
      sb.submitText();
   }

   public ImageRef getSearchIcon() {
      return searchIcon;
   }

   /**
    * The setters only replace the stored reference; the labels keep the image set in the
    * constructor.
    */
   public void setSearchIcon( ImageRef icon ) {
      searchIcon = icon;
   }

   public ImageRef getClearIcon() {
      return clearIcon;
   }

   public void setClearIcon( ImageRef icon ) {
      clearIcon = icon;
   }
}
