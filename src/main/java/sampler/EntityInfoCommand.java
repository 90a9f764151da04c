/*
 * Looks up one entity by its numeric id, in the world of a given dimension or else in the sender's
 * own world, and sends the sender its position, class, source and saved NBT. Each failure (unknown
 * dimension, no such entity) sends one message and stops before anything else is printed.
 */
package sampler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public final class EntityInfoCommand extends Command {

  @Override
  public final String getName() {
    return "entityinfo";
  }

  @Override
  public final String getUsage() {
    return "<entityId> [<dimId>]";
  }

  @Override
  public final Collection getTabCompletions(CommandSender cs) {
    // The suggestions show the two argument shapes: an entity id alone, or an entity id followed
    // by a dimension id.
    return Arrays.asList(new String[] {
        "1", "1 0", "1 123"
    });
  }

  /**
   * Accepts the entity id with an optional dimension id, and no options.
   */
  @Override
  public final boolean checkArgs(List words, Map options) {
    return hasOnlyOptions(words, options, 1, 2, new String[0]);
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) {
    int entityId = parseIntArg((String) words.get(0));
    World world;
    // Without a dimension id the sender's world is searched.
    if (words.size() == 2)
    {
      int dimId = parseIntArg((String) words.get(1));
      // A null world means no world is loaded for that dimension id, so the lookup below can't
      // run.
      world = FmlMod.sideBase.getWorldByDimension(dimId);
      if (world == null) {
        sender.sendFormatted("The specified dimension id %d is unavailable.",
            new Object[] {
            Integer.valueOf(dimId)
        });
        return;
      }
    }
    else
    {
      world = sender.getWorld();
    }
    // A null result means the chosen world holds no entity with this id. The message then names
    // the world's own dimension, so it is also correct when no dimension id was given.
    Entity entity = world.func_73045_a(entityId);
    if (entity == null) {
      sender.sendFormatted("There is no entity with id %d in dim %d.", new Object[] {
          Integer.valueOf(entityId), Integer.valueOf(world.field_73011_w.getDimension())
      });
      return;
    }
    // Coordinates are printed to two decimals, so an x of 12.3456 shows as 12.35.
    sender.sendFormatted("Entity %d at %.2f / %.2f / %.2f, dim %d:", new Object[] {
        Integer.valueOf(entityId), Double.valueOf(entity.field_70165_t),
        Double.valueOf(entity.field_70163_u), Double.valueOf(entity.field_70161_v),
        Integer.valueOf(world.field_73011_w.getDimension())
    });
    sender.sendFormatted("  Class: %s", new Object[] {
        entity.getClass().getName()
    });
    sender.sendFormatted("  Source: %s", new Object[] {
        BlockInfoCommand.getSourceName(entity.getClass())
    });
    // A fresh compound is filled on each run, so removing "Pos" never touches the entity's own
    // data.
    NBTTagCompound ntc = new NBTTagCompound();
    entity.func_189511_e(ntc);
    // The position was already printed above, so it is removed before the rest is dumped.
    ntc.func_82580_o("Pos");
    sender.sendFormatted("  NBT: %s", new Object[] {
        ntc.toString()
    });
  }
}
