/*
 * Opens a file either by running a command line built from a template in which %1 stands for the
 * file path, or by handing the path to ProgIdRegistry.launch with a progId. write takes the path
 * and picks the route from useCommand, and read gives the display name. equals and hashCode
 * compare only identity, so two openers with the same identity count as one in sets and maps.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileOpener2 implements TextResource
{
    final static Logger log = LoggerFactory.getLogger(FileOpener2.class);
    
    /**
     * Each match is one token: a double-quoted run kept with its quotes, or a run of non-blank
     * characters, followed by any blanks that trim later removes.
     */
    private static final Pattern tokenPattern = Pattern.compile("(\"[^\"]*\"|\\S+)\\s*");

    private String progId;
    private String identity;
    private String displayName;
    private String command;
    private boolean useCommand;
    
    /**
     * Opens files using the given command, where %1 will be replaced by the path of the file to open.
     */
    public FileOpener2(String command, String displayName)
    {
        this.command = command;
        // The command doubles as identity and the display name doubles as progId, so toString
        // returns the display name for openers built this way.
        this.identity = this.command;
        this.progId = displayName;
        this.displayName = this.progId;
        this.useCommand = true;
    }
    
    /**
     * @param progId id of the handler
     * @param identity unique key for this handler
     */
    public FileOpener2(String progId, String identity, boolean useCommand)
    {
        assert(progId != null && progId.length() > 0);
        this.progId = progId;
        this.useCommand = useCommand;
        this.identity = identity;
        // The command is read from the registry only when useCommand is true; otherwise it stays
        // null.
        this.displayName = ProgIdRegistry.getValue(4, progId, useCommand);
        if(this.useCommand)
            this.command = ProgIdRegistry.getValue(1, progId, true);
    }

    @Override
    public void write(String value) throws IOException
    {
        if(this.useCommand)
        {
            log.debug("Opening " + value + " with command: " + this.command);            
            // With useCommand set but no command, write only logs and starts nothing.
            if(this.command != null)
            {
                // this.command should look like this: notepad.exe "%1"
                ArrayList<String> commandLine = new ArrayList<String>();
                Matcher matcher = tokenPattern.matcher(this.command);
                boolean replacedArg = false;
                while(matcher.find())
                {
                    String arg = matcher.group().trim();
                    if(arg.indexOf("%1") >= 0)
                    {
                        // this entry will be replaced by the filename to open. If the group contains only "%1",
                        // the value is split according to the spaces in the filename.
                        if(arg.equals("%1"))
                        {
                            // Example: template app %1 and path C:\my file.txt give the arguments
                            // app, C:\my and file.txt; template notepad.exe "%1" gives notepad.exe
                            // and "C:\my file.txt" with its quotes.
                            for(String entry : value.split(" "))
                            {
                                commandLine.add(entry);
                            }
                        }
                        else
                        {
                            arg = arg.replace("%1", value);
                            commandLine.add(arg);
                        }
                        replacedArg = true;
                    }
                    else
                    {
                        commandLine.add(arg);
                    }
                }
                // A template without %1 gets the path appended as the last argument.
                if(replacedArg == false)
                    commandLine.add(value);

                // The process is started without waiting for it or reading its output.
                new ProcessBuilder(commandLine).start();
            }
        }
        else
        {
            log.debug("Opening " + value + " with progId: " + this.progId);            
            ProgIdRegistry.launch(value, this.progId);
        }
    }

    @Override
    public String read()
    {
        return this.displayName;
    }
    
    @Override
    public String toString()
    {
        return this.progId;
    }
    
    @Override
    public boolean equals(Object other)
    {
        if(other instanceof FileOpener2)
            return this.identity.equals(((FileOpener2)other).identity);
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return this.identity.hashCode();
    }
}
