/*
 * Checked future whose mapException hands each exception to the supplied mapper; a null mapper is
 * rejected in the constructor with a NullPointerException.
 */
package app.ui;

import static com.google.common.base.Preconditions.checkNotNull;

class MappedExceptionFuture<V, X extends Exception> extends CheckedFutureBase<V, X> {

  final Mapper<Exception, X> exceptionMapper;

  MappedExceptionFuture(ListenableFuture<V> delegate, Mapper<Exception, X> exceptionMapper) {
    super(delegate);
    this.exceptionMapper = checkNotNull(exceptionMapper);

  }

  @Override
  protected X mapException(Exception e) {
    return exceptionMapper.apply(e);
  }

}
