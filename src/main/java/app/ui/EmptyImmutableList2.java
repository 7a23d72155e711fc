/*
 * Immutable collection that never holds an element. Every query answers as empty, iteration uses a
 * shared empty iterator, and toArray returns a shared zero-length array or the caller's own array.
 */
package app.ui;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;

import javax.annotation.Nullable;

class EmptyImmutableList2 extends ImmutableCollection<Object>
{
  @Override
  public int size()
  {
    return 0;
  }

  @Override
  public boolean isEmpty()
  {
    return true;
  }

  @Override
  public boolean contains(@Nullable Object object)
  {
    return false;
  }

  @Override
  public UnmodifiableIterator<Object> elementIterator()
  {
    return ArrayIterators.EMPTY_LIST_ITERATOR;
  }

  @Override
  public Object[] toArray()
  {
    return EMPTY_ARRAY;
  }

  @Override
  public <T> T[] toArray(T[] array)
  {
    // Follows the Collection.toArray contract: when the caller's array has room, the slot after
    // the last element, here index 0, is set to null.
    if (array.length > 0)
      array[0] = null;
    return array;
  }

  @Override
  ImmutableList<Object> createAsList()
  {
    return ImmutableList.of();
  }

  @Override
  boolean isPartialView()
  {
    return false;
  }

  @Override
  public Iterator iterator()
  {
    return elementIterator();
  }

  private static final Object[] EMPTY_ARRAY = new Object[0];
}
