package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the friends a search found under the search's label and hands them to the dialog's
 * result view; failures are shown by the dialog.
 */
class FindFriendListener
{
  final Results identity;
  final Dialog dialog;


  FindFriendListener(BaseDialog<?> dialog, ResultView resultView, String label)
  {
    this.identity = new Results(label);
    this.dialog = new Dialog(dialog, resultView);
  }


  /** Shows the found friends under a label. */
  interface ResultView
  {
    void showResults(String label, List<Container> items);
  }


  /** The friends found so far, under the label of the search. */
  static class Results
  {
    private final String label;
    private final List<Container> items = new ArrayList<Container>();


    Results(String label)
    {
      this.label = label;
    }


    synchronized void add(Container item)
    {
      if (!items.contains(item))
      {
        items.add(item);
      }
    }


    String getLabel()
    {
      return label;
    }


    synchronized List<Container> getItems()
    {
      return new ArrayList<Container>(items);
    }
  }


  /** The dialog the search runs in: its result view and its error display. */
  static class Dialog
  {
    final ResultView resultView;
    private final BaseDialog<?> owner;


    Dialog(BaseDialog<?> owner, ResultView resultView)
    {
      this.owner = owner;
      this.resultView = resultView;
    }


    void showError(UserException e)
    {
      owner.showError(e);
    }
  }
}
