/*
 * Holds a file's ordered piece hashes, optional per-piece encrypted proofs and total size, and
 * reads and writes them in a versioned binary form used by the piece-map cache. The content key is
 * recomputed from the pieces and size on each getHash call, and equality and hashing follow that
 * key. Every constructor checks, under assertions, that the piece count matches the size split
 * into 4 MiB pieces.
 */
package app.ui;

import java.nio.ByteBuffer;

/** A list of piece hashes and their proofs, and also size.*/
public class Blob
{

    private final long size;
    private final PieceHash pieces[];
    private final Ciphertext pieceProofs[];

    public Blob(PieceHash piecHashes[], Ciphertext proofs[], long size)
    {
        // 0x1900000000 is 107,374,182,400 bytes, the largest size accepted under assertions.
        assert size >= 0L && size <= 0x1900000000L : size;
        assert piecHashes != null;
        assert piecHashes.length >= 0;
        pieces = piecHashes;
        this.size = size;
        pieceProofs = proofs;
        validate();
    }

    public Blob(PieceHash piecHashes[], long size)
    {
        this(piecHashes, null, size);
    }

    public Blob(ByteBuffer buffer)
    {
        // Version 1 carries hashes only; version 2 follows each hash with its proof, matching what
        // toBytes writes.
        byte version = buffer.get();
        assert version == 1 || version == 2;
        size = buffer.getLong();
        int pieceCount = buffer.getInt();
        pieces = new PieceHash[pieceCount];
        if (version == 2)
            pieceProofs = new Ciphertext[pieceCount];
        else
            pieceProofs = null;
        for (int i = 0; i < pieceCount; i++)
        {
            pieces[i] = PieceHash.read(buffer);
            if (version == 2)
                pieceProofs[i] = Ciphertext.readRaw(buffer);
        }

        validate();
    }

    public static long roundUpToChunk(long l)
    {
        // Rounds up to a multiple of 131,072: 131,073 gives 262,144, while 0 and 131,072 stay
        // unchanged.
        long newL = l / 0x20000L * 0x20000L;
        if (newL < l)
            newL += 0x20000L;
        return newL;
    }

    public ContentKey getHash()
    {
        // A new key is hashed over all pieces on each call, so equals and hashCode cost time
        // linear in the piece count.
        return new ContentKey(pieces, size);
    }

    /**
     * Requires hasProofs(); a CryptoException is rethrown wrapped.
     */
    public VersionedKey transformPiece(VersionedKey keys, int i)
    {
        try
        {
            return pieceProofs[i].decrypt(keys);
        }
        catch (CryptoException e)
        {
            throw new RuntimeException(e);
        }
    }

    public long getSize()
    {
        return size;
    }

    public PieceHash getPiece(int i)
    {
        // Only the upper bound is checked here; a negative index fails on the array access itself.
        if (i >= pieces.length)
            throw new IndexOutOfBoundsException((new StringBuilder("piece #")).append(i).append(" out-of-bounds: ").append(this).toString());
        else
            return pieces[i];
    }

    public boolean hasProofs()
    {
        return pieceProofs != null;
    }

    @Override
    public boolean equals(Object o)
    {
        // Blobs are equal when their content keys are.
        if (!(o instanceof Blob))
            return false;
        return getHash().equals(((Blob)o).getHash());
    }

    @Override
    public int hashCode()
    {
        return getHash().hashCode();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(getHash()).append(", size: ").append(size).append(", pieces: ").append(pieces.length).append(": ").append(ArrayUtil.toString(pieces, 10)).toString();
    }

    public void toBytes(ByteBuffer buffer)
    {
        boolean storeProofs = hasProofs();
        // The version byte tells readers whether a 32-byte proof follows each piece hash.
        buffer.put(storeProofs ? (byte)2 : 1);
        buffer.putLong(size);
        buffer.putInt(pieces.length);
        for (int i = 0; i < pieces.length; i++)
        {
            pieces[i].toBytes(buffer);
            if (storeProofs)
            {
                int c = buffer.position();
                pieceProofs[i].writeRaw(buffer);
                assert buffer.position() - c == 32;
            }
        }

    }

    public byte[] getBytes()
    {
        // 13 bytes cover the version, size and count, and 52 bytes per piece is the space budgeted
        // for a hash plus its 32-byte proof. Without proofs the buffer is not full and the written
        // part is copied out; when it is exactly full the backing array is returned.
        ByteBuffer buffer = ByteBuffer.allocate(13 + getPieceCount() * 52);
        toBytes(buffer);
        if (buffer.hasRemaining())
        {
            buffer.flip();
            byte ret[] = new byte[buffer.remaining()];
            buffer.get(ret);
            return ret;
        } else
        {
            return buffer.array();
        }
    }

    public static Blob fromBuffer(ByteBuffer buffer)
    {
        return new Blob(buffer);
    }

    public static Blob read(ByteBuffer buffer)
    {
        return new Blob(buffer);
    }

    public int getPieceCount()
    {
        return pieces.length;
    }

    public PieceHash[] getPieces()
    {
        // Returns the internal array itself, so changes made by a caller alter this blob and its
        // key.
        return pieces;
    }

    private void validate()
    {
        // The piece count must be ceil(size / 4,194,304): size 4,194,304 needs 1 piece and
        // 4,194,305 needs 2. Because (0 - 1) / 4,194,304 truncates to 0, size 0 passes with either
        // 0 or 1 piece.
        assert size == 0L && getPieceCount() == 0 || getPieceCount() == (size - 1L) / 0x400000L + 1L : this;
    }

}
