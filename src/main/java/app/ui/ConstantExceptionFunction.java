/*
 * Ignores its argument and always returns the exception it was built with; apply casts first, so a
 * non-Exception argument throws.
 */
package app.ui;

final class ConstantExceptionFunction implements Mapper {
  final Exception exception;

  ConstantExceptionFunction (Exception ex) {
    exception = ex;
  }

  public Exception map (Exception arg) {
    return exception;
  }

  @Override
  public Object apply (Object arg) {
    return map ((Exception) arg);
  }
}
