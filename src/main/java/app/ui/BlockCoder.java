package app.ui;

import com.onionnetworks.util.Buffer;

public class BlockCoder
{
    private static final ErasureCoder codec = new ErasureCoder(32, 256, 131072, true);

    /**
     * Given a partial erasure encoded piece, completes the missing blocks, and returns a corrected
     * PieceDescriptor with the missing hashes filled in. The correct hashes will only be computed based
     * on non-null blocks.
     */
    public static PieceDescriptor fillMissingBlocks(PieceDescriptor descriptor, Block[] blocks, byte[] avail)
    {
        int myErasureCount = 0;
        int maxPiece = 0;
        for (byte idx : avail)
        {
            if (blocks[idx] == null)
                myErasureCount++;

            // maxPiece is one past the highest listed index, e.g. indices 3 and 40 give 41.
            maxPiece = Math.max(idx + 1, maxPiece);
        }

        if (myErasureCount > 0)
        {
            Piece piece = descriptor.getPiece();
            ShortHash[] erasures = resizeDigests(descriptor.getErasures(), maxPiece);

            int[] erasurePositions = new int[myErasureCount];

            Buffer[] inputs = new Buffer[piece.size()];
            for (int i = 0; i < inputs.length; i++)
                inputs[i] = new Buffer(blocks[i].getRawData());

            int currErasure = 0;
            Buffer[] out = new Buffer[erasurePositions.length];

            for (int j = 0; j < avail.length; j++)
            {
                byte idx = avail[j];
                if (blocks[idx] == null)
                {
                    erasurePositions[currErasure] = idx;
                    // Each missing block is allocated as a full 131072-byte block and filled in
                    // place by encode.
                    byte[] erasure = new byte[131072];
                    blocks[idx] = new Block(erasure);
                    
                    out[currErasure] = new Buffer(erasure);
                    currErasure++;
                }
            }
            codec.encode(inputs, out, erasurePositions);

            // Blocks from index 32 on are erasure blocks; their hash slot is erasureBlock - 32.
            for (byte erasureBlock = 32; erasureBlock < blocks.length; erasureBlock++)
            {
                Block block = blocks[erasureBlock];
                byte erasureIdx = (byte) (erasureBlock - 32);

                if (block != null)
                {
                    if (erasures[erasureIdx] == null)
                    {
                        ShortHash computed = block.computeHash();
                        assert (!computed.equals(PieceDescriptor.ERASURE_MARKER));
                        erasures[erasureIdx] = computed;
                    }
                    else
                        assert (erasures[erasureIdx].equals(block.computeHash()));
                }
            }

            verifyBlocks(piece, blocks, avail);

            return new PieceDescriptor(piece, erasures);
        }
        else
            return descriptor;
    }

    private static ShortHash[] resizeDigests(ShortHash[] erasures, int pieceSize)
    {
        // Only positions past the first 32 have erasure hashes, so 41 positions need 9 slots.
        pieceSize -= 32;
        if (pieceSize > erasures.length)
        {
            ShortHash[] tmp = new ShortHash[pieceSize];
            System.arraycopy(erasures, 0, tmp, 0, erasures.length);
            return tmp;
        }
        else
            return erasures.clone();
    }

    private static void verifyBlocks(Piece piece, Block[] blocks, byte[] avail)
    {
        Block[] verification = new Block[32];
        int[] positions = new int[verification.length];

        int hashesCount = 0;
        for (byte pieceByte : avail)
        {
            // Picks erasure blocks from avail first, then fills the rest with leading data blocks.
            if (pieceByte >= verification.length)
            {
                verification[hashesCount] = blocks[pieceByte];
                positions[hashesCount] = pieceByte;
                hashesCount++;
            }
        }

        for (; hashesCount < verification.length; hashesCount++)
        {
            verification[hashesCount] = blocks[hashesCount];
            positions[hashesCount] = hashesCount;
        }

        BlockCoder.decodeBlocks(piece, verification, positions);
        for (int i = 0; i < verification.length; i++)
            assert (verification[i].computeHash().equals(piece.getHashAt(i)));

    }

    /**
     * Gets an array of 32 Blocks and their order in the piece, and decodes them. {@link Block}s will
     * be changed with their computed value.
     * <ul>
     * <li>Assumes the blocks array is in where the original data is at the beginning and erasures at the end</li>
     * <li><b>Will not verify anything in release version, will quietly equalize blocks to the wrong value.</b></li>
     * </ul>
     **/
    public static void decodeBlocks(Piece piece, Block[] blocks, int[] order)
    {
        assert order.length == piece.size();
        assert blocks.length == order.length;
        
        Buffer[] decodingInput = new Buffer[piece.size()];

        // Make sure the blocks give to the decoder fit the inputs, if not byte copy and fib the blocks
        boolean toDecode = false;
        for(int i = 0; i < piece.size(); i++)
        {
            byte[] data = blocks[i].getRawData();
            if (order[i] == i)
                decodingInput[i] = new Buffer(data);
            else
            {
                // Blocks not in their own position are copied so the decoder cannot overwrite the
                // caller's data.
                byte[] tmp = data.clone();
                decodingInput[i] = new Buffer(tmp);
                blocks[i] = new Block(tmp);
            }
            toDecode = true;
        }

        if (toDecode)
        {
            codec.decode(decodingInput, order);
                    
             // Check that what we did is correct
            for (int i = 0; i < decodingInput.length; i++)
            {
                assert decodingInput[i].len == 131072;
                assert decodingInput[i].off == 0;
                assert (blocks[i].computeHash().equals(piece.getHashAt(i))) : piece.getHash() + ", block " + i + " is "
                        + blocks[i] + " instead of " + piece.getHashAt(i);
            }
        }
    }
}
