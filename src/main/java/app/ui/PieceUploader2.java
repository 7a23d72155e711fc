/*
 * Uploads one 32-block piece to storage through a proxy, either block by block or as a single HTTP
 * post. handle locks the piece hash and asks the proxy which block ids are missing. It loops until
 * none remain, each round either requesting an upload permission and sending blocks, or posting
 * the whole piece over HTTP, then refetching the missing list. Block-server failures gather in an
 * errors set that is passed along with every later permission request in the same call. Proxy
 * helpers retry connection errors with sleeps, and success or final failure is reported as a
 * ShareLinkResponse.
 */
package app.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceUploader2 extends AbstractPieceHandler {
    private static final Logger log = LoggerFactory.getLogger(PieceUploader2.class);
    private final MessageVisitor2 proxy;
    /**
     * Stays null until initHttpUploader runs; while it is null, handle always takes the
     * block-by-block path.
     */
    private PieceUploader httpUploader;
    /**
     * Holds a lock per piece hash for the whole of handle and releases it in the finally block,
     * even when an exception escapes.
     */
    private final PieceLockSet activeUploads;
    private final UploadControl transfers;
    private final BlockDriver server;
    
    public PieceUploader2(MessageVisitor2 proxy, BlockDriver server, UploadControl transfers) {
        this.proxy = proxy;
        this.server = server;
        this.transfers = transfers;
        activeUploads = new PieceLockSet();
    }
    public void initHttpUploader() {
        httpUploader = new PieceUploader(transfers);
    }
    
    @Override
    public void handle(CancellableMonitor monitor, OwnerSlot owner, PieceHash hash, Piece piece, Block[] blocks, long mtime) throws IOException, InterruptedException {
        assert blocks.length == 32: blocks.length;
        // Data ids of block servers that failed in requestBlocks. Each later requestBlockList call
        // in this handle invocation passes the set to the proxy.
        Set<DataId> errors = new HashSet<DataId>();
        activeUploads.acquire(hash);
        try {
            PieceDescriptor descriptor = new PieceDescriptor(piece);
            byte[] missing = fetchMissingBlocks(hash, piece);
            missing = piece.removeErased(missing);
            // count totals uploaded blocks and fails totals IOExceptions for the report. i counts
            // consecutive IOException retries and is reset after each successful round.
            int count = 0;
            int fails = 0;
            int i = 0;
            long start = Clock.milliTime();
            while (missing.length > 0) {
                try {
                    // The block path is taken when the avoidhttpupload property is set, when
                    // missing.length <= piece.countNonZero(), or when no HTTP host is available.
                    // Example: with countNonZero 20, 5 missing ids go block by block; 25 missing
                    // go over HTTP if the host is up.
                    if (System.getProperty("avoidhttpupload") != null || missing.length <= piece.countNonZero()
                            || (httpUploader == null || !httpUploader.isHostAvailable())) {
                        if (log.isDebugEnabled())
                            log.debug("storing piece " + hash + ": missing blocks = " + missing.length + ": "
                                    + Arrays.toString(missing));
                        // Holds 54 slots with the 32 given blocks copied into the front.
                        // requestBlocks indexes this array by block id, so every missing id must
                        // lie in 0..53.
                        Block[] sent = new Block[54];
                        System.arraycopy(blocks, 0, sent, 0, blocks.length);
                        descriptor = BlockCoder.fillMissingBlocks(descriptor, sent, missing);
                        UploadPermission permission = requestBlockList(hash, descriptor, errors);
                        byte[] currentMissing = permission.getBlockIds();
                        // Sends only when the proxy grants exactly the planned ids. An empty grant
                        // means the piece is already complete, which ends the loop. Any other
                        // mismatch waits 30 s (1 s with the flag) and refetches the missing list.
                        if (ArrayUtil.equals(currentMissing, missing)) {
                            int missingBlocks = missing.length;
                            ArrayList<BlockHeader> responses = requestBlocks(monitor, missing, sent, permission,
                                    errors);
                            count += responses.size();
                            assert responses.size() > 0;
                            // The proxy confirms the received headers and answers with the ids
                            // still missing, which drives the next loop round.
                            missing = uploadBlocks(hash, responses);
                            if (responses.size() <= missing.length) {
                                log.info("Planned to upload " + missingBlocks + " missing pieces of " + hash
                                        + ". Got back " + responses.size() + " confirmations, still missing "
                                        + missing.length + ". Used server: " + server);
                            }
                            i = 0;
                        } else if (currentMissing.length == 0) {
                            missing = currentMissing;
                        } else {
                            log.info("Block list changed: " + Arrays.toString(missing) + " vs. "
                                    + Arrays.toString(permission.getBlockIds()));
                            Thread.sleep((BuildFlags.unusedFlag ? 1 : 30) * 1000);
                            missing = fetchMissingBlocks(hash, piece);
                        }
                    } else {
                        HttpURLConnection connection;
                        // Only the post itself is serialized on this uploader. The response check
                        // and the refetch run outside the lock.
                        synchronized (this) {
                            connection = httpUploader.postPiece(hash, blocks, mtime, monitor, listener);
                        }
                        httpUploader.checkResponse(connection);

                        count += piece.countNonZero();
                        missing = fetchMissingBlocks(hash, piece);
                        // After a full HTTP post nothing should be missing. Otherwise the host is
                        // marked blocked and the IOException is handled by the retry branch below
                        // like any other.
                        if (missing.length > 0) {
                            httpUploader.markHostBlocked();
                            String detail = "still missing blocks after http upload: missing = "
                                    + Arrays.toString(missing) + " of " + hash;
                            log.error(detail);
                            throw new IOException(detail);
                        }
                        i = 0;
                    }
                } catch (FailureMessage ex) {
                    log.warn(hash.toString(), ex);
                    Thread.sleep((BuildFlags.unusedFlag ? 1 : 30) * 1000);
                    missing = fetchMissingBlocks(hash, piece);
                } catch (IOException ex) {
                    fails++;
                    monitor.check();
                    // Trace: i goes from 0 to 4 across five retries that continue the loop; on the
                    // sixth consecutive failure 5 < 5 is false, so failure stats are posted and
                    // the exception is rethrown. ExpiringException waits 30 s; others wait 2 s, or
                    // 500 ms with the flag.
                    if (i++ < 5) {
                        log.warn("IOException: tries = " + i);
                        if (ex instanceof ExpiringException) {
                            Thread.sleep(30000);
                        } else {
                            Thread.sleep(BuildFlags.unusedFlag ? 500 : 2000);
                        }
                        continue;
                    }
                    log.info("upload of " + hash + " failed, fails = " + fails);
                    RequestDispatcher.post(new ShareLinkResponse(false, count, fails, AppManager.getApplicationInfo()
                            .getCompilationName(), elapsedSince(start)));
                    throw ex;
                }
            }
            // A piece with no missing blocks from the start leaves count at 0 and posts no success
            // report.
            if (count > 0) {
                long diff = elapsedSince(start);
                log.info("It took " + Formatter.formatDuration(diff) + " to upload " + hash
                        + " to " + server);
                RequestDispatcher.post(new ShareLinkResponse(true, count, fails, AppManager.getApplicationInfo()
                        .getCompilationName(), diff));
            }
        } finally {
            activeUploads.release(hash);
        }
    }

    private final long elapsedSince(long start) {
        return Clock.milliTime() - start;
    }

    /**
     * Sends each missing block to the server with at most 10 handlers outstanding, and waits on
     * them in send order. Successful headers are collected, while each failure is logged and kept
     * as the last exception. It returns every header received and throws the last failure only if
     * none succeeded.
     */
    private final ArrayList<BlockHeader> requestBlocks(CancellableMonitor monitor, byte[] missing, Block[] sent, UploadPermission permission, Set<DataId> errors) throws IOException, InterruptedException, FailureMessage {
        IOException ex = null;
        DataId[] ids = permission.getBlockPermissions();
        LinkedList<BlockResponseHandler> queue = new LinkedList<BlockResponseHandler>();
        ArrayList<BlockHeader> responses = new ArrayList<BlockHeader>();
        // i indexes the next block to send and j the block whose handler is at the head of the
        // queue. Because handlers are queued in send order, ids[j] and missing[j] match the
        // handler being awaited.
        byte i = 0;
        byte j = 0;
        while (true) {
            // keep at most 10 block transfers in flight
            while (queue.size() < 10 && i < missing.length) {
                BlockResponseHandler handler = new BlockResponseHandler();
                queue.add(handler);
                transfers.attach(monitor);
                server.sendData(handler, ids[i], missing[i], sent[missing[i]], permission);
                i++;
            }
            if (queue.size() > 0) {
                BlockResponseHandler first = queue.removeFirst();
                try {
                    BlockHeader header = first.getFirstResult();
                    // Each received block reports 256 units of work to the monitor before the
                    // monitor is checked.
                    monitor.worked(256);
                    monitor.check();
                    responses.add(header);
                } catch (BlockAckPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": block server is full");
                    errors.add(permission.getPermission(missing[j]));
                } catch (BlockStatusPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.info("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": bucket not writable");
                    errors.add(permission.getPermission(missing[j]));
                } catch (BlockHeaderPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": bucket not found");
                    errors.add(permission.getPermission(missing[j]));
                } catch (BlockCancelPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": unknown bucket");
                    errors.add(permission.getPermission(missing[j]));
                } catch (DataMessage2 ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.info("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": disk io exception");
                    errors.add(permission.getPermission(missing[j]));
                } catch (BlockDataRequestPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": no matching block server found: " + ex2.getMessage());
                    errors.add(permission.getPermission(missing[j]));
                } catch (BlockRefPairPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]) + ": bucket in transfer");
                    errors.add(permission.getPermission(missing[j]));
                } catch (ExpiringException ex2) {
                    ex = ex2;
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]), ex2);
                } catch (BlockHashPairPacket ex2) {
                    ex = (IOException) new IOException().initCause(ex2);
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]), ex2);
                } catch (ChainedIOException ex2) {
                    ex = ex2;
                    log.warn("Block " + ids[j] + " failed, " + permission.getPermission(missing[j]), ex2);
                    errors.add(permission.getPermission(missing[j]));
                }
                j++;

            } else {
                break;
            }
        }
        // Responses can be empty here only if every block failed, in which case ex holds the last
        // failure. An empty missing array would leave ex null and take the RuntimeException
        // branch.
        if (responses.isEmpty()) {
            assert ex != null;
            if (ex == null) {
                throw new RuntimeException("should not occur");
            }
            throw ex;
        }
        return responses;
    }

    /**
     * Sends the collected headers to the proxy and returns the block ids it still reports missing.
     * A ChainedIOException is retried five times at 30 s intervals, and the sixth one is rethrown.
     */
    private final byte[] uploadBlocks(PieceHash hash, ArrayList<BlockHeader> responses) throws InterruptedException, ChainedIOException {
        int i = 0;
        while (true) {
            try {
                ByteArrayTaskFuture future = new ByteArrayTaskFuture();
                proxy.visitList(future, hash,
                        responses.toArray(new BlockHeader[responses.size()]));
                return future.getBytes();
            } catch (ChainedIOException ex) {
                if (i++ < 5) {
                    log.warn("Proxy not ready, waiting...");
                    Thread.sleep(30000);
                } else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Loops until the proxy grants a permission. A deferred upload waits 5 minutes (1 with the
     * test flag), a retry request waits 3 minutes (15 s with the test flag), and any other
     * SerializableException is wrapped in RuntimeException.
     */
    private final UploadPermission requestBlockList(PieceHash hash, PieceDescriptor descriptor, Set<DataId> errors) throws InterruptedException {
        while (true) {
            try {
                TypedItemAccessor accessor = new TypedItemAccessor();
                proxy.visitUpdate(accessor, hash, null, descriptor, errors);
                return (UploadPermission) accessor.get();
            } catch (UploadDeferredException ex) {
                Thread.sleep((BuildFlags.isTestFlagSet() ? 1 : 5) * 60000);
            } catch (UploadRetryException ex) {
                Thread.sleep((BuildFlags.isTestFlagSet() ? 15000 : (3 * 60000)));
            } catch (SerializableException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Retries every 30 s for as long as the proxy connection fails, so only an
     * InterruptedException or an unchecked exception ends the wait without an answer.
     */
    @Override
    public boolean supports(PieceHash hash) throws InterruptedException {
        while (true) {
            try {
                FlagReader message = new FlagReader();
                proxy.visitHeader(message, hash);
                return message.readDefaultFlag();
            } catch (ChainedIOException ex) {
                log.warn("Proxy not ready, waiting...");
                Thread.sleep(30000);
            }
        }
    }

    /**
     * Asks the proxy for the ids of missing blocks, passing piece.countNonZero(). On connection
     * errors it retries every 30 s without limit.
     */
    private final byte[] fetchMissingBlocks(PieceHash hash, Piece piece) throws InterruptedException {
        while (true) {
            try {
                ByteArrayFuture message = new ByteArrayFuture();
                proxy.visitRaw(message, hash, piece.countNonZero());
                return message.getBytes();
            } catch (ChainedIOException ex) {
                log.warn("Connection problem, retrying later. " + ex.toString());
                Thread.sleep(30000);
            }
        }
    }
}
