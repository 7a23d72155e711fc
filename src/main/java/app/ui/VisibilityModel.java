/*
 * Drives a pager footer for the current item. It is visible only when that item is PagedItems, and
 * it builds HTML link text for the page numbers. The progress, start and stop controls become
 * navigation requests on the callback. Apart from isVisible and getStopText, every method reads
 * page directly, so setPage must have received PagedItems first.
 */
package app.ui;

public class VisibilityModel extends RefreshController<RefreshListener2> implements ProgressControl 
{
  private NavigationState callback;
  
  private PagedItems page;
  
  public VisibilityModel(NavigationState callback)
  {
    this.callback = callback;
  }

  public void setPage(AbstractFileItem page)
  {
    // Any other item, including null, hides the pager.
    if (page instanceof PagedItems)
      this.page = (PagedItems) page;
    else
      this.page = null;
    
    dispatchUpdate();
  }
  public boolean isVisible()
  {
    return page != null;
  }
  
  public int getPageCount()
  {
    return page.getPageCount();
  }
  
  public int getCurrentPage()
  {
    return page.getPage();
  }
  
  @Override
  public void setProgress(int page)
  {
    // The given page index is looked up in the paged item, and the item found there is passed to
    // the callback.
    AbstractFileItem item = this.page.getItemAt(page);
    this.callback.navigateTo(item);
  }
  
  @Override
  public String getLabelText()
  {
    String text = "";
    if (!page.isEmpty())
    {
      int pageCount = getPageCount();
      // The page index is zero-based and displayed one-based.
      int currentPage = getCurrentPage() + 1;
      // With 20 pages and page 10 shown, this gives links 1 to 5, "...", 8 to 12, "...", then 16
      // to 20. With page 1 shown, it gives 1 to 5, then "..." and 16 to 20, because the range from
      // 6 to 3 adds nothing.
      if (pageCount > 15)
      {
        String prefix = buildLinks(text, 1, 5, currentPage);
        if (currentPage >= 9)
          prefix = buildLinks(prefix + "..." + " " + " ", Math.min(currentPage - 2, pageCount - 4), Math.min(currentPage + 2, pageCount), currentPage);
        else 
          prefix = buildLinks(prefix, 6, Math.min(currentPage + 2, pageCount), currentPage);
        
        if (pageCount - 5 > currentPage + 3)
          prefix = buildLinks(prefix + "..." + " " + " ", pageCount - 4, pageCount, currentPage);
        else 
          prefix = buildLinks(prefix, currentPage + 3, pageCount, currentPage);
        text = prefix;
      }
      else if (pageCount == 1)
        text = "1 / 1";
      else
        text = buildLinks(text, 1, pageCount, currentPage);
    }
    
    return text;
  }

  private String buildLinks(String prefix, int start, int end, int currentPage)
  {
    for (int i = start; i <= end; i++)
    {
      // The current page is plain text and every other page is a link whose href is its number;
      // each is followed by two spaces.
      if (i == currentPage)
        prefix += i + "  ";
      else
        prefix += "<a href=\"" + i + "\">" + i + "</a>" + "  ";
    }
    return prefix;
  }

  @Override
  public String getStopText()
  {
    // "Show more" text appears only for a paged item that is empty.
    if (page != null && page.isEmpty())
      return Messages.getString("NavigationFooterFacade.showmore");
    
    return Messages.getString("NavigationFooterFacade.6");
  }
  
  @Override
  public String getStartText()
  {
    return Messages.getString("NavigationFooterFacade.7");
  }
  
  @Override
  public void stop()
  {
    // stop moves to the first item and start to the last. isPaused reports the first page, and
    // isRunning reports the last page of a non-empty item.
    this.callback.navigateTo(this.page.getFirstItem());
  }
  @Override
  public void start()
  {
    this.callback.navigateTo(this.page.getLastItem());
  }
  @Override
  public boolean isPaused()
  {
    return this.page.isFirstPage();
  }
  @Override
  public boolean isRunning()
  {
    return !this.page.isEmpty() && this.page.isLastPage();
  }
}
