package app.ui;

/**
 * A source of the current file selection and the section it was made in.
 */
public interface ViewContext
{
    public FileSelection getSelection2();

    public HomeSection getViewMode();
}
