package app.ui;

/**
 * The data provider for a paged list of file items.
 */
public interface PagedItems {
  
  /**
   * Paging state and item access for a paged list of file items.
   */
  public boolean isFirstPage();
  public boolean isLastPage();
  public int getPage();
  public int getPageCount();
  public AbstractFileItem getFirstItem();
  public AbstractFileItem getItemAt(int index);
  public AbstractFileItem getLastItem();
  public boolean isEmpty();

}
