package sampler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public final class ChunkInfoCommand extends Command {

  @Override
  public final String getName() {
    return "chunkinfo";
  }

  @Override
  public final String getUsage() {
    return "[<x> <z> [<dimId>]]";
  }
  
  @Override
  public final Collection getTabCompletions(CommandSender cs) {
    return Arrays.asList(new String[] {
        "", "0 1", "0 1 0", "0 1 123"
    });
  }
  
  @Override
  public final boolean checkArgs(List words, Map options) {
    // Accepts 0, 2 or 3 words and no options. The coordinates are chunk coordinates, not block
    // coordinates.
    return hasOnlyOptions(words, options, 0, 3, new String[0]) && words.size() != 1;
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) {
    int x;
    int z;
    if (words.size() >= 2)
    {
      x = parseIntArg((String) words.get(0));
      z = parseIntArg((String) words.get(1));
    } else
    {
      BlockPos bpos = sender.sender.func_180425_c();
      // The arithmetic shift rounds down, so block x 31 gives chunk 1 and block x -1 gives chunk
      // -1.
      x = bpos.func_177958_n() >> 4;
      z = bpos.func_177952_p() >> 4;
    }
    World world = sender.getWorld();
    // The dimension id is the third word here, but the fourth in blockinfo.
    if (words.size() == 3)
    {
      int dimId = parseIntArg((String) words.get(2));
      world = FmlMod.sideBase.getWorldByDimension(dimId);
      if (world == null) {
        sender.sendFormatted("The specified dimension id %d is unavailable.",
            new Object[] {
            Integer.valueOf(dimId)
        });
        return;
      }
    }
    Chunk chunk = world.func_72964_e(x, z);
    if (chunk == null) {
      sender.sendMessage("The specified chunk doesn't exist.");
      return;
    }
    // Only the exact Chunk class counts. Any subclass is reported as empty.
    if (chunk.getClass() != Chunk.class) {
      sender.sendMessage("The specified chunk is empty.");
      return;
    }
    sender.sendFormatted("Chunk at %d / %d (%d / %d), dim %d:", new Object[] {
        Integer.valueOf(x), Integer.valueOf(z), Integer.valueOf(chunk.field_76635_g),
        Integer.valueOf(chunk.field_76647_h),
        Integer.valueOf(world.field_73011_w.getDimension())
    });
    Boolean relit;
    try
    {
      // the field is private; try the obfuscated name first, then the deobfuscated one
      Field f;
      try
      {
        f = Chunk.class.getDeclaredField("field_76650_s");
      } catch (NoSuchFieldException ex) {
        f = Chunk.class.getDeclaredField("isGapLightingUpdated");
      }
      f.setAccessible(true);
      // relit is reported as the negation of the field's value.
      relit = Boolean.valueOf(f.getBoolean(chunk) ? false : true);
    } catch (Exception ex) {
      // A reflection failure aborts the command as an unchecked exception.
      throw new RuntimeException(ex);
    }
    sender.sendFormatted("loaded: %b, populated: %b, lit: %b", new Object[] {
        Boolean.valueOf(chunk.func_177410_o()), Boolean.valueOf(chunk.func_177419_t()),
        Boolean.valueOf(chunk.func_177423_u())
    });
    sender.sendFormatted("relit: %s, ticked: %b, ready: %b", new Object[] {
        relit, Boolean.valueOf(chunk.func_186035_j()),
        Boolean.valueOf(chunk.func_150802_k())
    });
    String allocation = "";
    int allocated = 0;
    ExtendedBlockStorage ebss[] = chunk.func_76587_i();
    // One character per storage slot: 'x' when allocated, '.' when null. With four slots and only
    // the first two set, this prints 2 / 4 (xx..).
    for (ExtendedBlockStorage ebs : ebss)
    {
      if (ebs != null)
      {
        ++allocated;
        allocation = allocation + "x";
      } else
      {
        allocation = allocation + ".";
      }
    }
    sender.sendFormatted("EBS alloc: %d / %d (%s)", new Object[] {
        Integer.valueOf(allocated), Integer.valueOf(ebss.length), allocation
    });
    sender.sendMessage("Tile entities: " + chunk.func_177434_r().size());
    int entityCount = 0;
    // Entities are summed over every map of the chunk.
    for (ClassInheritanceMultiMap im : chunk.func_177429_s())
    {
      entityCount += im.size();
    }

    sender.sendFormatted("Entities: %d", new Object[] {
        Integer.valueOf(entityCount)
    });
  }
}
