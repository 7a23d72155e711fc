package app.ui;

import static app.ui.Preconditions.checkNotNull;

/**
 * Turns the delegate's exceptions into X through exceptionMapper. A null mapper is rejected when
 * the object is built.
 */
class MappedExceptionFuture<V, X extends Exception> extends CheckedFutureBase<V, X> {

  final ExceptionFunction<Exception, X> exceptionMapper;

  MappedExceptionFuture(ListenableFuture<V> delegate, ExceptionFunction<Exception, X> exceptionMapper) {
    super(delegate);
    this.exceptionMapper = checkNotNull(exceptionMapper);

  }

  @Override
  protected X mapException(Exception e) {
    return exceptionMapper.apply(e);
  }

}
