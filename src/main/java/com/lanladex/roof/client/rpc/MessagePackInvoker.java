/*
 * Turns numbered method calls into asynchronous MessagePack RPC requests on a session.
 * addMethodList builds, or fetches from the event loop's cache, a list of method entries indexed
 * by each method's Index value. callMethodAsync looks up an entry, waits for instanceIndexFuture,
 * prepends the instance index to the arguments, and turns the reply or error into a checked
 * future. instantiate replaces instanceIndexFuture when a connection arrives, so calls issued
 * earlier are held until the server returns the index. setSession must run before addMethodList,
 * since the cache and the return-type templates both come from the session's event loop.
 */
package com.lanladex.roof.client.rpc;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.IDisposable;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.exception.ExceptionFactory;
import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.ui.FutureUtils;
import app.ui.ListenableFuture;
import app.ui.ListeningExecutorService;
import app.ui.FutureCallback;
import app.ui.CheckedResultFuture;
import app.ui.ValueFuture;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;
import org.msgpack.rpc.Session;
import org.msgpack.template.Template;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invoker implementation based on Netty and MessagePack. This invoker takes specially annotated methods from an
 * interface definition (an interface class annotated with Capability, and methods with the Index annotation) and
 * generates MessagePack request method names of the form "index:capability.method" for these methods.
 */
public class MessagePackInvoker implements IInvoker {
    static final Logger log = LoggerFactory.getLogger(MessagePackInvoker.class);
    MessagePack messagePack;
    Session session;
    /**
     * Indexed by Index annotation value, with null in slots that have no annotated method; the
     * list object may be shared with other invokers through the event loop's cache.
     */
    ArrayList<MethodEntry> methods;
    /**
     * Starts as a completed future holding null, so calls made before instantiate, as from
     * MessagePackConnection's RpcClient, are sent without an instance index.
     */
    private ListenableFuture<Integer> instanceIndexFuture = FutureUtils.immediateResult(null);
    AbstractInterface iface;
    ICapabilities capabilities;

    public void setInterface(AbstractInterface iface) {
        this.iface = iface;
    }

    public void setCapabilities(ICapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public void setAsyncExecutor(ListeningExecutorService e) {
        // the MsgPack-RPC invoker is always asynchronous, so this method is a nop.
    }

    /**
     * The new pending future is installed before any callback runs, so calls issued meanwhile wait
     * for it. On success the session is taken from the connection and the method list is built if
     * absent. The interface's Capability annotation names the capability, which is instantiated on
     * the server. The returned index goes to iface.initializeInstance before the future completes,
     * and any failure fails the future and is reported through capabilities.connectionError.
     */
    public void instantiate(final CheckedResultFuture<IRpcConnection, RoofException> connectionFuture) {
        final ValueFuture<Integer> future = ValueFuture.create();
        instanceIndexFuture = future;
        FutureUtils.addCallback(connectionFuture, new FutureCallback<IRpcConnection>() {
            public void onSuccess(IRpcConnection connection) {
                final MessagePackConnection rpcConnection = (MessagePackConnection) connection;
                setSession(rpcConnection.getSession());
                if (methods == null)
                    addMethodList(iface.getClass(), iface.getInterfaceClass());
                FutureUtils.addCallback(
                        rpcConnection.instantiate(iface.getInterfaceClass().getAnnotation(Capability.class).value()),
                        new FutureCallback<Integer>() {
                            public void onSuccess(Integer instanceIndex) {
                                try {
                                    assert instanceIndex != null;
                                    iface.initializeInstance(instanceIndex);
                                    future.set(instanceIndex);
                                } catch (RoofException e) {
                                    // Failing the future makes every pending and later call on
                                    // this invoker fail as well.
                                    future.setException(e);
                                    capabilities.connectionError(e, rpcConnection);
                                }
                            }
                            public void onFailure(Throwable t) {
                                future.setException(t);
                                capabilities.connectionError(new RoofException(t), rpcConnection);
                            }
                });
            }
            public void onFailure(Throwable t) {
                future.setException(t);
                capabilities.connectionError(new RoofException(t));
            }
        });
    }

    /**
     * Always returns an already failed future.
     */
    public CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture() {
        return FutureUtils.immediateFailure(new RoofException());
    }

    /**
     * After this, callMethodAsync fails each call at once through its onFailure path instead of
     * sending it.
     */
    public void clearDisposableFuture() {
        instanceIndexFuture = FutureUtils.immediateFailure(new RoofException());
    }

    /**
     * Blocks for at most 60000 ms and turns a timeout into the roof TimeoutException; SneakyThrows
     * lets checked exceptions from checkedGet escape undeclared.
     */
    @SneakyThrows
    public <T> T callMethod(int index, Object... args) {
        try {
            return this.<T>callMethodAsync(index, args).checkedGet(60000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new com.lanladex.roof.exception.TimeoutException();
        }
    }

    public <T> CheckedResultFuture<T, RoofException> callMethodAsync(final int index, final Object... args) {
        final ValueFuture<T> future = ValueFuture.create();
        // The request is sent only once the instance index is known; if instanceIndexFuture has
        // failed, the returned future fails with the same cause.
        FutureUtils.addCallback(instanceIndexFuture, new FutureCallback<Integer>() {
            @SuppressWarnings("unchecked")
            public void onSuccess(Integer instanceIndex) {
                // index must name a slot filled by addMethodList, since unfilled slots hold null.
                final MethodEntry entry = methods.get(index);
                if (log.isTraceEnabled())
                    log.trace("{}: calling {} {}", session.getAddress().getSocketAddress(), entry.fullName, Arrays.toString(args));
                final org.msgpack.rpc.Future callFuture = session.callAsyncApply(entry.fullName,
                        prepareParameters(instanceIndex, args, entry.hasPreAllocatedByteBuffer));
                callFuture.attachCallback(new Runnable() {
                    public void run() {
                        if (log.isTraceEnabled()) {
                            if (entry.hasPreAllocatedByteBuffer)
                                log.trace("{}: call returned {}", session.getAddress().getSocketAddress(), entry.fullName);
                            else
                                log.trace("{}: call returned {} {}", session.getAddress().getSocketAddress(), entry.fullName,
                                    callFuture.getResult());
                        }
                        // A nil error means success. An integer error is a roof error code mapped
                        // by ExceptionFactory, and network errors are also reported to
                        // capabilities. Any other error is read as a string: "timedout" becomes a
                        // TimeoutException and anything else an UnknownErrorException carrying its
                        // text.
                        if (!callFuture.getError().isNilValue()) {
                            // an error occurred
                            if (callFuture.getError().isIntegerValue()) {
                                // a roof-exception occurred
                                com.lanladex.roof.exception.RoofException e = ExceptionFactory.
                                    createFromCode(callFuture.getError().asIntegerValue().getInt());
                                future.setException(e);
                                if (e instanceof NetworkErrorException)
                                    capabilities.connectionError(e);
                            } else {
                                // a RPC exception occurred
                                if ("timedout".equals(callFuture.getError().asRawValue().getString()))
                                    future.setException(new com.lanladex.roof.exception.TimeoutException());
                                else
                                    future.setException(new UnknownErrorException(callFuture.getError().toString()));
                            }
                        } else {
                            Template<?> rtt = entry.returnTypeTemplate;
                            // A null template marks a void or Void return, so the future completes
                            // with null.
                            if (rtt == null)
                                future.set(null);
                            else {
                                try {
                                    T v = (T) rtt.read(new Converter(messagePack, (Value) callFuture.get()), null);
                                    // With a pre-allocated buffer, the decoded bytes are put into
                                    // the caller's last argument, advancing its position, and that
                                    // buffer is returned; if the caller passed null, the decoded
                                    // buffer is returned instead.
                                    if (entry.hasPreAllocatedByteBuffer) {
                                        // use the object passed into the function as return buffer
                                        ByteBuffer returnArg = (ByteBuffer)args[args.length - 1];
                                        if (returnArg != null) {
                                            returnArg.put((ByteBuffer)v);
                                            v = (T) returnArg;
                                        }
                                    }
                                    future.set(v);
                                } catch (java.io.IOException e) {
                                    future.setException(e);
                                } catch (MessageTypeException e) {
                                    future.setException(e);
                                } catch (InterruptedException e) {
                                    future.setException(e);
                                }
                            }
                        }
                    }
                });
            }

            public void onFailure(Throwable t) {
                future.setException(t);
            }
        });
        // Failures are translated through RoofException.MAPPER so that checkedGet throws
        // RoofException.
        return FutureUtils.makeChecked(future, com.lanladex.roof.exception.RoofException.MAPPER);
    }

    /**
     * Builds the RPC argument array: with no instance index the args go out as they are, otherwise
     * the index goes first. Example with index 7: args [a, b] become [7, a, b], and with
     * replaceLast args [a, b, buf] become [7, a, b], dropping the pre-allocated buffer.
     */
    final Object[] prepareParameters(Integer instanceIndex, Object[] args, boolean replaceLast) {
        if (instanceIndex == null) {
            assert !replaceLast;
            return args;
        }
        Object[] res;
        if (replaceLast) {
            res = new Object[args.length];
            System.arraycopy(args, 0, res, 1, args.length - 1);
        } else {
            res = new Object[args.length + 1];
            System.arraycopy(args, 0, res, 1, args.length);
        }
        res[0] = instanceIndex;
        return res;
    }

    @SuppressWarnings("unchecked")
    void addMethodList(Class<?> iface, Class<?> ifaceBase) {
        // Locking on the shared event loop keeps two invokers from building and caching the same
        // interface's list at once.
        RoofEventLoop loop = (RoofEventLoop) session.getEventLoop();
        synchronized (loop) {
            methods = (ArrayList) loop.lookupInterface(iface);
            if (methods == null) {
                methods = new ArrayList<MethodEntry>(10);
                for (Method m : ifaceBase.getMethods()) {
                    Index idx = m.getAnnotation(Index.class);
                    // The first annotated method seen for an index keeps the slot, and later
                    // methods with the same Index value are skipped.
                    if (idx != null && (methods.size() <= idx.value() || methods.get(idx.value()) == null)) {
                        Capability cap = m.getDeclaringClass().getAnnotation(Capability.class);
                        String name = m.getName();
                        if (name.endsWith("_async"))
                            // remove the "_async" suffix for async methods
                            name = name.substring(0, name.length() - 6);
                        // E.g. Index 3 on read_async in an interface whose Capability value is
                        // file gives "3:file.read"; without a Capability annotation it is
                        // "3:read".
                        String fullMethodName;
                        if (cap != null)
                            // prepend the capability name if the declaring interface has one
                            fullMethodName = idx.value() + ":" + cap.value() + "." + name;
                        else
                            fullMethodName = idx.value() + ":" + name;
                        // Extract the template for the return type
                        Type rt = m.getGenericReturnType();
                        // For a Future return type the template is looked up for its type
                        // argument, e.g. Future<Integer> uses Integer's template.
                        if (Future.class.isAssignableFrom(m.getReturnType()))
                            // a future - take the real return type from its type argument
                            rt = ((ParameterizedType)rt).getActualTypeArguments()[0];
                        Template<?> template = null;
                        if (rt != void.class && rt != Void.class)
                            // we have a return type
                            template = messagePack.lookup(rt);
                        // Pads the list with nulls so that set can place the entry at idx.value().
                        while (methods.size() <= idx.value())
                            methods.add(null);
                        // if the return type is a ByteBuffer AND the method belongs to a Capability, the caller passes
                        // a pre-allocated ByteBuffer as the last argument; it is not sent over RPC but filled with the result
                        boolean hasPreAllocatedByteBuffer = ByteBuffer.class == rt && cap != null;
                        methods.set(idx.value(), new MethodEntry(fullMethodName, template, hasPreAllocatedByteBuffer));
                    }
                }
                // The finished list is cached under the iface class, so later invokers for the
                // same class reuse it without reflection.
                methods.trimToSize();
                loop.addInterface(iface, methods);
            }
        }
    }

    void setSession(Session session) {
        this.session = session;
        // This MessagePack instance supplies the templates used by addMethodList and the reply
        // conversion in callMethodAsync.
        this.messagePack = session.getEventLoop().getMessagePack();
    }

    /**
     * Sends a request without waiting for instanceIndexFuture or for the reply. instanceData is
     * used directly as the instance index, and no argument is dropped, even for methods with a
     * pre-allocated buffer.
     */
    public void callMethodDirect(Object instanceData, int index, Object... args) {
        MethodEntry entry = methods.get(index);
        session.callAsyncApply(entry.fullName, prepareParameters((Integer) instanceData, args, false));
    }

    public boolean isAsync() {
        return true;
    }

    /**
     * Immutable description of one remote method: its request name, the template that decodes its
     * result (null for void), and whether the last argument is a caller-supplied result buffer.
     */
    static class MethodEntry {
        final String fullName;
        final Template<?> returnTypeTemplate;
        final boolean hasPreAllocatedByteBuffer;

        public MethodEntry(String fullName, Template<?> returnTypeTemplate, boolean hasPreAllocatedByteBuffer) {
            this.fullName = fullName;
            this.returnTypeTemplate = returnTypeTemplate;
            this.hasPreAllocatedByteBuffer = hasPreAllocatedByteBuffer;
        }
    }
}
