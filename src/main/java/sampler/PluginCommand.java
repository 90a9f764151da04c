package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sampler.api.SamplerPlugin;

public final class PluginCommand extends Command {

  @Override
  public final String getName() {
    return "plugin";
  }

  @Override
  public final boolean checkArgs(List words, Map options) {
    // Accepts no words and no options at all.
    return hasOnlyOptions(words, options, 0, 0);
  }

  @Override
  public final Collection getTabCompletions(CommandSender sender) {
    return Arrays.asList("");
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) {
    if (SamplerState.plugins.isEmpty()) {
      sender.sendMessage("There are no Sampler plugins registered.");
      return;
    }
    // Class names are sorted for stable output. Two registered plugins of the same class both
    // appear.
    List<String> names = new ArrayList(SamplerState.plugins.size());
    for (SamplerPlugin plugin : (Set<SamplerPlugin>) SamplerState.plugins) {
      names.add(plugin.getClass().getName());
    }
    Collections.sort(names);
    sender.sendFormatted("%d plugins:", names.size());
    for (String name : names) {
      sender.sendFormatted("  %s", name);
    }
  }

}
