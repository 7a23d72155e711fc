/*
 * Enumerates product types with fixed integer codes 0 to 4, converting a code back to its constant
 * through fromCode.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Represents the type of the product
 *
 */
public enum ProductType implements IRoofEnum
{
    UNKNOWN(0),
    NAS(1),
    DAS(2),
    MAC(3),
    PC(4);
    
    private int code;
    
    ProductType(int code) { this.code = code; }
    @Override
    public int getCode() { return code; }
    
    /**
     * Linear search over values(): fromCode(2) returns DAS, while fromCode(5) matches nothing and
     * returns null.
     */
    public static ProductType fromCode(int i)
    {
        for(ProductType x : ProductType.values())
        {
            if (x.getCode() == i)
            {
                return x;
            }
        }
        return null;
    }
    
}
