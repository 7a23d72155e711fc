/*
 * Action error kinds with wire codes 1 to 3.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ActionsErrors implements IRoofEnum {
	ALREADYEXISTS(1),
	INVALIDREQUEST(2),
	CANTBEDONE(3);

	private int code;

	ActionsErrors(int code) {
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

	/**
	 * Code 0, or any value outside 1 to 3, has no constant, so the loop ends and null is returned.
	 */
	public static ActionsErrors fromCode(int code) {
		for (ActionsErrors value : ActionsErrors.values()) {
			if (value.getCode() == code) {
				return value;
			}
		}
		return null;
	}
}
