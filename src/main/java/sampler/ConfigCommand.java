package sampler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import sampler.core.ConfigCodec;
import sampler.core.Core;

/**
 * Lists the current configuration as key = value lines. A nested section's keys are prefixed with
 * the section name, for example "base edits.enableClientInstrumentation = true".
 */
public final class ConfigCommand extends Command {

  @Override
  public final String getName() {
    return "config";
  }

  @Override
  public final Collection getTabCompletions(CommandSender sender) {
    return Arrays.asList(new String[] {
        ""
    });
  }

  @Override
  public final boolean checkArgs(List words, Map options) {
    return hasOnlyOptions(words, options, 0, 0);
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) {
    sendFields(sender, Core.config, "");
  }

  private static void sendFields(CommandSender sender, Object config, String prefix) {
    // Only public fields are listed, inherited ones included, and getFields gives them in no fixed
    // order.
    for (Field field : config.getClass().getFields())
    {
      // Static fields belong to the class, not to this config object.
      if (Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      Object value = ReflectionUtils.getFieldValue(field, config);
      // A field of a type the codec doesn't handle is a section holding further keys.
      if (ConfigCodec.isSupported(field.getGenericType()))
      {
        sender.sendFormatted("%s%s = %s", new Object[] {
            prefix, ConfigCodec.getConfigName(field), ConfigCodec.formatValue(value, field.getGenericType())
        });
      } else
      {
        // Each nesting level adds the section name and a dot, so section "b" inside section "a"
        // gets the prefix "a.b.".
        sendFields(sender, value, prefix + ConfigCodec.getConfigName(field) + ".");
      }
    }
  }
}
