/*
 * Sorts a list in place with Collections.sort. It turns the runtime exceptions the sort can raise
 * into checked failures for the caller.
 */
package app.ui;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListSorter {
  private static final Logger log = LoggerFactory.getLogger(ListSorter.class);

  @SneakyThrows
  public static <T> void sort(List<T> list, Comparator<? super T> comparator) throws ContentException {
    try {
      Collections.sort(list, comparator);
    } catch (ItemRuntimeException e) {
      // @SneakyThrows lets the wrapped item exception be rethrown as is, whatever its checked
      // type.
      throw e.getItemException();
    } catch (IllegalArgumentException iae) {
      // Collections.sort throws IllegalArgumentException when comparisons break the comparator
      // contract, for example when elements change during the sort. The error is logged and
      // rethrown as ContentException.
      ContentException re = new ContentException(iae, "List changed during sort");
      log.error("IAE while sorting", re);
      throw re;
    }
  }
}
