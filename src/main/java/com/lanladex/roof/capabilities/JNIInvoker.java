/*
 * Invokes an interface's methods by reflection on a native JNI instance that instantiate builds
 * once the RPC connection future succeeds. setInterface supplies the method table, and each call
 * picks a method by index. Blocking calls hold the shared capabilities lock, report connection
 * errors to the capabilities, and stop retrying at the third such error. Async calls either run
 * the blocking path on the executor or, with the async flag on, hand a RoofFuture to a native
 * method that returns a call id.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.NotInitializedException;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.ui.ListeningExecutorService;
import app.ui.ValueFuture;
import app.ui.FutureCallback;
import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JNIInvoker implements IInvoker {

	final static Logger log = LoggerFactory.getLogger(AbstractInterface.class);

	/**
	 * Milliseconds each blocking attempt waits for the native instance. It is also passed as the
	 * first argument to native async methods.
	 */
	static final Integer TIMEOUT = 60000;

	/**
	 * False as set here, which selects the blocking path everywhere and the "_native" suffix
	 * below.
	 */
	private static boolean USE_ASYNC_JNI_CALLS = false;
	final static String NATIVE_METHOD_SUFFIX = USE_ASYNC_JNI_CALLS ? "_nativeAsync"
			: "_native";

	ICapabilities capabilities;
	private ListeningExecutorService asyncExecutor;
	/**
	 * Completes with the JNI instance once instantiate's connection succeeds.
	 * clearDisposableFuture replaces it with a future that has already failed.
	 */
	private CheckedResultFuture<? extends AbstractInterfaceJNI, RoofException> nativeInstanceFuture;

	/**
	 * Snapshot of the interface's methods. Call index 10 maps to element 0.
	 */
	private Method[] methods;

	AbstractInterface iface;

	public JNIInvoker() {
	}

	@Override
	public void instantiate(
			CheckedResultFuture<IRpcConnection, RoofException> connection) {

		// The pending future is stored before the callback is added, so early calls wait on it
		// instead of finding null. setInterface must have run first, because the callback reads
		// iface.
		final ValueFuture<AbstractInterfaceJNI> result = ValueFuture
				.create();
		this.nativeInstanceFuture = FutureUtils.makeChecked(result,
				RoofException.MAPPER);

		FutureUtils.addCallback(connection,
				new FutureCallback<IRpcConnection>() {

					@Override
					public void onSuccess(IRpcConnection value) {
						Class<? extends AbstractInterfaceJNI> cls = iface
								.getJNIClass();
						try {
							AbstractInterfaceJNI instance = cls
									.getConstructor().newInstance();
							instance.initialize(value);
							iface.initializeInstance(instance);
							result.set(instance);
						} catch (Exception e) {
							// Construction or initialization failures are wrapped in
							// RoofException. A failed connection future passes its cause through
							// unchanged.
							log.error("instantiate failed " + cls, e);
							result.setException(new RoofException(e));
						}
					}

					@Override
					public void onFailure(Throwable t) {
						result.setException(t);

					}
				});
	}

	@Override
	public <T> T callMethod(int index, Object... params) throws RoofException {
		// Indexes start at 10: index 12 calls methods[2], and any index below 10 throws
		// ArrayIndexOutOfBoundsException.
		final Method method = methods[index - 10];

		if (USE_ASYNC_JNI_CALLS) {
			RoofFuture<T> future = internalCallAsyncMethod(method, params);
			try {
				return future.get();
			} catch (InterruptedException e) {
				throw new RoofException(e);
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				final RoofException rfe;
				if (cause instanceof RoofException) {
					rfe = (RoofException) cause;
					// Resetting the trace makes the rethrown exception show this caller's stack
					// rather than the place where the future was failed.
					rfe.fillInStackTrace();
				} else {
					rfe = new RoofException(cause);
				}
				throw rfe;
			}
		} else {
			try {
				return internalCallMethod(method, params);
			} catch (TimeoutException e) {
				// The JDK TimeoutException from waiting on the native instance is turned into the
				// library's own TimeoutException.
				throw new com.lanladex.roof.exception.TimeoutException();
			}
		}

	}

	final <T> T internalCallMethod(Method method, Object... params)
			throws RoofException, TimeoutException {
		AbstractInterfaceJNI instance = null;
		int errorCount = 0;
		while (true) {
			// The lock is taken for each attempt, so all invokers sharing one capabilities object
			// run one call at a time. The lock is released between retries so other threads can
			// get through, but it is held while waiting up to TIMEOUT for the instance.
			synchronized (capabilities) {
				try {
					// The future is read again on each attempt, so a retry picks up a new instance
					// if the future was replaced in the meantime.
					instance = nativeInstanceFuture.checkedGet(TIMEOUT,
							TimeUnit.MILLISECONDS);

					@SuppressWarnings("unchecked")
					T result = (T) method.invoke(instance, params);
					return result;

				} catch (IllegalArgumentException e) {
					log.error("could not invoke method " + method, e);
					throw new RoofException(e);
				} catch (IllegalAccessException e) {
					log.error("could not invoke method " + method, e);
					throw new RoofException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RoofException) {
						// Connection-type failures are reported and retried: the first and second
						// retry, and the third is rethrown. Other RoofExceptions are rethrown at
						// once, and causes that are not RoofExceptions are wrapped.
						if (cause instanceof com.lanladex.roof.exception.TimeoutException
								|| cause instanceof NetworkErrorException
								|| cause instanceof NotInitializedException) {
							log.error("could not invoke method " + method, cause);
							capabilities.connectionError((RoofException) cause,
									instance.getRpcClient());
							if (++errorCount >= 3) {
								throw (RoofException) cause;
							}
						} else {
							throw (RoofException) cause;
						}
					} else {
						throw new RoofException(cause);
					}
				}
			}
		}
	}

	private <T> RoofFuture<T> internalCallAsyncMethod(final Method method,
			final Object... params) {
		final RoofFuture<T> future = new RoofFuture<T>();
		// check if last parameter is a ByteBuffer
		final int paramsLength = params.length;
		// A trailing ByteBuffer argument is kept on the future as the buffer for the returned
		// data, and it is still passed to the native method as well.
		if (paramsLength > 0 && params[paramsLength - 1] instanceof ByteBuffer) {
			future.setPreAllocatedReturnBuffer((ByteBuffer) params[paramsLength - 1]);
		}

		FutureUtils.addCallback(nativeInstanceFuture,
				new FutureCallback<AbstractInterfaceJNI>() {

					@Override
					public void onSuccess(AbstractInterfaceJNI value) {
						AbstractInterfaceJNI instance = value;
						try {
							// Native async methods take the timeout and the future ahead of the
							// caller's arguments, e.g. (a, b) becomes (60000, future, a, b). They
							// return a call id, which is stored on the future.
							Object[] nParams = new Object[2 + params.length];
							nParams[0] = TIMEOUT;
							nParams[1] = future;
							System.arraycopy(params, 0, nParams, 2,
									params.length);
							int callId = (int) method.invoke(instance, nParams);
							future.setCallId(callId);
						} catch (IllegalArgumentException e) {
							future.setException(e);
						} catch (IllegalAccessException e) {
							future.setException(e);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							// Connection-type errors are reported to the capabilities but not
							// retried. Every failure, reported or not, fails the future.
							if (cause instanceof com.lanladex.roof.exception.TimeoutException
									|| cause instanceof NetworkErrorException
									|| cause instanceof NotInitializedException) {
								JNIInvoker.log.error("could not invoke method "
										+ method, cause);
								capabilities.connectionError(
										(RoofException) cause,
										value.getRpcClient());
							}
							future.setException(cause);
						}

					}

					@Override
					public void onFailure(Throwable t) {
						future.setException(t);

					}
				});

		return future;
	}

	@Override
	public <T> CheckedResultFuture<T, RoofException> callMethodAsync(int index,
			Object... params) {

		final Method method = methods[index - 10];

		if (USE_ASYNC_JNI_CALLS) {
			RoofFuture<T> future = internalCallAsyncMethod(method, params);
			CheckedResultFuture<T, RoofException> result = FutureUtils.makeChecked(
					future, RoofException.MAPPER);
			return result;
		} else {

			// With the flag off, the blocking path runs on asyncExecutor once the native instance
			// is ready, so it still takes the capabilities lock and retries.
			final ValueFuture<T> future = ValueFuture.create();

			final Object[] nParams = params;

			FutureUtils.addCallback(nativeInstanceFuture,
					new FutureCallback<AbstractInterfaceJNI>() {

						@Override
						public void onSuccess(AbstractInterfaceJNI value) {
							try {
								T result = internalCallMethod(method, nParams);
								future.set(result);
							} catch (RoofException e) {
								future.setException(e);
							} catch (TimeoutException e) {
								future.setException(new com.lanladex.roof.exception.TimeoutException());
							}
						}

						@Override
						public void onFailure(Throwable t) {
							future.setException(t);

						}
					}, asyncExecutor);

			return FutureUtils.makeChecked(future, RoofException.MAPPER);
		}
	}

	@Override
	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	@Override
	public CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture() {
		return nativeInstanceFuture;
	}

	@Override
	public void clearDisposableFuture() {
		// A future that has already failed makes later calls fail at once instead of reaching the
		// old instance, until instantiate runs again.
		nativeInstanceFuture = FutureUtils
				.immediateFailure(new RoofException());

	}

	@Override
	public void setCapabilities(ICapabilities capabilities) {
		this.capabilities = capabilities;

	}

	@Override
	public void setInterface(AbstractInterface iface) {
		this.iface = iface;
		// The list order fixes the call indexes, so it must match the indexes that callers pass.
		this.methods = iface.getMethods().toArray(new Method[0]);

	}

	@Override
	public void callMethodDirect(Object sourceInstance, int index,
			Object... params) throws RoofException {
		try {
			Method method = methods[index - 10];
			// Calls the method on the given object instead of the stored instance, without waiting
			// or retrying. A non-JNI object and any reflection or native error are mapped through
			// RoofException.MAPPER, and nothing is returned.
			AbstractInterfaceJNI instance = (AbstractInterfaceJNI) sourceInstance;
			if (USE_ASYNC_JNI_CALLS) {
				final RoofFuture<Object> future = new RoofFuture<Object>();
				Object[] nParams = new Object[2 + params.length];
				nParams[0] = TIMEOUT;
				nParams[1] = future;
				System.arraycopy(params, 0, nParams, 2, params.length);
				method.invoke(instance, nParams);
			} else {
				method.invoke(instance, params);
			}

		} catch (Exception e) {
			RoofException mappedEx = RoofException.MAPPER.apply(e);
			throw mappedEx;
		}

	}

	@Override
	public boolean isAsync() {
		return USE_ASYNC_JNI_CALLS;
	}

}
