package com.lanladex.system.windows.jna;

import com.sun.jna.platform.win32.jnacom.IID;
import com.sun.jna.platform.win32.jnacom.IUnknown;
import com.sun.jna.platform.win32.jnacom.VTID;

/**
 * The Windows firewall manager (HNetCfg.FwMgr); only the port check is used.
 */
@IID("{F7898AF5-CAC4-4632-A2EC-DA06E5111AF2}")
public interface INetFwMgr extends IUnknown
{
	/**
	 * @param ipVersion 2 = any
	 * @param localAddress null for any
	 * @param ipProtocol 6 = TCP, 17 = UDP
	 */
	@VTID(10)
	void IsPortAllowed(String imageFileName, int ipVersion, int portNumber, String localAddress, int ipProtocol,
			VARIANT.ByReference allowed, VARIANT.ByReference restricted);
}
