/*
 * Search-and-select page of the group wizard: it lays out a search bar, a checkable results table
 * and a result label in the parent, and registers itself as a refresh listener on the
 * GroupSearchFacade. runSearch disables the search button and schedules a SearchTask2 after 2000
 * ms. refresh2 reloads the term and groups from the facade, re-enables the button and updates the
 * label. processSelection copies the checked rows into the summary facade and returns page index
 * 1.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FindGroupsPane extends SelectionPage {

	/**
	 * Used only to restore the dialog's OK button as the shell default.
	 */
	private final FindGroupsDialog wizard;
	private final CheckableTable table;
	/**
	 * Package-private so GroupSearchFocusListener can clear and select its text.
	 */
	Text searchField;
	private Button searchButton;
	private Label resultLabel;
	private final ListDialogRequest pageData;
	
	/**
	 * The same facade object that the superclass holds as the page model.
	 */
	final GroupSearchFacade dataModel;
	private final Composite parent;

	public FindGroupsPane(Composite parent, ListDialogRequest context, FindGroupsDialog wizardDelegate) {
		super(parent, context.getSearchFacade());
		
		this.parent = parent;
		this.pageData = context;
		
		this.dataModel = context.getSearchFacade();
		this.wizard = wizardDelegate;
		
		GridLayout dLayout = new GridLayout();
		dLayout.horizontalSpacing = 8;
		dLayout.verticalSpacing = 8;
		dLayout.marginHeight = 8;
		dLayout.marginWidth = 8;
		// The layout is set on the parent, so the search bar, table and result label are laid out
		// directly in it, in creation order.
		parent.setLayout(dLayout);
		dataModel.addRefreshListener(this);
		
		createSearchBar(parent);
		
		// The wizard is handed to the table as its delegate.
		table = new CheckableTable(parent, SWT.BORDER, wizardDelegate, context.getContext(), 3, true);
		table.getLayoutData().heightHint = 200;
		table.onDataChanged();
		table.addColumnSortListeners();
		table.setItems(dataModel.getGroups(), dataModel.getColumnHeaders(), getColumnWidths(), false);
		
		// The search button is the shell default while this page is in use; setWizardDefault
		// switches it back to OK in processSelection.
		setSearchDefault();
		
		// First refresh2 call; it also creates resultLabel, which runSearch requires.
		refresh2();
	}

	private int[] getColumnWidths() {
		// Three columns: 24 px, a computed default width, then 24 px.
		return new int[] {24, SWT.DEFAULT, 24};
	}

	/**
	 * The message is empty when the field is empty or still holds the default search text.
	 * Otherwise it depends on the count: 0 gives the no-results text, 1 the one-result text, and 5
	 * gives ResultsFound with 5. The label is created on the first call and updated on later
	 * calls.
	 */
	private void updateResultLabel(Composite parent, int currentResultsLength) {
		String messageString = "";
		if (searchField.getText().length() != 0) {
			if (searchField.getText().equals(Messages.getString("FindGroups.DefaultSearchText"))) {

			} else {
				if (currentResultsLength == 0) {
					messageString = Messages.getString("FindFriendsDialog.NoResultsFound");
				} else if (currentResultsLength == 1) {
					messageString = Messages.getString("FindFriendsDialog.OneResultFound");
				} else {
					messageString = Messages.getString("FindFriendsDialog.ResultsFound", currentResultsLength);
				}
			}
		}

		if (resultLabel != null) {
			resultLabel.setText(messageString);
		} else {
			resultLabel = WidgetFactory.createLabel(parent, SWT.NONE);
			resultLabel.setText(messageString);
			resultLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		}
	}

	private void createSearchBar(Composite parent) {
		Composite searchBarComp = new Composite(parent, SWT.NONE);
		searchBarComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 3));
		GridLayout searchBarLayout = new GridLayout(2, false);
		searchBarLayout.horizontalSpacing = SWT.NONE;
		searchBarLayout.marginWidth = 3;
		searchBarLayout.marginHeight = 5;
		searchBarLayout.horizontalSpacing = 10;
		searchBarComp.setLayout(searchBarLayout);

		searchField = WidgetFactory.createText(searchBarComp, SWT.BORDER);
		searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The field starts with the default search text, which the focus listener clears and
		// refresh2 restores when the facade has no term.
		searchField.setText(Messages.getString("FindGroups.DefaultSearchText"));
		searchField.addFocusListener(new GroupSearchFocusListener(this));
		searchField.addSelectionListener(new DefaultSelectAdapter(this));

		searchButton = WidgetFactory.createPlainButton(searchBarComp, SWT.PUSH);
		searchButton.setText(Messages.getString("FindFriendsDialog.Search"));
		GridData sData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		sData.widthHint = WidgetFactory.computeButtonWidth(searchButton);
		searchButton.setLayoutData(sData);
		searchButton.addSelectionListener(new SelectAdapter(this));
	}

	/**
	 * Disables the button until refresh2 re-enables it, then runs the search task after a 2000
	 * ms delay.
	 */
	final void runSearch() {
		searchButton.setEnabled(false);
		String term = searchField.getText();	
		resultLabel.setText(Messages.getString("SearchPage.searching"));
		// Re-layout so the longer searching text gets room.
		resultLabel.getParent().layout();
		// The term is captured now, so edits made during the delay do not change this search.
		TaskExecutor.SHARED.schedule(2000L, new SearchTask2(this, term));		
	}

	public void reload() {
		// Clears the facade's state and makes the search button the default again.
		dataModel.reset();
		setSearchDefault();
	}

	@Override
	public int processSelection() {
		// OK becomes the default button again before the selection is handed over.
		setWizardDefault();
		List<FriendSearchRow> selected = new ArrayList<FriendSearchRow>();
		// Every checked row is kept; unlike AddFriendsPage, rows are not filtered on isFirst.
		for (TableItem item: table.getItems()) {
			if (item.getChecked()) {
				FriendSearchRow data = (FriendSearchRow) item.getData();
				selected.add(data);
			}
		}
		this.pageData.getSummaryFacade().process(selected);
		return 1 /* index of the SummaryPane page */;
	}

	private void setSearchDefault() {
		parent.getShell().setDefaultButton(searchButton);
	}

	private void setWizardDefault() {
		wizard.getShell().setDefaultButton(wizard.getFooterPane().getOkButton());
	}

	public GroupSearchFacade getGroupData() {
		return (GroupSearchFacade)super.getPageModel();
	}

	@Override
	public void refresh2() {		
		searchButton.setEnabled(true);
		// A null term means no search has run, so the default text is shown.
		String sTerm = getGroupData().getSearchTerm();
		if (sTerm != null) {
			searchField.setText(sTerm);
		} else {
			searchField.setText(Messages.getString("FindGroups.DefaultSearchText"));
		}
		
		List groups = getGroupData().getGroups();
		table.setItems(groups, dataModel.getColumnHeaders(), getColumnWidths(), false);
		// The count for the label comes from table.getSize().
		updateResultLabel(parent, table.getSize());
		parent.layout();
	}

	@Override
	public PaneBinding getPageModel() {
		return getGroupData();
	}
}
