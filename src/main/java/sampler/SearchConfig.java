package sampler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The find command: searches the saved region files of every dimension for tile entities,
 * entities or blocks of a class, and holds what the search tasks share.
 */
public final class SearchConfig extends Command {

  @Override
  public final String getName() {
    return "find";
  }

  /**
   * Only the server has the region files.
   */
  @Override
  public final boolean isClientEnabled() {
    return false;
  }

  @Override
  public final String getUsage() {
    return "tileentity|entity|block <class> [<meta>] [--filter=<tag>=<value>] [--count] [--chunks]";
  }

  @Override
  public final Collection getTabCompletions(CommandSender sender) {
    return Arrays.asList(new String[] {
        "tileentity net.minecraft.tileentity.TileEntity --count",
        "entity net.minecraft.entity.Entity --chunks",
        "entity net.minecraft.entity.Entity --filter=id=minecraft:pig --count",
        "block net.minecraft.block.Block 0 --count"
    });
  }

  /**
   * Accepts a target type and a class name; only a block takes the metadata value as third word.
   */
  @Override
  public final boolean checkArgs(List words, Map options) {
    // Two or three words and no options besides these three; anything else is refused before
    // execute.
    if (!hasOnlyOptions(words, options, 2, 3, new String[] {
        "filter", "count", "chunks"
    })) {
      return false;
    }
    TargetType type = parseTargetType((String) words.get(0));
    // For example, "block net.minecraft.block.Block 0" may have a third word, "entity ... 0" may
    // not.
    return type != null && (words.size() == 2 || type == TargetType.Block);
  }

  @Override
  public final void execute(CommandSender sender, List words, Map options) throws CommandException {
    // Relies on checkArgs having accepted the words, so the type is a known one.
    TargetType type = parseTargetType((String) words.get(0));
    String className = (String) words.get(1);
    Class targetClass;
    try
    {
      // false leaves the class uninitialized, so looking it up runs none of its static code.
      targetClass = Class.forName(className, false, SearchConfig.class.getClassLoader());
    } catch (ClassNotFoundException ex) {
      sender.sendFormatted("The class %s doesn't exist.", new Object[] {
          className
      });
      return;
    }
    // A class outside the type's base class could never match, so it's refused before scanning.
    if (!type.baseClass.isAssignableFrom(targetClass)) {
      sender.sendFormatted("The class %s is no %s class.", new Object[] {
          className, type.name()
      });
      return;
    }
    // Integer.MIN_VALUE matches any metadata value.
    int meta = words.size() == 3 ? parseIntArg((String) words.get(2)) : Integer.MIN_VALUE;
    String filter = (String) options.get("filter");
    // A malformed filter fails here, before any scan starts.
    if (filter != null) {
      matchesFilter(new NBTTagCompound(), filter);
    }
    // A dimension that never saved a chunk has no region folder and isn't scanned.
    List regionDirs = new ArrayList();
    List dimensions = new ArrayList();
    for (Object object : FmlMod.sideBase.getWorlds()) {
      World world = (World) object;
      // Every world is cast to WorldServer; the command runs on the server only, see
      // isClientEnabled.
      File regionDir = new File(((WorldServer) world).getChunkSaveLocation(), "region");
      if (regionDir.isDirectory()) {
        regionDirs.add(regionDir);
        // Kept at the same index as its folder in regionDirs.
        dimensions.add(Integer.valueOf(world.field_73011_w.getDimension()));
      }
    }
    if (regionDirs.isEmpty()) {
      sender.sendMessage("There are no region files to search.");
      return;
    }
    SearchJob job = new SearchJob(sender, targetClass, meta, filter, options.containsKey("count"),
        options.containsKey("chunks"), regionDirs.size());
    for (int i = 0; i < regionDirs.size(); i++) {
      // One task per dimension, all on the job's pool.
      job.pool.execute(new DimensionScanTask(job, (File) regionDirs.get(i), (Integer) dimensions.get(i)));
    }
  }

  // case-insensitive, null for an unknown type
  private static TargetType parseTargetType(String name) {
    // Case is ignored, so "BLOCK" and "block" both give Block.
    for (TargetType type : TargetType.values()) {
      if (type.name().equalsIgnoreCase(name)) {
        return type;
      }
    }
    return null;
  }

  static String describeTileEntity(Integer dimension, int x, int y, int z, Class tileEntityClass) {
    return String.format("Dim %d, %d / %d / %d: %s", dimension, x, y, z, tileEntityClass.getName());
  }

  /**
   * Entity positions are doubles, printed to one decimal; block positions are whole numbers.
   */
  static String describeEntity(Integer dimension, double x, double y, double z, Class entityClass) {
    return String.format("Dim %d, %.1f / %.1f / %.1f: %s", dimension, x, y, z, entityClass.getName());
  }

  static String describeBlock(Integer dimension, int x, int y, int z, int meta, Class blockClass) {
    return String.format("Dim %d, %d / %d / %d: %s, meta %d", dimension, x, y, z, blockClass.getName(), meta);
  }

  /**
   * The filter is <tag>=<value>, where tag is a path of compound tag names joined by '.', for
   * example "Item.id=minecraft:stone". A string tag matches its text, any other tag its NBT text
   * form such as "1b". A missing tag doesn't match.
   */
  static boolean matchesFilter(NBTTagCompound nbt, String filter) throws CommandException {
    int eq = filter.indexOf('=');
    // eq <= 0 rejects both a missing '=' and an empty tag, as in "=5".
    if (eq <= 0) {
      throw new CommandException("Invalid filter %s, expected <tag>=<value>.", filter);
    }
    NBTBase tag = nbt;
    // "a.b" gives the names a and b, so a tag name holding a dot can't be addressed.
    String names[] = filter.substring(0, eq).split("\\.");
    for (int i = 0; i < names.length; i++) {
      // A path running through a tag that isn't a compound doesn't match instead of failing.
      if (!(tag instanceof NBTTagCompound)) {
        return false;
      }
      tag = ((NBTTagCompound) tag).func_74781_a(names[i]);
    }
    if (tag == null) {
      return false;
    }
    String value = tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : tag.toString();
    // The value is everything after the first '=', so "a=b=c" looks for tag a with value "b=c".
    return value.equals(filter.substring(eq + 1));
  }

  /**
   * Read once when the class loads.
   */
  static final int workerCount = Runtime.getRuntime().availableProcessors();
  /**
   * Region file names, r.<x>.<z>.mca; the groups are the region coordinates.
   */
  static final Pattern regionPattern = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
  static final SmallBufferPool smallBuffers = new SmallBufferPool();
  static final LargeBufferPool largeBuffers = new LargeBufferPool();
  /**
   * TileEntity keeps its id to class registry in a private static field, found by its type.
   */
  static final RegistryNamespaced tileEntityRegistry = (RegistryNamespaced) ReflectionUtils
      .getFieldValue(ReflectionUtils.findFieldByType(TileEntity.class, RegistryNamespaced.class), null);
}
