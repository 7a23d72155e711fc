package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.ExceptionFactory;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nearly every call delegates to the invoker, so setInvoker must run before any other method or a
 * NullPointerException follows.
 */
public abstract class AbstractInterface implements IRoofInterface {
	
    private static final Logger log = LoggerFactory.getLogger(AbstractInterface.class);

	private IInvoker invoker;

    /**
     * @return the JNI class backing this interface
     */
    protected abstract Class<? extends AbstractInterfaceJNI> getJNIClass();

    /**
     * @return the methods of this interface
     */
    protected abstract ArrayList<Method> getMethods();

    /**
     * Fetches the RTS interface class corresponding to this class, i.e.
     * ISharing.class for Sharing.class.
     * 
     * @return The RTS interface class, or null if it does not exist
     */
    public Class<?> getInterfaceClass() {
    	// Example: com.x.Sharing gives com.x.ISharing. In the default package, lastIndexOf returns
    	// -1, so dot is 0 and the name is just prefixed with "I".
    	try {
    		String className = this.getClass().getName();
    		int dot = className.lastIndexOf('.') + 1;
			return Class.forName(className.substring(0, dot) + "I" 
					+ className.substring(dot));
		} catch (ClassNotFoundException e) {
			return null;
		}
    }
    
    @Override
    public void setCapabilities(ICapabilities capabilities) {
        invoker.setCapabilities(capabilities);
    }

	@Override
	public void setInvoker(IInvoker invoker) {
		this.invoker = invoker;
		// The field is set before the back-reference is registered, so the invoker can already
		// reach a configured interface.
		invoker.setInterface(this);
	}

	public IInvoker getInvoker() {
	    return invoker;
	}   
	
    @Override
    public void instantiate(CheckedResultFuture<IRpcConnection, RoofException> connection) {
        invoker.instantiate(connection);
    }
    
    /**
     * Hook for initializing an instance; does nothing by default.
     * 
     * @param pointer the instance identifier.
     * @throws RoofException if the interface could not be initialized.
     */
    public void initializeInstance(final Object pointer) throws RoofException {
        
    }
    
    /**
     * Finds all native methods of the provided class, sorts them according to
     * their index, and returns them in a ArrayList.
     * @param interfaceClass the class for which all methods are added.
     */
    public ArrayList<Method> findNativeMethods(Class<?> interfaceClass) {
        ArrayList<Method> methods = new ArrayList<Method>();
        
        // Traverse all declared methods.
        for(Method method : interfaceClass.getDeclaredMethods()) {
            // Only methods named with the native suffix are collected; all other declared methods
            // are ignored.
            if(method.getName().endsWith(JNIInvoker.NATIVE_METHOD_SUFFIX)) {
                methods.add(method);
            }
        }
        
        // Sort the ArrayList
        Collections.sort(methods, new MethodIndexComparator());
        return methods;
    }
    
    public <T> T callMethod(int methodIndex, Object... args) throws RoofException {
    	return invoker.<T>callMethod(methodIndex, args);
    }
    
    public <T> CheckedResultFuture<T, RoofException> callMethodAsync(int methodIndex, Object... args) {
    	return invoker.<T>callMethodAsync(methodIndex, args);
    }

	@Override
	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		invoker.setAsyncExecutor(asyncExecutor);
	}
    
	@Override
	public CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture() {
		return invoker.getDisposableFuture();
	}
	
	@Override
	public void clearDisposableFuture() {
		invoker.clearDisposableFuture();
	}
	
	/**
	 * Static callback that completes the future passed as caller.
	 * 
	 * @param errorCode <tt>0</tt> for success, any other value is an error code
	 * @param caller the future to complete
	 * @param result result value
	 */
	public static <V> void asyncCallback(int errorCode, Object caller, V result) {
		// caller must be the RoofFuture handed to the native call; any other type throws a
		// ClassCastException here.
		@SuppressWarnings("unchecked")
		RoofFuture<V> callerFuture = (RoofFuture<V>) caller;
		if (errorCode == 0) {
			// A ByteBuffer result is copied into the future's preallocated buffer, or else into a
			// new buffer of exactly remaining() bytes. flip() then leaves the copy ready to read
			// from position 0.
			if (result instanceof ByteBuffer) {
				ByteBuffer returnBuffer = callerFuture.getPreAllocatedReturnBuffer();
				if (returnBuffer == null) {
					returnBuffer = ByteBuffer.allocate(((ByteBuffer) result).remaining());
				}
				returnBuffer.put((ByteBuffer) result);
				returnBuffer.flip();
				result = (V) returnBuffer;
			}
			callerFuture.set(result);
		} else {
			// A nonzero code never completes the future with a value; it is turned into an
			// exception by ExceptionFactory.
			callerFuture.setException(ExceptionFactory.createFromCode(errorCode));
		}
	}

	@Override
	public boolean isAsync() {
		return invoker.isAsync();
	}
}
