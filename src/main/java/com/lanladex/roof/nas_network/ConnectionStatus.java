/*
 * Three connection states, each tied to a fixed integer code through IRoofEnum, with a lookup that
 * turns a raw code back into its constant.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ConnectionStatus implements IRoofEnum {
	KO(0),
	INTERNET(1),
	ALIVE(2);

    /**
     * Set once by the constructor and only read after that; the codes 0, 1 and 2 are distinct, so
     * fromCode matches at most one constant.
     */
    private int code;

    private ConnectionStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and returns the first constant with a matching code; an
     * unknown code such as 3 or -1 gives null, so callers must check before dereferencing.
     */
    public static ConnectionStatus fromCode(int code) {
        for (ConnectionStatus value : values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }
}
