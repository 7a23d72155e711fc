/*
 * Command-line command handler. It keeps a registry of named commands, registers the basic set and
 * then the module set, and runs the start arguments either at once or after login. It answers API
 * messages by running the first known command they name. level tracks registration: -2 before, -1
 * after the basic commands, 2 after the module commands, so each registration step runs once.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;
import com.lanladex.api.ICommandHandler;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MessageLog implements ICommandHandler, EventHandler {
  public MessageLog(IApplicationInfo application) {
    this.appInfo = application;
    this.level = -2;
    this.commands = new CommandRegistry2();
    commands.register(new StackTraceCommand(this, "printStackTraces"));
    commands.register(new InitLevelCommand(this, "getInitializationLevel"));
  }

  IApplicationInfo appInfo;
  int level;

  private final CommandRegistry2 commands;

  /**
   * All command output goes to standard output.
   */
  private final PrintStream out = System.out;

  public void initialize(AppContext3 appContext, DialogPresenter dialogPresenter,
      String[] args) {
    registerCommands(appContext, dialogPresenter);
    registerModuleCommands(dialogPresenter);

    // The start arguments run before the usage text is printed.
    runCommand(args);
    printUsage();
  }

  private String[] startArgs;
  private DialogPresenter startPresenter;

  /**
   * As initialize, for a start whose user logs in later (the window's login page): the commands
   * are there at once, and the start's command runs once the presenter has the user's session.
   */
  public void initializeOnLogin(AppContext3 appContext, DialogPresenter dialogPresenter,
      String[] args, EventBus2 bus) {
    registerCommands(appContext, dialogPresenter);
    registerModuleCommands(dialogPresenter);
    printUsage();
    synchronized (this) {
      startArgs = args;
      startPresenter = dialogPresenter;
    }
    // The subscription comes first and the handler is then called directly, so a login that has
    // already happened isn't missed.
    bus.subscribe(this, AppEvent.USER_LOGGED_IN);
    handleEvent(AppEvent.USER_LOGGED_IN, this);
  }

  /** Runs the start's command, once, off the thread that tells of the login. */
  @Override
  public void handleEvent(AppEvent event, Object source, Object... eventArgs) {
    final String[] args;
    synchronized (this) {
      try {
        // If the presenter has no logged-in context yet, the arguments stay stored for a later
        // login event.
        startPresenter.getContext();
      } catch (NotLoggedInException e) {
        return;
      }
      args = startArgs;
      // Cleared under the lock, so the arguments run only once even if several login events
      // arrive.
      startArgs = null;
    }
    // The command runs on the shared executor, not on the thread that reported the login.
    if (args != null)
      TaskExecutor.SHARED.scheduleWithTimeout(0L, 5000, () -> runCommand(args));
  }

  /**
   * Runs the given command in this running instance.
   */
  public void runCommand(String[] params) {
    commands.runAll(out, params);
  }

  public void printUsage() {
    out.println("Lanladex Commandline ");
    out.println("Once Lanladex is running, you can send commands to it by calling");
    out.println("it again with the desired command as argument (e.g. './lanladex logout)'");
    out.println("The commands will be passed on to the first instance.");
    out.println("Execute './lanladex help' for a list of available commands.");
  }

  /**
   * Registers the basic commands unless already done.
   */
  public void registerCommands(AppContext3 appContext, DialogPresenter dialogPresenter,
      Command2... toRegister) {
    // Commands passed in are registered before the basic ones. Once level is -1 or higher, later
    // calls do nothing.
    if (level < -1) {
      for (Command2 c : toRegister)
        commands.register(c);

      new CommandRegistrar(commands, appInfo, appContext, dialogPresenter);
      commands.register(new VersionCommand(this, "version"));
      commands.register(new ParamEchoCommand(this, "echo"));

      commands.register(new CurrentDirCommand(this, "getRunningDir"));

      commands.register(new VersionCheckCommand(this, "isUptodate"));
      commands.register(new TimeCommand(this, "getLanladexTime"));
      commands.register(new TestTcpCommand(this, "testTcp"));
      commands.register(new ShutdownCommand(this, "shutdown"));
      commands.register(new StartupMessageCommand(this, "command-out"));
      commands.register(new ShutdownCommand(this, "exit"));
      commands.register(new RestartCommand(this, "restart"));

      level = -1;
    }
  }

  public void registerModuleCommands(DialogPresenter dialogPresenter) {
    // level ends at 2 here, so registerCommands is skipped as well after this.
    if (level < 1) {
      new ModuleCommands(commands, dialogPresenter);
      new CommandRegistry(commands, dialogPresenter);
      level = 1;

      level = 2;
    }
  }

  public void println(String str) {
    out.println(str);
  }

  public void notifyUser(String title, String message) {
    // Only an absent property lets the notification print.
    if (appInfo.getProperty("suppressCommandlineNotifications") == null) {
      println(title + "\n" + message);
    }
  }

  public String execute(String[] params) {
    return commands.execute(params);
  }

  /**
   * Runs the first command the message names, stepping over unknown names as runAll does, with
   * the items after it as its arguments. Commands that only print, or answer empty, answer with
   * their output.
   */
  @Override
  public ApiMessage execute(ApiMessage msg) throws CommandExecutionException {
    Object[] items = msg.getItems();
    String[] params = new String[items.length];
    for (int i = 0; i < items.length; i++)
      params[i] = items[i] instanceof byte[] ? Formatter.toHexString((byte[]) items[i]) : String.valueOf(items[i]);
    CommandArgs args = new CommandArgs(params);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream output = new PrintStream(bytes, true);
    try {
      // Unknown names are stepped over, and the first known one runs with the items after it as
      // arguments. Its answer is used when it has items, or when nothing was printed. Otherwise
      // the printed text becomes the answer: a null answer after printing "done" yields a message
      // holding "done".
      while (args.hasMore()) {
        Command2 command = commands.findCommand(args.getString(0));
        args.move();
        if (command != null) {
          ApiMessage answer = command.execute(output, args);
          return answer != null && (answer.getItems().length > 0 || bytes.size() == 0) ? answer : new ApiMessage(bytes.toString());
        }
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new CommandExecutionException(e);
    }
    // A page the arguments name opens in the window, as at the start.
    AppLauncher launcher = AppLauncher.getInstance();
    if (launcher != null && launcher.isGuiEnabled()
        && (Location2.parse(params) != null || StringUtil.join(params, ' ').contains("vault://")))
      return new ApiMessage(launcher.execute(params));
    // Reached when no command matched and no page could be opened.
    throw new CommandExecutionException(CommandExecutionException.UNDEFINED_COMMAND,
        "No known command found in '" + StringUtil.join(params, ' ') + "'");
  }
}
