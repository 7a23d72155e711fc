/*
 * Declares the registration capability as two remote calls, each in a blocking form and a future
 * form. The @Index value pairs each blocking method with its async twin: 10 for the status check
 * and 11 for the registration.
 */
package com.lanladex.roof.nas_registration;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import app.ui.CheckedResultFuture;

@Capability("com.lacie.nas_config.nas_registration.v1")
public interface INasRegistrationInterface {
    @Index(10)
    public boolean is_registration_done() throws RoofException;

    @Index(10)
    public CheckedResultFuture<Boolean, RoofException> is_registration_done_async();

    @Index(11)
    public void do_register() throws RoofException;

    @Index(11)
    public CheckedResultFuture<Void, RoofException> do_register_async();
}
