/*
 * Builds a wizard dialog whose pages share one content area stacked by a StackLayout, so only one
 * page is shown at a time. The content pane is created with page 0, built from the model's initial
 * page. Other pages are built the first time goToPage or getPage asks for their index, using the
 * subclass's createPageInstance, and are then cached in the pages map. Switching pages sets the
 * model's current page, refreshes the header, updates the footer message and makes the page the
 * stack's top control. createFooterPane reads the current page from the map, so it relies on the
 * content pane having been built first.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.wizard.WizardFooterPane;
import com.lanladex.presentation.wizard.WizardWindowFooterPane;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractWizardWindow<W extends PageFacade> extends BaseDialog<W>
            implements
                WizardNavigator
{
    /**
     * Cache of built pages keyed by index; each index is filled at most once, by createComposite
     * for 0 or by getPage for the rest.
     */
    protected Map<Integer, WizardPageControl> pages;
    /**
     * Index of the page on top of the stack; reset to 0 whenever the content pane is built.
     */
    protected int current;


    public AbstractWizardWindow( Shell parent, W model )
    {
        super( parent, model );
    }


    protected Shell createWizardShell( Shell parent, W model, int style )
    {
        Shell shell = super.createShell( parent, model, style );
        // The shell cannot shrink below 450 by 420 pixels, which is taller than the 225-pixel
        // minimum the content area itself asks for.
        shell.setMinimumSize( 450, 420 );

        return shell;
    }


    @Override
    protected FooterPane createFooterPane( Shell shell, Footer footer )
    {
        // The footer must implement WizardModel, or this cast throws a ClassCastException.
        WizardModel action = (WizardModel)footer;

        WizardFooterPane pane = new WizardWindowFooterPane( this, shell, action );

        pane.setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, false ) );

        // When the footer has a link, the message shows the current page's link text, looked up in
        // pages by the current index.
        if ( ((PageFacade)getModel()).getFooter().hasLink() )
        {
            pane.setMessage( ((WizardPageControl)this.pages.get( Integer.valueOf( this.current ) )).getPageModel().getLink() );
        }
        return pane;
    }


    protected int getMinWidth()
    {
        return 450;
    }


    protected int getMinHeight()
    {
        return 225;
    }


    protected Composite createComposite( Shell shell, W model )
    {
        Composite container = new Composite( shell, SWT.NONE );
        GridData data = new GridData( SWT.FILL, SWT.FILL, true, true );
        // The minimums come from overridable getters, so a subclass can resize the content area
        // without replacing this method.
        data.minimumWidth = getMinWidth();
        data.minimumHeight = getMinHeight();
        container.setLayoutData( data );
        container.setLayout( new StackLayout() );

        this.pages = new HashMap<>();
        this.current = 0;

        // Page 0 is built by the abstract createPage from the model's initial page, while later
        // pages come from createPageInstance.
        WizardPageControl content = createPage( createPageContainer( container ), ((PageFacade)getModel()).getInitialPage() );
        this.pages.put( Integer.valueOf( this.current ), content );

        showPage( container, content );

        return container;
    }


    protected abstract WizardPageControl createPage( Composite container, PaneBinding pageModel );


    protected void onPageCreated( Composite container, W model )
    {
        assert false;
    }


    @Override
    public void goToPage( int newPage )
                    throws UserException
    {
        // Asking for the page already shown does nothing, not even a refresh.
        if ( this.current != newPage )
        {
            // The wait cursor is cleared in the finally block even if building the page throws a
            // UserException. In that case current and the visible page stay as they were.
            WidgetFactory.setWaitCursor( getShell() );
            try
            {
                WizardPageControl dialog = getPage( newPage );
                WizardPageControl oldDialog = (WizardPageControl)this.pages.get( Integer.valueOf( this.current ) );
                if ( oldDialog != null )
                {
                    oldDialog.getControl().setVisible( false );
                }
                dialog.getControl().setVisible( true );

                // current changes before showPage and the footer refresh, so anything reading
                // getCurrentIndex during those refreshes sees the new page.
                this.current = newPage;

                showPage( getContentPane(), dialog );

                getFooterPane().refresh();

                dialog.refresh2();
            }
            finally
            {
                WidgetFactory.clearWaitCursor( getShell() );
            }
        }
    }


    @Override
    public int getCurrentIndex()
    {
        return this.current;
    }


    public WizardPageControl getPage( int index )
                    throws UserException
    {
        // For example, the first getPage(2) makes a new container under the content pane, asks the
        // subclass for page 2 and stores it. Later calls return that same instance.
        WizardPageControl entry = (WizardPageControl)this.pages.get( Integer.valueOf( index ) );

        if ( entry == null )
        {
            W model = (W)getModel();

            Composite container = createPageContainer( getContentPane() );

            entry = createPageInstance( model, container, index );

            this.pages.put( Integer.valueOf( index ), entry );
        }

        return entry;
    }


    @Override
    public void validate()
                    throws UserException
    {
        super.validate();
    }


    @Override
    public void beforeNext()
                    throws InterruptedException, UserException
    {
        // Hands the current step to onBeforeStep, whose default does nothing.
        onBeforeStep( this.current );
    }


    protected void onBeforeStep( int step )
                    throws InterruptedException, UserException
    {}


    protected void showPage( Composite container, WizardPageControl page )
    {
        ((PageFacade)getModel()).setCurrentPage( page.getPageModel() );

        getHeaderPane().refresh();

        // The null check covers calls made before any footer pane exists.
        if ( getFooterPane() != null && ((PageFacade)getModel()).getFooter().hasLink() )
        {
            getFooterPane().setMessage( page.getPageModel().getLink() );
        }
        // The container must use the StackLayout set in createComposite, or this cast fails.
        StackLayout layout = (StackLayout)container.getLayout();
        layout.topControl = page.getControl();
        // layout(true, true) lays out all descendants and flushes their cached sizes, so the new
        // top page is sized before it is shown.
        container.layout( true, true );
    }


    protected abstract WizardPageControl createPageInstance( W model, Composite container, int index )
                    throws UserException;


    /**
     * Each page gets its own child composite with a four-column grid. Margins are 14 pixels at the
     * top and sides and 10 at the bottom, with 12 pixels between columns. The final background is
     * the theme's background color, and children inherit it through INHERIT_DEFAULT.
     */
    private Composite createPageContainer( Composite container )
    {
        Composite newContainer = new Composite( container, SWT.NONE );
        newContainer.setBackground( getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
        newContainer.setBackgroundMode( SWT.INHERIT_DEFAULT );

        GridLayout layout = new GridLayout( 4, false );
        layout.marginTop = 14;
        layout.marginBottom = 10;
        layout.marginWidth = 14;
        layout.horizontalSpacing = 12;
        newContainer.setLayout( layout );
        newContainer.setBackground( FacadeApplication.getRootApp().getTheme().getBackgroundColor() );

        return newContainer;
    }


    @Override
    public void refresh2()
    {
        super.refresh2();

        // Also refreshes the page now on top, if one has been built.
        WizardPageControl page = (WizardPageControl)this.pages.get( Integer.valueOf( this.current ) );

        if ( page != null )
        {
            page.refresh2();
        }
    }


    @Override
    protected void fillContent( Composite container, W model )
    {
        // Bridges the untyped base hooks to the typed versions; the model must be a
        // PageFacade, or the cast throws.
        onPageCreated( container, (W)(PageFacade)model );
    }


    @Override
    protected Composite createContentPane( Shell shell, W model )
    {
        // The casts route the base class's untyped hooks into the wizard's own builders.
        return createComposite( shell, (W)(PageFacade)model );
    }


    @Override
    protected Shell createShell( Shell parent, W model, int style )
    {
        return createWizardShell( parent, (W)(PageFacade)model, style );
    }
}
