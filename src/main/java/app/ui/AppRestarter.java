package app.ui;

import com.lanladex.loader2.Loader;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a new process of the program with the same arguments, so it runs again once this one
 * has released its lock and exited. The stored starter is used where the installation has one,
 * otherwise the running VM with its options (the settings given as system properties among them)
 * and class path.
 */
public class AppRestarter {

    public static void restart(IApplicationInfo info, String[] args) throws IOException {
        List<String> command = new ArrayList<String>();
        String starter = info.getProperty(IApplicationInfo.STARTUP_SCRIPT);
        if (starter != null && new File(starter).canExecute()) {
            command.add(starter);
        } else {
            command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(Loader.class.getName());
        }
        command.addAll(Arrays.asList(args));
        new ProcessBuilder(command).inheritIO().start();
    }
}
