/*
 * A two-column SWT composite for searching contacts: a text field and search button on the first
 * row, a checkable results table below, then a status label spanning both columns. performSearch
 * sends the typed text to the MemberList model and disables the button. refresh redraws the table
 * from the model, then either sets a count message or opens an error dialog, and enables the
 * button again. The static helpers let other classes reach the private field, the button and the
 * search step.
 */
package com.lanladex.presentation.dialog.find.friends.pages;

import java.util.List;

import app.ui.CheckableTable;
import app.ui.ErrorDialog2;
import app.ui.FacadeApplication;
import app.ui.UserException;
import app.ui.FontRegistry;
import app.ui.FriendSearchRow;
import app.ui.MemberList;
import app.ui.SearchButtonListener;
import app.ui.SearchFocusListener;
import app.ui.SearchKeyReleaseListener;
import app.ui.SearchRefreshCallback;
import app.ui.Switchable;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SearchContactPane extends Composite {
    private final int maxRows = 5;
    private final Text searchField;
    private final Button searchButton;
    private final CheckableTable resultsTable;
    private final Label statusLabel;
    private final MemberList searchModel;

    public SearchContactPane(Composite parent, MemberList searchModel, Switchable switchable) {
        super(parent, SWT.NONE);
        setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
        this.searchModel = searchModel;
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 8;
        layout.verticalSpacing = 8;
        setLayout(layout);
        searchField = WidgetFactory.createText(this, SWT.BORDER);
        GridData textData = new GridData(GridData.FILL_HORIZONTAL);
        searchField.setLayoutData(textData);
        searchField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        searchField.setText(Messages.getString("FindFriends.DefaultSearchText"));
        searchButton = new Button(this, SWT.PUSH);
        searchButton.setText(Messages.getString("FindFriendsDialog.Search"));
        // Starts disabled; refresh enables it again at its end.
        searchButton.setEnabled(false);
        // The table is filled right away from whatever results the model already holds, before any
        // search is run here.
        resultsTable = new CheckableTable(this, SWT.BORDER, switchable, searchModel.getSession(), maxRows, false);
        resultsTable.getLayoutData().heightHint = 200;
        resultsTable.onDataChanged();
        resultsTable.addColumnSortListeners();
        List<FriendSearchRow> results = searchModel.getResults();
        showResults(results);
        statusLabel = new Label(this, SWT.WRAP);
        // Spans both columns of the pane's two-column grid, so it sits on its own row under the
        // field, button and table.
        GridData statusData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        statusLabel.setLayoutData(statusData);
        statusLabel.setFont(FontRegistry.getInstance().getSystemFont());
        // Listeners are attached only after every field is assigned, so a callback that reaches
        // back into the pane finds no null widget.
        searchButton.addSelectionListener(new SearchButtonListener(this));
        searchField.addKeyListener(new SearchKeyReleaseListener(this));
        searchField.addFocusListener(new SearchFocusListener(this));
        searchModel.addListener(new SearchRefreshCallback(this));
    }

    public Button getSearchButton() {
        return searchButton;
    }

    private void performSearch() {
        // Nothing happens while the field still holds the placeholder text, so clicking before
        // typing sends no search.
        if (!searchField.getText().equals(Messages.getString("FindFriends.DefaultSearchText"))) {
            // The button stays disabled until refresh runs, so it cannot start another search
            // while this one is pending.
            searchButton.setEnabled(false);
            resultsTable.startUpdate();
            statusLabel.setText(Messages.getString("SearchPage.searching"));
            searchModel.search(searchField.getText());
        }
    }

    public static Text getSearchFieldOf(SearchContactPane pane) {
        return pane.searchField;
    }

    public static Button getSearchButtonOf(SearchContactPane pane) {
        return pane.searchButton;
    }

    public static void triggerSearch(SearchContactPane pane) {
        pane.performSearch();
    }

    public CheckableTable getResultsTable() {
        return resultsTable;
    }

    public void refresh() {
        // A non-null exception from the model means the search failed: the table keeps its old
        // rows and an error dialog opens instead.
        if (searchModel.getException() == null) {
            List<FriendSearchRow> friendSearchRows = searchModel.getResults();
            showResults(friendSearchRows);
            // Status by count: 0 and 1 have their own messages. A count equal to the model's
            // maximum, e.g. 50 rows with a maximum of 50, gets the too-many message. Any other
            // count, e.g. 12, is shown as a number.
            if (friendSearchRows.size() == 0) {
                statusLabel.setText(Messages.getString("FindFriendsDialog.NoResultsFound"));
            } else if (friendSearchRows.size() == 1) {
                statusLabel.setText(Messages.getString("FindFriendsDialog.OneResultFound"));
            } else if (friendSearchRows.size() == searchModel.getMaxResults()) {
                statusLabel.setText(Messages.getString("SearchPage.tooManyResults", searchModel.getMaxResults()));
                // Only this branch lays out the parent again, so the wrapping label is sized for
                // the new text.
                statusLabel.getParent().layout(true);
            } else {
                statusLabel.setText(Messages.getString("FindFriendsDialog.ResultsFound", friendSearchRows.size()));
            }
        } else {
            ErrorDialog2 dialog = new ErrorDialog2(getShell(), new UserException(searchModel.getException()));
            dialog.open();
        }
        // Runs on both paths, undoing the disable done in performSearch.
        searchButton.setEnabled(true);
    }

    private void showResults(List<FriendSearchRow> friendSearchRows) {
        int headerMinWidth = 24;
        int headerMaxWidth = 24;
        // Five column widths: 24 for the first column and the last two, and -1 for the two middle
        // ones, whose handling is left to CheckableTable.
        int[] widths = {headerMinWidth, -1,-1, headerMaxWidth, headerMaxWidth};
        resultsTable.setItems(friendSearchRows, searchModel.getHeaders(), widths, true);
    }

    public static void startSearch(SearchContactPane pane) {
        pane.performSearch();
    }

    public static Text searchFieldOf(SearchContactPane pane) {
        return pane.searchField;
    }

    public static Button searchButtonOf(SearchContactPane pane) {
        return pane.searchButton;
    }
}
