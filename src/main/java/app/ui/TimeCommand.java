package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;
import java.util.Collections;

/**
 * Console command that prints the clock time and returns it as a Long.
 */
class TimeCommand extends Command2 {

    final MessageLog outer;

    TimeCommand(final MessageLog r, final String commandname) {
        super( commandname );
        outer = r;
    }

    @Override protected ApiMessage runCommand(final CommandArgs args, final PrintStream ps) throws CommandErrorException {
        final long result = getTime();
        ps.println( "Time stamp is " + result + ", which is " + Formatter.formatFullDateTime(result) );
        return new ApiMessage( Long.valueOf(result) );
    }

    /**
     * Returns the time of the internal clock. If the clock is not initialized yet,
     * the time is fetched remotely and the clock is initialized with it.
     *
     * @throws CommandErrorException if fetching the time remotely fails
     */
    private long getTime() throws CommandErrorException {

        try {
            return Clock2.currentMillis();
        } catch (final AppRuntimeException2 e) {
            // time was not yet initialized. go the long route.
            try {
                final DefaultRemoteCallSink rcs = new DefaultRemoteCallSink(Network.getInstance());
                final PieceListFuture plf = new PieceListFuture();
                // Sends an empty selection; the resulting total length is taken as the time in
                // milliseconds.
                rcs.sendSelection(plf, Collections.emptySet());
                final long result = plf.getTotalLength();
                // Initializing the clock lets later calls take the fast path above.
                Clock2.init(result);
                return result;
            } catch (final ChainedIOException ie) {
                throw new CommandErrorException(ie);
            }
        }
    }

    @Override public String getHelp() {
        return "Returns the time Lanladex thinks it is right now.";
    }

}
