package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;
import com.sun.jna.win32.W32APITypeMapper;

/**
 * The window class and window calls of user32 used by the hidden message window, with the wide
 * (W) functions. Loaded on first use, on Windows only.
 */
public interface User32Library extends StdCallLibrary
{
	User32Library INSTANCE = Native.load("user32", User32Library.class, W32APIOptions.UNICODE_OPTIONS);

	/** A window procedure. */
	interface WNDPROC extends StdCallCallback
	{
		WinDef.LRESULT windowProc(WinDef.HWND hwnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);
	}

	@Structure.FieldOrder({ "style", "lpfnWndProc", "cbClsExtra", "cbWndExtra", "hInstance", "hIcon", "hCursor", "hbrBackground", "lpszMenuName", "lpszClassName" })
	class WNDCLASS extends Structure
	{
		public int style;
		public WNDPROC lpfnWndProc;
		public int cbClsExtra;
		public int cbWndExtra;
		public WinDef.HINSTANCE hInstance;
		public WinDef.HICON hIcon;
		public WinDef.HCURSOR hCursor;
		public WinDef.HBRUSH hbrBackground;
		public String lpszMenuName;
		public String lpszClassName;

		public WNDCLASS()
		{
			super(W32APITypeMapper.UNICODE);
		}
	}

	short RegisterClass(WNDCLASS wndClass);

	boolean UnregisterClass(String className, WinDef.HINSTANCE instance);

	WinDef.HWND CreateWindowEx(int exStyle, String className, String windowName, int style, int x, int y, int width, int height,
			WinDef.HWND parent, WinDef.HMENU menu, WinDef.HINSTANCE instance, Pointer param);

	boolean DestroyWindow(WinDef.HWND hwnd);

	WinDef.LRESULT DefWindowProc(WinDef.HWND hwnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);
}
