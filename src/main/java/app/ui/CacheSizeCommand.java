/*
 * Sets the download cache capacity from an "amount unit" console command and echoes the applied
 * size back in formatted form.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;

class CacheSizeCommand extends AuthenticatedCommand {
    final CommandRegistrar registrar;

    CacheSizeCommand(CommandRegistrar registrar, String name, String usage) {
        super(registrar, name, usage);
        this.registrar = registrar;
    }

    @Override
    protected ApiMessage execute(CommandArgs args, PrintStream out) throws CommandExecutionException {
        try {
            // Arguments 0 and 1 are joined with a space, so "setCacheSize 10 GB" passes "10 GB" to
            // normalizeSize.
            long size = Formatter.normalizeSize(args.getString(0) + " " + args.getString(1));
            DomainApplication.getQueue().getCache().setCapacity(size);
            out.println("New Cache size: " + Formatter.formatSize(size));
            return new ApiMessage();
        } catch (IOException e) {
            // An IOException from parsing or applying the size is rethrown as
            // CommandErrorException.
            throw new CommandErrorException(e);
        }
    }

    @Override
    public String getHelp() {
        return "Sets the size of the download cache and deletes cached data if necessary.";
    }
}
