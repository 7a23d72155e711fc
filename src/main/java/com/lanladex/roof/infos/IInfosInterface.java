/*
 * Declares the remote calls of the capability named in @Capability, each offered as a blocking
 * method that throws RoofException and an async twin returning a CheckedResultFuture.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;

import app.ui.CheckedResultFuture;

@Capability("com.lacie.system.infos.v2")
public interface IInfosInterface {

    @Index(10)
    ByteBuffer product_image(ByteBuffer sized_request) throws RoofException;
    
    /**
     * Shares Index 10 with product_image, so both forms address the same remote call.
     */
    @Index(10)
    CheckedResultFuture<ByteBuffer, RoofException> product_image_async(ByteBuffer sized_request);
    
    @Index(11)
    GeneralInfo get_infos() throws RoofException;
    
    @Index(11)
    CheckedResultFuture<GeneralInfo, RoofException> get_infos_async();
    
}
