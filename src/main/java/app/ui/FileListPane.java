/*
 * Dialog that shows one page of file entries in a multi-select table, with paging buttons, a page
 * counter and two action buttons that act on the selection. Header clicks and paging buttons only
 * change sortColumn or currentPage and call requestRefresh, which schedules a PageRefreshTask on
 * the display timer unless one is already pending. Drag and drop is set up in the constructor, and
 * getItems maps a pointer position to the file views to drag. A resize listener stretches column 1
 * so the columns fill the width.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FileListPane extends BaseDialog<ErrorDetail> implements ItemsProvider{
	

	
    Table table;
    Set<TableEditor> editors;
    /**
     * Signed index of the sort column: the sign gives the direction and the magnitude gives the
     * column; the initial value is -1.
     */
    int sortColumn = -1;
    /**
     * True while a refresh is scheduled, so that further requests in the meantime add no second
     * timer.
     */
    boolean updatePending = false;
    /**
     * Clock time of the last refresh, which requestRefresh uses to delay the next one until about
     * a second has passed.
     */
    long lastUpdate;
    
    @Override
    protected void fillContent(final Composite parent, final ErrorDetail model) {
        // Eight grid columns: the table spans all eight and seven rows, and the row below holds
        // four paging buttons, the page label, a filler label and two action buttons in one cell
        // each.
        final GridLayout layout = new GridLayout(8, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setLayout(layout);
        
        getShell().setText(model.getTitle());
        ShellIconLoader.setShellIcons(getShell());

        final List <TableColumnModel> columns = model.getColumns();
        
		table = WidgetFactory.createTable(parent, SWT.MULTI | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 8, 7));
		
		for (int i=0; i < columns.size(); i++) {
		    TableColumnModel column = columns.get(i);
		    final int columnInd = i;
			final TableColumn tableColumn = new TableColumn(table, SWT.LEFT); 
			
			// do not allow sorting by column 0 and last column
		    if (columns.indexOf(column)>0 && columns.indexOf(column)<columns.size()-1) {
		    	tableColumn.addSelectionListener(new FileColumnSortListener(this, tableColumn, columnInd));
		    }

		    
            tableColumn.setText(column.getName());
            // The last column's model width is increased by the vertical scrollbar's width, so a
            // 100-pixel column with a 17-pixel bar becomes 117.
            tableColumn.setWidth(column.getWidth() + (columns.indexOf(column) == columns.size() - 1 ? 
            		table.getVerticalBar().getSize().x : 0));
		}
		
		// Math.abs is needed because sortColumn can be negative; the initial -1 marks column 1, so
		// the table needs at least two columns here.
		table.setSortColumn(table.getColumn(Math.abs(sortColumn)));
		
		table.setHeaderVisible(true);
		// The horizontal bar is turned off because TableResizeListener makes the columns fill the
		// client width.
		table.getHorizontalBar().setEnabled(false);
		table.getHorizontalBar().setVisible(false);
		
		parent.addControlListener(new TableResizeListener(this, parent));
        
        {
            firstButton = WidgetFactory.createLaidOutButton(parent, 1);
            firstButton.setText("<<");
            
            firstButton.addSelectionListener(new FirstPageListener(this));
        }
        
        {
            previousButton =  WidgetFactory.createLaidOutButton(parent, 1);
            previousButton.setText("<");
            
            previousButton.addSelectionListener(new PreviousPageListener(this));
        }
        
        {
            // The width hint is twice the extent of "/count", which leaves room for
            // "current/count" while the current page has no more digits than the count.
            pageLabel =  WidgetFactory.createAlignedLabel(parent, currentPage + "/" + model.getPageCount(), 1,1, false);
            pageLabel.setAlignment(SWT.CENTER);
            GC gc = new GC(pageLabel);
            ((GridData)pageLabel.getLayoutData()).widthHint = gc.stringExtent("/" + model.getPageCount()).x * 2;
            gc.dispose();
        }
        
        {
            nextButton =  WidgetFactory.createLaidOutButton(parent, 1);
            nextButton.setText(">");
            
            nextButton.addSelectionListener(new NextFilePageListener(this, model));
        }
        
        {
            lastButton =  WidgetFactory.createLaidOutButton(parent, 1);
            lastButton.setText(">>");
            
            lastButton.addSelectionListener(new LastPageListener(this, model));
        }
		
	    WidgetFactory.createAlignedLabel(parent, " ", SWT.NONE, 1, true);
		
		WidgetFactory.createButtonWithListener(parent, Messages.getString("FragmentFilesWindow.ConvertSelected"), SWT.END, new ConvertSelectedListener(this));
		
		
		WidgetFactory.createButtonWithListener(parent, Messages.getString("FragmentFilesWindow.DownloadAndDeleteSelected"), SWT.END, new DownloadAndDeleteListener(this));
		
		editors = new HashSet<TableEditor>();
		
		// The first fill goes through the same timer path as later refreshes.
		requestRefresh();
		
	}

	/**
	 * Page numbers start at 1; the paging listeners change this value and then request a refresh.
	 */
	int currentPage = 1;
    private Label pageLabel;
    private Button firstButton;
    private Button previousButton;
    private Button nextButton;
    private Button lastButton;
    private ItemsPaneDragEffect dragEffect;
	
	public FileListPane(final Shell parent, final ErrorDetail model) {
		super(parent, model, SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		
		initDragDrop();
		
		// Fixed starting size of 750 by 480 pixels, applied after the base constructor has created
		// the shell.
		getShell().setSize(750, 480);
	}
	
	@Override
	protected FooterPane createFooterPane(Shell parent, Footer footer) {
		FooterPane fp = super.createFooterPane(parent, footer);
		    // Clears the footer's message, so the footer shows no message text.
		    fp.getModel().setMessage(null);
		    return fp;
	}

	int unusedIndex = -1;
	
	ImageRef crossIcon = new ResourceIcon("NEWSTYLE/cross_16.png").obtain();
	ImageRef downloadIcon = new ResourceIcon("misc/download.png").obtain();
	ImageRef folderIcon = new ResourceIcon("NEWSTYLE/folder_16.png").obtain();
	
	
	int buttonWidth = 66;
	int buttonHeight = 22;
	
	@Override
	public void open() {
		// Does nothing if the shell is already disposed; otherwise the shell is positioned and
		// opened, and this method does not wait for it to close.
		if (!getShell().isDisposed()) {
			WidgetFactory.positionShell(getShell());
			getShell().open();
		}
	}

	/**
	 * A "+" follows the count when the model reports being over its limit, and the label is sized
	 * to twice "+/count" so the suffix fits. With one page the paging controls are hidden; with
	 * three pages the label reads, for example, "2/3" and all four buttons show.
	 */
	protected void updatePageLabel(int currentPage, int pageCount){
		pageLabel.setText(currentPage + "/" + pageCount + (getModel().isOverLimit() ? "+" : ""));
        GC gc = new GC(pageLabel);
        ((GridData)pageLabel.getLayoutData()).widthHint = gc.stringExtent("+/" + pageCount).x * 2;
        gc.dispose();
        
        // Lays out the parent again so the new width hint takes effect.
        pageLabel.getParent().layout();
        
		pageLabel.setVisible(pageCount>1);
		firstButton.setVisible(pageCount>1);
		previousButton.setVisible(pageCount>1);
		nextButton.setVisible(pageCount>1);
		lastButton.setVisible(pageCount>1);
	}
	

	@Override
	public void refreshContent() {
		requestRefresh();
	}

	public synchronized void requestRefresh() {
		if (!this.updatePending) {
			this.updatePending = true;
			// Delay is lastUpdate + 1000 - now: a refresh 300 ms ago gives a 700 ms timer, and
			// anything older than a second gives 0, which fires on the next timer pass.
			long schedule = (1000L - Clock.milliTime()) + this.lastUpdate;
		    // timerExec must be called on the display's thread, so this method expects to run on
		    // the UI thread.
		    getControl().getDisplay().timerExec(schedule <= 0 ? 0 : (int) schedule, new PageRefreshTask(this));
		}
	}

	private void initDragDrop() {
	    this.dragEffect = new ItemsPaneDragEffect(this);
	    new ItemsDropTarget(this);
	   }

	@Override
	public DragSourceEffect getDragSourceEffect() {
		return dragEffect;
	}

	@Override
	public FileView<?>[] getItems(final int x, final int y) {
	    TableItem[] items = table.getItems();
	    
	    TableItem item = null;
	    for (TableItem i : items) {
	    	if (y >= i.getBounds().y && y < i.getBounds().y + i.getBounds().height) {
	    		item = i;
	    		break;
	    	}
	    }
	    
	    if (item == null)
	    	return null;
	    
	    if (Arrays.asList(table.getSelection()).contains(item)) {
	    	List<FileView<?>> selected = new ArrayList<FileView<?>>();
	 	    TableItem[] selection = table.getSelection();
	 	    for(TableItem selectedItem  : selection) {
	 	    	PreviewNode xr = ((FragmentFileItem) selectedItem.getData()).getHolder();
	 	    	try {
	 	    		if (xr.getStatus() != CheckState.NOTOK) {
	 	    			selected.add(xr);
	 	    		}
	 	    	} catch (ContentException ex) {
	 	    	}
	 	    }

	 	    return selected.toArray(new FileView[selected.size()]);

	    }
	    
	    PreviewNode selected = ((FragmentFileItem) item.getData()).getHolder();
	    return new FileView[]{selected};
	}
	
	/**
	 * Returns the holder of each selected row in selection order, without the status filter that
	 * getItems applies.
	 */
	PreviewNode[] getSelectedNodes() {
		TableItem[] selection = table.getSelection();
		PreviewNode[] nodes = new PreviewNode[selection.length];
		for (int i = 0; i < selection.length; i++) {
			nodes[i] = ((FragmentFileItem) selection[i].getData()).getHolder();
		}
		return nodes;
	}

	@Override
	public AbstractItemRenderer[] getActions() {
	    // The pane offers no item actions, so this returns an empty array rather than null.
	    return new AbstractItemRenderer[]{};
	}

    @Override
	public Composite getComposite() {
		return table;
	}
}
