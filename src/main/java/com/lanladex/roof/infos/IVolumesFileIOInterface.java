/*
 * Declares the remote calls for volume information under its @Capability string, pairing each
 * blocking method with an async version that shares its Index.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.ui.CheckedResultFuture;

@Capability("com.lacie.system.volumesfileio.v1")
public interface IVolumesFileIOInterface {

	@Index(10)
	int get_number_of_volumes() throws RoofException;
    
    /**
     * Uses boxed Integer because the generic future cannot hold the primitive int.
     */
    @Index(10)
    CheckedResultFuture<Integer, RoofException> get_number_of_volumes_async();
    
    @Index(11)
    List<VolumesFileIO> get_infos() throws RoofException;
    
    @Index(11)
    CheckedResultFuture<List<VolumesFileIO>, RoofException> get_infos_async();
    
}
