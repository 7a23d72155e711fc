/*
 * Maps three integer codes to constants through a linear scan in fromCode, which returns null for
 * any code other than 1, 2 or 3.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

public enum Through implements IRoofEnum {
	DIRECT(1),
	GROUP(2),
	PUBLIC(3);

	private int code ;

	private Through(int code) {
		this.code = code;
	}
	public int getCode() { return code; }
	public static Through fromCode (int code) {
		for (Through ev : Through.values()) {
			if (ev.getCode() == code)
				return ev;
		}
		return null;
	}

}
