package com.lanladex.roof.capabilities;

/**
 * Base class for JNI interface implementations.
 *
 */
public abstract class AbstractInterfaceJNI implements IDisposable {

    /**
     * Pointer to the native struct of this JNI interface instance.
     */
    protected long interfacePointer = 0;
    
    private IRpcConnection capabilities;

    protected abstract void init(long clientPointer);
    
    /**
     * Initializes the JNI interface.
     * @param capabilities defines the parent client to which this interface belongs.
     */
    public void initialize(IRpcConnection capabilities) {
    	// Locking on the connection serializes native init against one client pointer. The
    	// connection must be a CapabilitiesJNI, or the cast fails. The field is set only after
    	// init returns.
    	synchronized (capabilities) {
			init(((CapabilitiesJNI) capabilities).getClientPointer());
			this.capabilities = capabilities;
     	}
    }
    
	/**
	 * Returns the parent rpc client to which this interface belongs.
	 */
	public IRpcConnection getRpcClient() {
		return capabilities;
	}
}
