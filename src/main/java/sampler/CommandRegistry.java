package sampler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CommandRegistry {

  public static CommandRegistry getInstance() {
    return INSTANCE;
  }

  public final Command getCommand(String name) {
    // Locale.ENGLISH keeps lowercasing independent of the default locale, which makes lookups
    // case-insensitive.
    name = name.toLowerCase(Locale.ENGLISH);
    for (Object object : commands) {
      Command cmd = (Command) object;
      // Linear search. With duplicate names, the command registered first wins.
      if (cmd.getName().equals(name))
        return cmd;
    }
    return null;
  }

  private void register(Command command) {
    // Names must already be lowercase. Lookups compare against lowercased input and could never
    // reach a mixed-case name.
    if (!command.getName().equals(command.getName().toLowerCase(Locale.ENGLISH)))
      throw new RuntimeException("invalid name for " + command);
    commands.add(command);
  }

  /**
   * Registration order becomes the order of commands.
   */
  private CommandRegistry() {
    commands = new ArrayList();
    register(new HelpCommand());
    register(new TpsSubcommand());
    register(new CountsCommand());
    register(new InfoCommand());
    register(new ChunkLoadersCommand());
    register(new TesrCommand());
    register(new SnapshotCommand());
    register(new LoadsCommand());
    register(new PacketHooks());
    register(new ReportCommand());
    register(new StartCommand());
    register(new StopCommand());
    register(new ExportCommand());
    register(new ClearCommand());
    register(new TriggerCommand());
    register(new ConfigCommand());
    register(new GcCommand());
    register(new HeapDumpCommand());
    register(new ThreadDumpCommand());
    register(new SampleIntervalCommand());
    register(new IncludeLineNumbersCommand());
    register(new SearchConfig());
    register(new ChunkInfoCommand());
    register(new BlockInfoCommand());
    register(new EntityInfoCommand());
    register(new MemoryCommand());
    register(new PluginCommand());
  }

  private static final CommandRegistry INSTANCE = new CommandRegistry();
  public final List commands;

}
