/*
 * Access rights with wire codes from NONE 0 to FULL 3, each exposed through getCode.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

public enum Access implements IRoofEnum {
	NONE(0),
	READ(1),
	WRITE(2),
	FULL(3);

	private int code;

	Access(int code) {
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * Linear scan; any other code, such as 4 or -1, yields null.
	 */
	public static Access fromCode(int code) {
		for (Access value : Access.values()) {
			if (value.getCode() == code) {
				return value;
			}
		}
		return null;
	}
}
