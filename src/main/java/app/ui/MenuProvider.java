/*
 * Builds and manages the main browser shell. The constructor creates and opens the shell at a
 * given or saved position and size, and attaches listeners that save its geometry and announce its
 * disposal. attachModel must then be called once: it links the BrowserContext, builds the menu,
 * toolbar, folders pane, sash, content pane and status bar, and marks the window initialized.
 * Disposing the shell releases the model and the color cache. Pane sizes are shared with the sash
 * and resize listeners through package-visible fields.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;
import com.lanladex.presentation.browser.bars.LanladexToolBar;
import com.lanladex.presentation.browser.panes.ContainerPane;
import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuProvider implements ShellView, DisposeListener {
   static final Logger log = LoggerFactory.getLogger(MenuProvider.class);

   /**
    * Set by attachModel and null before it, so refresh2 needs attachModel to have run.
    */
   private BrowserContext model;
   private ContextMenus navigator;
   final Shell shell;
   private ColorCache colors;
   private ContainerPane containerPane;
   LanladexToolBar toolBar;
   StatusBar statusBar;
   private final FeedbackDialogController errorHandler;
   /**
    * Becomes true only at the end of attachModel; refreshPane checks it so that refreshes arriving
    * earlier do nothing.
    */
   private boolean initialized = false;

   /**
    * Saved geometry and folder-pane weights, read at startup and written by the geometry and
    * resize listeners.
    */
   final ViewerSettings windowState;
   /**
    * Package-visible so the sash and resize listeners can read its size and change its width hint.
    */
   FoldersPane foldersPane;

   public MenuProvider(Display display, ViewerSettings settings, Point where) {
      windowState = settings;
      shell = new Shell(display);
      shell.setData(this);
      shell.setText(Messages.getString("BrowserWindow.Loading") + "...");
      // Three columns: the folders pane, sash and content pane share a row, while the toolbar,
      // separator and status bar each span all three.
      GridLayout layout = new GridLayout(3, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      layout.horizontalSpacing = 0;
      layout.verticalSpacing = 0;
      shell.setLayout(layout);
      Point minSize = new Point(400, 250);
      shell.setMinimumSize(minSize);
      // A null position falls back to the saved one.
      if (where == null) {
         where = new Point(windowState.getX(), windowState.getY());
      }

      // Integer.MAX_VALUE marks an unset saved size, which is replaced by 900 by 600.
      Point size = new Point(
          windowState.getWidth() == Integer.MAX_VALUE ? 900 : windowState
              .getWidth(), windowState.getHeight() == Integer.MAX_VALUE ? 600
              : windowState.getHeight());
      WidgetFactory.placeShell(shell, where, size);
      // The saved visible flag holds the maximized state, as WindowGeometryListener writes it.
      shell.setMaximized(windowState.isVisible());
      shell.addControlListener(new WindowGeometryListener(this, windowState));
      shell.addDisposeListener(new WindowDisposeListener(this));
      shell.open();
      //
      // handler for feeback messages
      //
      errorHandler = new FeedbackDialogController(shell);
   }

   /**
    * Initializes and populates this window with content
    */
   public void attachModel(BrowserContext model) {
      this.model = model;
      this.model.setView(this); // link model back to view
      colors=ColorCache.acquire(shell.getDisplay()); // will be disposed by shell
      // This object's widgetDisposed releases the model and the colors when the shell is disposed.
      shell.addDisposeListener(this);
      navigator = new ContextMenus(this.model.getActionFactory());
      // setup menu
      new MainMenuBuilder(shell, navigator);
      // Pending messages are checked on a background thread, so building the layout is not held
      // up.
      showPendingMessages(model);

      buildLayout(model, shell);      
      // setup main shell stuff
      shell.setText(model.getTitle2());      
      ShellIconLoader.setShellIcons(shell);         
      shell.layout();
      
      // containerPane exists only after buildLayout, so the focus call must come after it.
      containerPane.forceFocus(); 
        
      initialized = true;      
   }

   protected void showPendingMessages(BrowserContext model) {
      // A thread is started only when the host has at least one message.
      List messages = model.getHost().getMessages();
      if (messages.size() > 0) {
         MessageInfoDisplayer d = new MessageInfoDisplayer(this, "MessageInfo displayer thread", messages);
         d.start();
      }
   }   

   /**
    * GridLayout places children in creation order, so the widgets must be created in this sequence
    * to land in the right cells.
    */
   private void buildLayout(BrowserContext model, Composite shell) {
      int nCols = ((GridLayout) shell.getLayout()).numColumns;
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, nCols, 1);
      gridData.verticalIndent = 3;
      toolBar = new LanladexToolBar(shell, colors, model);
      toolBar.setLayoutData(gridData);
      //
      // add horizontal diving line
      //
      Label separator = new Label(shell, SWT.NONE);
      separator.setBackground(colors.getBackgroundColor());
      gridData = new GridData(SWT.FILL, SWT.FILL, true, false, nCols, 1);
      gridData.heightHint = 1;
      gridData.verticalIndent = 2;
      separator.setLayoutData(gridData);

      //
      // add main content
      //
      foldersPane = new FoldersPane(shell, model.getFileTreeView(), navigator);
      gridData = new GridData(SWT.LEFT, SWT.FILL, false, true);
      gridData.minimumWidth = 150;

      // restore folders pane width
      int[] weights = windowState.getWeights();
      // The saved weights are clamped to the range 150 to shell width minus 150, so {250, 750} in
      // a 1000-pixel shell gives 250. If the shell is narrower than 300 pixels, the upper bound
      // wins and the width falls below 150.
      int width = Math.min(Math.max((int) ((double) shell.getSize().x
          * weights[0] / (weights[0] + weights[1])), 150), shell.getSize().x
          - 150);
      gridData.widthHint = width;

      foldersPane.setLayoutData(gridData);

      final Sash sash = new Sash(shell, SWT.VERTICAL);
      gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
      gridData.widthHint = 4;
      sash.setLayoutData(gridData);

      sash.addSelectionListener(new SashSelectionListener(this, shell, sash));

      containerPane = new ContainerPane(shell, colors, model, navigator);
      containerPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      //
      // add status bar
      //
      statusBar = new StatusBar(model.getStatusFacade(), shell, colors);
      gridData = new GridData(SWT.FILL, SWT.BOTTOM, true,
          false, nCols, 1);
      gridData.verticalIndent = 1;
      gridData.minimumHeight = 20;
      gridData.heightHint = 20;
      statusBar.setLayoutData(gridData);      
      // Each resize of the folders pane updates the saved weights and the bar width hints.
      foldersPane.addControlListener(new FoldersPaneResizeListener(this, shell));
   }

   @Override
   public Control getControl() {
      return this.shell;
   }

   @Override
   public void updateView() {
      // update only if window already created
      if (containerPane != null) {
         containerPane.updateLayoutVisibility();
      }
   }

   private void refreshPane(ViewMode newMode) {
      // Does nothing until attachModel has finished and once the shell is disposed.
      if (initialized && !shell.isDisposed()) {
         shell.setText(model.getTitle2());
         toolBar.refreshAll();
         containerPane.onViewChanged(newMode);
         shell.layout();
      }
   }

   @Override
   public void refresh2() {
      // Uses the view mode of the current section, then re-expands the content pane when the model
      // is marked expanded.
      ViewMode newMode = model.getViewMode(model.getBrowserState()
          .getSection());
      refreshPane(newMode);
      if (initialized && !shell.isDisposed() && getViewContext().isExpanded()) {
         containerPane.setExpanded(true);
      }
   }

   /**
    * Cleanup resources before window disposing
    */
   @Override
   public void widgetDisposed(DisposeEvent e) {
      // Releases the model and the colors acquired in attachModel.
      model.dispose();
      colors.dispose();
   }

   @Override
   public void close() {
      // Closing is queued, and ShellCloseTask checks for disposal again when it runs.
      FacadeApplication.asyncExecWidget(shell, new ShellCloseTask(this));
   }

   @Override
   public void activate() {
      if (!shell.isDisposed()) {
         // A minimized shell is restored first so that forcing it active brings it into view.
         if (shell.getMinimized()) {
            shell.setMinimized(false);
         }
         shell.forceActive();
         shell.setActive();
      }
   }

   @Override
   public void goDown() {
      shell.setMinimized(true);
   }

   @Override
   public void goUp() {
      shell.setMaximized(true);
   }

   @Override
   public boolean isDisposed() {
      return shell.isDisposed();
   }

   @Override
   public ColorCache getToolbar() {
      return colors;
   }

   @Override
   public BrowserContext getViewContext() {
      return model;
   }

   public ContextMenus getNavigator() {
      return navigator;
   }

   @Override
   public void onError(UserException e) {
      errorHandler.onError(e);
   }

   @Override
   public void clearView() {
      if (containerPane != null) {
         containerPane.refreshDetailPane();
      }
   }
}
