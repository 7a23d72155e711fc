package app.ui;

/**
 * Has no body and only fixes AsyncTransform's type parameters.
 */
final class FutureTransformAdapter implements AsyncTransform<ListenableFuture<Object>, Object> {
}
