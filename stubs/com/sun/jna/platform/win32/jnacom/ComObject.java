package com.sun.jna.platform.win32.jnacom;

import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.OleAuto;
import com.sun.jna.platform.win32.WTypes;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the jnacom library's ComObject, on JNA: creates a COM object by its ProgID and
 * hands it out as a Java interface annotated with {@link IID}, whose methods carry their vtable
 * slot in {@link VTID}. String arguments are passed as BSTRs, structures by reference; a failure
 * HRESULT throws ComException. dispose releases the object.
 */
public class ComObject {

	private static final int CLSCTX_ALL = 0x1 | 0x2 | 0x4 | 0x10;
	private static final int COINIT_APARTMENTTHREADED = 0x2;
	private static final int RPC_E_CHANGED_MODE = 0x80010106;

	/** Off Windows, where no ole32 library loads, COM fails as a failed call does: ComException. */
	public static void initializeCOM() {
		WinNT.HRESULT hr;
		try {
			hr = Ole32.INSTANCE.CoInitializeEx(null, COINIT_APARTMENTTHREADED);
		} catch (LinkageError e) {
			throw new ComException("CoInitializeEx", e);
		}
		int code = hr.intValue();
		if (code < 0 && code != RPC_E_CHANGED_MODE) {
			throw new ComException("CoInitializeEx", code);
		}
	}

	public static <T> T createInstanceFromProgId(Class<T> type, String progId) {
		IID iid = type.getAnnotation(IID.class);
		if (iid == null) {
			throw new ComException(type.getName() + " has no interface id", null);
		}
		Guid.CLSID.ByReference clsid = new Guid.CLSID.ByReference();
		check("CLSIDFromProgID " + progId, Ole32.INSTANCE.CLSIDFromProgID(progId, clsid));
		PointerByReference object = new PointerByReference();
		check("CoCreateInstance " + progId,
				Ole32.INSTANCE.CoCreateInstance(clsid, null, CLSCTX_ALL, new Guid.IID(iid.value()), object));
		final Pointer instance = object.getValue();
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new VtableHandler(instance)));
	}

	private static void check(String call, WinNT.HRESULT hr) {
		if (hr.intValue() < 0) {
			throw new ComException(call, hr.intValue());
		}
	}

	private static final class VtableHandler implements InvocationHandler {
		private Pointer instance;

		VtableHandler(Pointer instance) {
			this.instance = instance;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method.getDeclaringClass() == Object.class) {
				if (method.getName().equals("equals")) {
					return proxy == args[0];
				}
				if (method.getName().equals("hashCode")) {
					return System.identityHashCode(proxy);
				}
				return "ComObject(" + instance + ")";
			}
			if (method.getName().equals("dispose")) {
				if (instance != null) {
					call(2, new Object[0]); // IUnknown::Release
					instance = null;
				}
				return null;
			}
			VTID slot = method.getAnnotation(VTID.class);
			if (slot == null) {
				throw new ComException(method.getName() + " has no vtable slot", null);
			}
			if (instance == null) {
				throw new ComException(method.getName() + " called after dispose", null);
			}
			List<WTypes.BSTR> strings = new ArrayList<WTypes.BSTR>();
			Object[] callArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < callArgs.length; i++) {
				if (args[i] instanceof String) {
					WTypes.BSTR bstr = OleAuto.INSTANCE.SysAllocString((String) args[i]);
					strings.add(bstr);
					callArgs[i] = bstr;
				} else if (args[i] instanceof Boolean) {
					callArgs[i] = ((Boolean) args[i]) ? (short) -1 : (short) 0;
				} else {
					callArgs[i] = args[i];
				}
			}
			try {
				int hr = call(slot.value(), callArgs);
				if (hr < 0) {
					throw new ComException(method.getName(), hr);
				}
				return method.getReturnType() == int.class ? Integer.valueOf(hr) : null;
			} finally {
				for (WTypes.BSTR bstr : strings) {
					OleAuto.INSTANCE.SysFreeString(bstr);
				}
			}
		}

		private int call(int slot, Object[] args) {
			Pointer vtable = instance.getPointer(0);
			Function function = Function.getFunction(vtable.getPointer((long) slot * Native.POINTER_SIZE),
					Function.ALT_CONVENTION);
			Object[] withThis = new Object[args.length + 1];
			withThis[0] = instance;
			System.arraycopy(args, 0, withThis, 1, args.length);
			return function.invokeInt(withThis);
		}
	}
}
