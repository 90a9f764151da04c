package sampler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public abstract class Command {

  public boolean isClientEnabled() {
    return true;
  }

  /**
   * Only the client-side tesr returns false. Defaults are true, permission level 4 and no usage
   * text. Subclasses override these as needed.
   */
  public boolean isServerEnabled() {
    return true;
  }

  public int getPermissionLevel() {
    return 4;
  }

  public String getUsage() {
    return null;
  }

  public abstract String getName();

  protected Collection getTabCompletions(CommandSender sender) {
    return Collections.emptyList();
  }

  public abstract boolean checkArgs(List args, Map options);

  public abstract void execute(CommandSender sender, List args, Map options)
      throws CommandException;

  /**
   * SneakyThrows lets the checked CommandException escape without a throws clause.
   */
  @SneakyThrows
  protected static int parseIntArg(String arg) {
    try
    {
      return Integer.parseInt(arg);
    } catch (NumberFormatException ex) {
      throw new CommandException("non-integer input: %s", arg);
    }
  }

  protected static boolean hasOnlyOptions(List words, Map options, int minWords, int maxWords,
      String... available)
  {
    // Both word bounds are inclusive. Every given option must be listed: options {clear, x} with
    // available {clear} counts 1 of 2 and fails. A name listed twice is counted twice.
    if (words.size() < minWords || words.size() > maxWords) {
      return false;
    }
    int count = 0;
    for (String key : available) {
      if (options.containsKey(key)) {
        ++count;
      }
    }

    return options.size() == count;
  }
}
