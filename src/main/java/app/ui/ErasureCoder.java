/*
 * Wraps an onionnetworks FEC code for forward-error-correction encoding and decoding of buffers,
 * in an 8-bit or a 16-bit variant. The constructor first tries the native implementation and falls
 * back to the pure-Java one when native loading fails. It then rejects any coder whose memory
 * integrity check reports a nonzero checksum. After construction, encode, decode and toString
 * delegate unchanged to the chosen coder.
 */
package app.ui;

import com.onionnetworks.fec.FECCode;
import com.onionnetworks.fec.Native16Code;
import com.onionnetworks.fec.Native8Code;
import com.onionnetworks.fec.Pure16Code;
import com.onionnetworks.fec.PureCode;
import com.onionnetworks.util.Buffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErasureCoder {
    
    private static final Logger   log = LoggerFactory.getLogger (ErasureCoder.class);
    
    private final int    dataBlocks;
    private final int    redundancy;
    /**
     * Assigned once in the constructor: the native code if it loads, otherwise pure Java.
     */
    private FECCode coder;
      
    public ErasureCoder(int dataBlocks, int totalBlocks, int redundancy, boolean use8Bit) {
        // Defaults to trying the native implementation first.
        this(dataBlocks, totalBlocks, redundancy, use8Bit, true); 
    }
    
    public ErasureCoder(int dataBlocks, int totalBlocks, int redundancy, boolean use8Bit, boolean tryNative) {
        assert dataBlocks > 0;
        assert totalBlocks > 0;
        assert redundancy > 0;
        // The 8-bit variant allows at most 256 total blocks.
        assert !use8Bit || totalBlocks <= 256;
        
        this.dataBlocks = dataBlocks;
        this.redundancy = redundancy;
        
        if (tryNative) {
            try {
                // A missing or failing native library shows up as one of the linkage errors caught
                // below; catching it leaves coder null for the pure fallback.
                coder = use8Bit ?   new Native8Code (dataBlocks, totalBlocks) :
                                    new Native16Code (dataBlocks, totalBlocks);
                                    
            } catch (ExceptionInInitializerError e) {  
                log.info ("native library for FEC codes not available");
                
            } catch (UnsatisfiedLinkError e) {        
                log.info ("native library for FEC codes not available");
                                      
            } catch (NoClassDefFoundError e) {
            	
            }
        }

		// Reached when native loading was skipped or failed.
		if (coder == null) {
			coder = use8Bit ? new PureCode(dataBlocks, totalBlocks)
					: new Pure16Code(dataBlocks, totalBlocks);
		}
                
        // Any nonzero checksum aborts construction, after logging the coder's state and its memory
        // differences.
        int checkSum = coder.checkMemoryIntegrity ();
        
        if (checkSum != 0) {
            Exception e = new RuntimeException (coder.toString ());
            
            log.error ("@HIGHPRIO Memory integrity compromised, checksum=" + checkSum +
                        "\nMemory: " + coder.getMemoryDifferences (), e);    
            throw new RuntimeException ("Memory integrity compromised, checksum=" + checkSum);     
        }
    }

   
    public final void encode (Buffer[] inbufs, Buffer[] outbufs, int[] nums) {
        coder.encode (inbufs, outbufs, nums);
    }
    
    
    public final void decode (Buffer[] inbufs, int[] blocksToDecodeIndicies) {
        coder.decode (inbufs, blocksToDecodeIndicies);
    }
    
    
    @Override
    public String toString() {
        return coder.toString();
    }
    
}
