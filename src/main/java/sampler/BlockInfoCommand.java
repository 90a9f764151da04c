package sampler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

public final class BlockInfoCommand extends Command {

  @Override
  public final String getName() {
    return "blockinfo";
  }

  @Override
  public final String getUsage() {
    return "[<x> <y> <z> [<dimId>]] [--clear]";
  }

  @Override
  public final Collection getTabCompletions(CommandSender cs) {
    return Arrays.asList(new String[] {
        "", "0 64 1", "0 64 1 0", "0 64 1 123",
        "0 64 50000000"
    });
  }

  /**
   * Accepts 0, 3 or 4 words, rejecting 1 or 2. --clear is the only option allowed.
   */
  @Override
  public final boolean checkArgs(List words, Map options) {
    return hasOnlyOptions(words, options, 0, 4, new String[] {
        "clear"
    }) && words.size() != 1 && words.size() != 2;
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) {
    World world = null;
    // A dimension id is read only when there are four words. Otherwise the sender's world is used.
    if (words.size() == 4)
    {
      int dimId = parseIntArg((String) words.get(3));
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
    BlockPos bpos;
    // After checkArgs only zero words reach here. The target comes from the player's ray trace, so
    // a sender that is not a player gets an error.
    if (words.size() <= 1)
    {
      Entity entity = sender.getSenderEntity();
      RayTraceResult mop;
      if (!(entity instanceof EntityPlayer) || (mop = ThreadUtil.rayTrace((EntityPlayer) entity)) == null) {
        sender.sendMessage("The target position can't be determined.");
        return;
      }
      bpos = mop.func_178782_a();
    } else
    {
      bpos = new BlockPos(parseIntArg((String) words.get(0)), parseIntArg((String) words.get(1)),
          parseIntArg((String) words.get(2)));
    }
    Chunk chunk = world.func_175726_f(bpos);
    if (chunk == null) {
      sender.sendMessage("The specified chunk doesn't exist.");
      return;
    }
    // Only the exact Chunk class counts as present. Any subclass is reported as empty.
    if (chunk.getClass() != Chunk.class) {
      sender.sendMessage("The specified chunk is empty.");
      return;
    }
    sender.sendFormatted("Block at %d / %d / %d, dim %d:", new Object[] {
        Integer.valueOf(bpos.func_177958_n()), Integer.valueOf(bpos.func_177956_o()),
        Integer.valueOf(bpos.func_177952_p()),
        Integer.valueOf(world.field_73011_w.getDimension())
    });
    IBlockState bs = chunk.func_177435_g(bpos);
    sender.sendFormatted("  State: %s", new Object[] {
        bs
    });
    if (bs.func_177230_c() != null)
    {
      sender.sendFormatted("  Class: %s", new Object[] {
          bs.func_177230_c().getClass().getName()
      });
      sender.sendFormatted("  Source: %s",
          new Object[] {
          getSourceName(bs.func_177230_c().getClass())
      });
    }
    TileEntity te = (TileEntity) chunk.func_177434_r().get(bpos);
    if (te == null)
    {
      sender.sendMessage("  No tile entity");
    } else
    {
      NBTTagCompound ntc = new NBTTagCompound();
      te.func_189515_b(ntc);
      sender.sendFormatted("  TE id: %s, pos: %d / %d / %d", new Object[] {
          ntc.func_74779_i("id"), Integer.valueOf(te.func_174877_v().func_177958_n()),
          Integer.valueOf(te.func_174877_v().func_177956_o()),
          Integer.valueOf(te.func_174877_v().func_177952_p())
      });
      sender.sendFormatted("  TE class: %s", new Object[] {
          te.getClass().getName()
      });
      sender.sendFormatted("  TE source: %s",
          new Object[] {
          getSourceName(te.getClass())
      });
      // id and x, y, z were already printed above, so they are removed before the rest is dumped.
      ntc.func_82580_o("id");
      ntc.func_82580_o("x");
      ntc.func_82580_o("y");
      ntc.func_82580_o("z");
      sender.sendFormatted("  TE NBT: %s", new Object[] {
          ntc.toString()
      });
    }
    // The block is not set when its state already equals the default state of
    // Blocks.field_150350_a.
    if (options.containsKey("clear") && bs != Blocks.field_150350_a.func_176223_P())
    {
      world.func_175656_a(bpos, Blocks.field_150350_a.func_176223_P());
      sender.sendMessage("Block removed");
    }
  }

  // file name of the jar or directory the class was loaded from
  static String getSourceName(Class cl) {
    // Example: jar:file:/mods/a.jar!/p/C.class loses everything from the last '!', giving
    // file:/mods/a.jar and then a.jar.
    URL url = cl.getProtectionDomain().getCodeSource().getLocation();
    // Only jar and file URLs are resolved. Any other protocol is reported by name.
    if (url.getProtocol().equals("jar"))
    {
      String s = url.getPath();
      int excl = s.lastIndexOf('!');
      if (excl != -1) {
        s = s.substring(0, excl);
      }
      try
      {
        url = new URL(s);
      } catch (MalformedURLException ex) {
        return "<err> " + ex.getMessage();
      }
    }
    if (url.getProtocol().equals("file"))
    {
      String s = url.getPath();
      // A directory URL ending in '/' yields an empty name: file:/build/classes/ gives "".
      return s.substring(s.lastIndexOf('/') + 1);
    } else {
      return "<inv proto> " + url.getProtocol();
    }
  }
}
