/*
 * Tests the sampler console commands against a game server that runs in a temporary directory. The
 * server is started once, and its worlds are filled once through console commands: two pigs, two
 * items, a chest, a furnace and a forced chunk. Each test then sends one command and checks the
 * reply lines. The tests share the `game` connection and the pig's id. One test edits the end
 * dimension, and it removes what it placed.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * World and machine information (counts, chunkinfo, blockinfo, entityinfo, chunkloaders, info,
 * memory, gc, config) at the console of the stand-in dedicated server, after putting things in
 * its worlds with the host's console commands.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class WorldInfoTest
{
	
	/**
	 * With the PER_CLASS lifecycle this static directory is shared by every test and exists before
	 * `start` runs. The server's config and worlds live in it.
	 */
	@TempDir
	static Path dir;
	private GameConsole game;
	/**
	 * The entity id of the first pig, parsed from the summon reply, for entityinfo.
	 */
	private String pig;
	
	/**
	 * PER_CLASS lets this setup be non-static and run once, and every test relies on the world
	 * contents it creates.
	 */
	@BeforeAll
	void start() throws IOException
	{
		// a config of an earlier start with one base edit on; the rest is merged in
		Files.createDirectories(dir.resolve("config"));
		// Only one setting is written here. configListsTheSettings later reads this file back and
		// expects every setting the server merged into it.
		Files.writeString(dir.resolve("config/sampler.ini"), "[base edits]\nenableNetworkInstrumentation = true\n");
		game = new GameConsole(dir);
		// No command is sent before the server reports it is done starting, waiting up to 60
		// seconds.
		game.await("MinecraftServer\\]: Done$", 60);
		// The reply ends in "id N", and the captured group holds the digits of N.
		Matcher id = Pattern.compile("id (\\d+)$").matcher(game.run("summon pig 10 64 10", "^Summoned pig with id", 10).get(0));
		assertTrue(id.find());
		pig = id.group(1);
		game.run("summon pig 12 64 10", "^Summoned pig", 10);
		game.run("summon item 1 64 1", "^Summoned item", 10);
		// The trailing -1 puts this item in the nether, in chunk [0, -2], since 3 >> 4 = 0 and -20
		// >> 4 = -2.
		game.run("summon item 3 64 -20 -1", "^Summoned item", 10);
		// The chest and furnace both sit in overworld chunk [0, 0]. The counts tests expect 2 tile
		// entities there, and 1 of them ticking.
		game.run("setblock 5 64 5 chest", "^Block placed$", 10);
		game.run("setblock 6 64 5 furnace", "^Block placed$", 10);
		// Creates a ticket for chunk [2, 3] under the mod id "mymod", which
		// chunkloadersListsTheTickets looks for.
		game.run("forceload mymod 2 3", "^Forced chunk \\[2, 3\\]", 10);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	/**
	 * Takes every signed integer after the first colon, so a dimension id in the label is skipped.
	 * For example, "the_nether (-1): 5 chunks, 0 tes, 0 ticking tes, 1 entities" gives [5, 0, 0,
	 * 1].
	 */
	private static int[] numbers(String line)
	{
		return Pattern.compile("-?\\d+").matcher(line.substring(line.indexOf(':'))).results().mapToInt(m -> Integer.parseInt(m.group())).toArray();
	}
	
	@Test
	void countsListsEachDimensionAndAddsThemUp() throws IOException
	{
		List<String> lines = game.run("sampler counts", "^Total: ", 10);
		String overworld = game.await("^overworld \\(0\\): \\d+ chunks, 2 tes, 1 ticking tes, 3 entities$", 1);
		String nether = game.await("^the_nether \\(-1\\): \\d+ chunks, 0 tes, 0 ticking tes, 1 entities$", 1);
		int[] end = numbers(game.await("^the_end \\(1\\): ", 1));
		// the forced chunk [2, 3] and the item's chunk [0, -2] lie outside the start area the end keeps
		assertEquals(end[0] + 1, numbers(overworld)[0]);
		// The nether's extra chunk is the item's chunk [0, -2].
		assertEquals(end[0] + 1, numbers(nether)[0]);
		// The Total line starts with the dimension count, 3, followed by chunks, tes, ticking tes
		// and entities. That is why each dimension's index i lines up with total[i + 1].
		int[] total = numbers(lines.get(lines.size() - 1));
		assertEquals(3, total[0], lines.toString());
		for(int i = 0; i < 4; i++)
			assertEquals(numbers(overworld)[i] + numbers(nether)[i] + end[i], total[i + 1], lines.toString());
	}
	
	@Test
	void countsOfOneDimensionShowsTheTopClasses() throws IOException
	{
		// The arguments are dimension 0 with a limit of 3. The reply's first line is a header,
		// followed by the class rows.
		List<String> lines = game.run("sampler counts 0 3", "x net.minecraft.entity.item.EntityItem$", 10);
		assertEquals(List.of("  1x net.minecraft.tileentity.TileEntityFurnace", "  2x net.minecraft.entity.passive.EntityPig",
			"  1x net.minecraft.entity.item.EntityItem"), lines.subList(1, 4));
		game.run("sampler counts 0 1", "^  \\.\\.\\. 1 more classes with 1 entities\\.$", 10);
	}
	
	@Test
	void chunkinfoShowsTheChunk() throws IOException
	{
		// The pig at 10 / 10, the pig at 12 / 10 and the item at 1 / 1 all fall in chunk [0, 0],
		// which gives the 3 entities.
		List<String> lines = game.run("sampler chunkinfo 0 0", "^Entities: ", 10);
		assertEquals(List.of("Chunk at 0 / 0 (0 / 0), dim 0:", "loaded: true, populated: true, lit: true", "relit: true, ticked: true, ready: true",
			"EBS alloc: 2 / 16 (x...x...........)", "Tile entities: 2", "Entities: 3"), lines);
		game.run("sampler chunkinfo 0 -2 -1", "^Chunk at 0 / -2 \\(0 / -2\\), dim -1:$", 10);
		game.await("^Entities: 1$", 5);
	}
	
	@Test
	void blockinfoShowsTheChest() throws IOException
	{
		// containsAll lets other lines appear. The Source value is checked only by its prefix,
		// because that value isn't fixed.
		List<String> lines = game.run("sampler blockinfo 5 64 5", "^  TE NBT: ", 10);
		assertTrue(lines.containsAll(List.of("Block at 5 / 64 / 5, dim 0:", "  State: minecraft:chest", "  Class: net.minecraft.block.BlockChest",
			"  TE id: minecraft:chest, pos: 5 / 64 / 5", "  TE class: net.minecraft.tileentity.TileEntityChest", "  TE NBT: {Items:[]}")), lines.toString());
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("  Source: ")), lines.toString());
	}
	
	@Test
	void blockinfoClearRemovesTheBlock() throws IOException
	{
		game.run("setblock 0 64 0 furnace 1", "^Block placed$", 10);
		game.run("sampler blockinfo 0 64 0 1 --clear", "^Block removed$", 10);
		List<String> lines = game.run("sampler blockinfo 0 64 0 1", "^  No tile entity$", 10);
		assertTrue(lines.contains("  State: minecraft:air"), lines.toString());
		game.run("sampler counts 1", "^the_end \\(1\\): \\d+ chunks, 0 tes, 0 ticking tes, 0 entities$", 10);
	}
	
	@Test
	void entityinfoShowsThePig() throws IOException
	{
		List<String> lines = game.run("sampler entityinfo " + pig, "^  NBT: ", 10);
		assertEquals("Entity " + pig + " at 10.00 / 64.00 / 10.00, dim 0:", lines.get(0));
		assertEquals("  Class: net.minecraft.entity.passive.EntityPig", lines.get(1));
		assertTrue(lines.get(2).startsWith("  Source: "), lines.toString());
		// The fourth line is the pig's NBT. It must carry the Dimension tag and must leave out
		// Pos.
		assertTrue(lines.get(3).contains("Dimension:0") && !lines.get(3).contains("Pos:"), lines.toString());
		// The same id, looked up in the nether, must report that there is no such entity.
		game.run("sampler entityinfo " + pig + " -1", "^There is no entity with id " + pig + " in dim -1\\.$", 10);
	}
	
	@Test
	void chunkloadersListsTheTickets() throws IOException
	{
		List<String> lines = game.run("sampler chunkloaders", "^overall: 1 chunks, 1 tickets$", 10);
		assertEquals("  no player: [[2, 3]]", lines.get(1));
		// The third integer on the first line is taken as the overall ticket limit. With three
		// worlds, a limit of 600 would make the overworld show "1 / 200 tickets".
		int max = numbers(lines.get(0))[2];
		// the limit is per world: three worlds here
		game.run("sampler chunkloaders 0", "^mymod: 1 chunks, 1 / " + max / 3 + " tickets$", 10);
		// The nether holds no forced chunks.
		game.run("sampler chunkloaders -1", "^overall: 0 chunks, 0 tickets$", 10);
	}
	
	@Test
	void infoDescribesTheMachine() throws IOException
	{
		List<String> lines = game.run("sampler info", "^Hook status: ", 10);
		// The expected CPU line is built from the first "model name" entry of /proc/cpuinfo, with
		// the text after its colon trimmed.
		String cpu = Files.readAllLines(Path.of("/proc/cpuinfo")).stream().filter(line -> line.startsWith("model name"))
			.map(line -> "CPU: " + line.substring(line.indexOf(':') + 1).trim()).findFirst().orElse(null);
		// The Java and OS values come from this test JVM's system properties.
		assertTrue(lines.containsAll(List.of("Sampler version: 1.84 (acq inactive, state 0)",
			"Java: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.runtime.version"),
			"OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"),
			"Working dir: " + game.gameDir.toFile().getCanonicalPath(), "Hook status: net:1 client:0 gameObj:1")), lines.toString());
		// no model name in /proc/cpuinfo (as on ARM): no CPU line
		assertEquals(cpu == null ? List.of() : List.of(cpu), lines.stream().filter(line -> line.startsWith("CPU: ")).toList());
		assertTrue(lines.stream().anyMatch(line -> line.matches("MC uptime: \\d\\d:\\d\\d:\\d\\d")), lines.toString());
	}
	
	@Test
	void memoryShowsHeapPoolsAndCollectors() throws IOException
	{
		// The collector line is taken as the end of the reply. Sizes may be printed in B, kB or
		// MB.
		List<String> lines = game.run("sampler memory", "^Collector .+: \\d+ collections, \\d+ ms, pools \\[.+\\]$", 10);
		assertTrue(lines.get(0).matches("Heap: \\d+ k?M?B used, \\d+ k?M?B committed, \\d+ k?M?B max"), lines.toString());
		assertTrue(lines.get(1).matches("Non-heap: .+ used, .+ committed, .+ max"), lines.toString());
		assertTrue(lines.stream().anyMatch(line -> line.matches("Buffer pool direct: \\d+ buffers, .+ used, .+ capacity")), lines.toString());
	}
	
	@Test
	void gcReportsTheHeapBeforeAndAfter() throws IOException
	{
		game.run("sampler gc", "^Running garbage collection\\.\\.\\.$", 10);
		// The finish line comes separately, so it is awaited for up to 30 seconds. It must report
		// at least one collection.
		Matcher line = Pattern.compile("^Garbage collection finished in \\d+ ms with (\\d+) collections, heap used: \\d+ k?M?B -> \\d+ k?M?B\\.$")
			.matcher(game.await("^Garbage collection finished", 30));
		assertTrue(line.find() && Integer.parseInt(line.group(1)) >= 1, line.toString());
	}
	
	@Test
	void configListsTheSettings() throws IOException
	{
		// Each non-comment "key = value" line of the merged file must appear with its section
		// prefixed. For example, "[base edits]" followed by "enableNetworkInstrumentation = true"
		// becomes "base edits.enableNetworkInstrumentation = true".
		List<String> lines = game.run("sampler config", "^base edits\\.enableNetworkInstrumentation = true$", 10);
		String section = "";
		for(String line : Files.readAllLines(dir.resolve("config/sampler.ini")))
			if(line.startsWith("["))
				section = line.substring(1, line.length() - 1) + ".";
			else if(line.contains(" = ") && !line.startsWith("#"))
				assertTrue(lines.contains(section + line), line + " in " + lines);
	}
	
	/**
	 * Each row pairs a command with its exact reply. Dimension 7 is refused, and so are wrong
	 * argument counts, a stray argument and an unknown flag.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', textBlock = """
		sampler counts 7               | The specified dimension id 7 is unavailable.
		sampler chunkinfo 0 0 7        | The specified dimension id 7 is unavailable.
		sampler blockinfo 5 64 5 7     | The specified dimension id 7 is unavailable.
		sampler entityinfo 0 7         | The specified dimension id 7 is unavailable.
		sampler chunkloaders 7         | The specified dimension id 7 is unavailable.
		sampler counts 0 3 4           | Usage: /sampler counts [<dim-id>] [<limit>]
		sampler chunkinfo 0            | Usage: /sampler chunkinfo [<x> <z> [<dimId>]]
		sampler chunkinfo 0 0 0 0      | Usage: /sampler chunkinfo [<x> <z> [<dimId>]]
		sampler blockinfo 5 64         | Usage: /sampler blockinfo [<x> <y> <z> [<dimId>]] [--clear]
		sampler blockinfo 5 64 5 0 0   | Usage: /sampler blockinfo [<x> <y> <z> [<dimId>]] [--clear]
		sampler blockinfo 5 64 5 --foo | Usage: /sampler blockinfo [<x> <y> <z> [<dimId>]] [--clear]
		sampler entityinfo             | Usage: /sampler entityinfo <entityId> [<dimId>]
		sampler entityinfo 0 0 0       | Usage: /sampler entityinfo <entityId> [<dimId>]
		sampler chunkloaders 0 0       | Usage: /sampler chunkloaders [<dim-id>]
		sampler info x                 | Usage: /sampler info
		sampler memory x               | Usage: /sampler memory
		sampler gc x                   | Usage: /sampler gc
		sampler config x               | Usage: /sampler config
		""")
	void refusals(String command, String answer) throws IOException
	{
		// Pattern.quote makes the dots, brackets and slashes in the answer match literally. The
		// anchors require the whole line to match.
		game.run(command, "^" + Pattern.quote(answer) + "$", 10);
	}
	
}
