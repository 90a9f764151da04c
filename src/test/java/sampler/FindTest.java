/*
 * Builds region files by hand in the Anvil layout, starts one game over them and checks what
 * `sampler find` prints for tile entity, entity and block searches. start writes the files and
 * launches a GameConsole that all tests share. Each test types a command through find and compares
 * the "Dim " lines after sorted puts them in order, since the test does not fix their order across
 * chunks and dimensions. Each test also checks the closing "Found N matches." line. chunk encodes
 * one chunk as NBT through list and tag, record frames it, and region places the frames behind the
 * location table.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The find command over region files written beforehand in the 1.12 Anvil layout: dimension 0 in
 * world/region, dimension -1 in world/DIM-1/region, whose file has two bad chunks in its middle.
 */
class FindTest
{
	
	@TempDir
	static Path dir;
	/**
	 * Shared by every test, so every command runs against the same world and output stream.
	 */
	static GameConsole game;
	
	/**
	 * The region files are written before the game is launched in dir.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		// Dimension 0 has two files: r.0.0 holds chunks (0,0) and (1,0), and r.-1.-1 holds chunk
		// (-1,-1).
		Path world = dir.resolve("world");
		// Map keys are location slots, local x + 32 * local z; chunk (1,0) is slot 1. Its type 1
		// makes it gzipped with an Add array, while chunk (0,0) is deflated.
		region(world.resolve("region/r.0.0.mca"), Map.of(
			0, chunk(0, 0, 2, new Object[][] {{"minecraft:chest", 1, 64, 2}, {"minecraft:chest", 3, 65, 4}, {"minecraft:furnace", 5, 64, 5}},
				new Object[][] {{"minecraft:pig", 2.5, 64.0, 3.5}, {"minecraft:item", 4.0, 64.0, 4.0}},
				new int[] {1, 64, 2, 54, 2}, new int[] {3, 65, 4, 54, 3}, new int[] {5, 64, 5, 61, 0}),
			1, chunk(1, 0, 1, new Object[][] {{"minecraft:chest", 20, 70, 3}}, new Object[][] {{"minecraft:pig", 17.5, 70.0, 1.5}},
				new int[] {20, 70, 3, 54, 2})));
		// Chunk (-1,-1) has local x 31 and z 31, so its slot is 31 + 32 * 31 = 1023. Its chest id
		// has no "minecraft:" prefix and is still expected as a TileEntityChest.
		region(world.resolve("region/r.-1.-1.mca"), Map.of(
			1023, chunk(-1, -1, 2, new Object[][] {{"chest", -5, 40, -3}}, new Object[][] {{"minecraft:pig", -0.5, 40.0, -0.5}},
				new int[] {-5, 40, -3, 54, 5})));
		// Chunks 1 and 2 have no blocks, so their chests show up only in the tile entity search.
		region(world.resolve("DIM-1/region/r.0.0.mca"), Map.of(
			0, chunk(0, 0, 2, new Object[][] {{"minecraft:furnace", 8, 30, 8}, {"minecraft:chest", 9, 30, 8}},
				new Object[][] {{"minecraft:pig", 10.5, 31.0, 7.5}}, new int[] {9, 30, 8, 54, 4}),
			// a chunk of an unknown compression type, skipped
			1, chunk(1, 0, 3, new Object[][] {{"minecraft:chest", 24, 30, 8}}, new Object[0][]),
			2, chunk(2, 0, 2, new Object[][] {{"minecraft:chest", 40, 30, 8}}, new Object[0][])));
		// Runs with dir as its game folder, where the world folder was just written.
		game = new GameConsole(dir);
		// Waits up to 60 seconds; the first test would otherwise type commands before the server
		// accepts them.
		game.await("Done", 60);
	}
	
	/**
	 * Stops the shared game after the last test.
	 */
	@AfterAll
	static void stop() throws Exception
	{
		game.close();
	}
	
	@Test
	void tileEntityClassSkippingBadChunks() throws IOException
	{
		// Expects six chests: three from dimension 0's r.0.0 file, one from its r.-1.-1 file, and
		// two from DIM-1. The chest at 24 / 30 / 8 is missing.
		List<String> lines = find("tileentity net.minecraft.tileentity.TileEntityChest");
		// the chest at 24 / 30 / 8 lies in the chunk of unknown compression, the one at 40 after it
		assertEquals(List.of("Dim -1, 40 / 30 / 8: net.minecraft.tileentity.TileEntityChest",
			"Dim -1, 9 / 30 / 8: net.minecraft.tileentity.TileEntityChest",
			"Dim 0, -5 / 40 / -3: net.minecraft.tileentity.TileEntityChest",
			"Dim 0, 1 / 64 / 2: net.minecraft.tileentity.TileEntityChest",
			"Dim 0, 20 / 70 / 3: net.minecraft.tileentity.TileEntityChest",
			"Dim 0, 3 / 65 / 4: net.minecraft.tileentity.TileEntityChest"), sorted(lines, "Dim "));
		// Both dimensions' scans must report being finished, even though DIM-1 holds the chunk of
		// unknown type.
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("Scan of world finished")), String.join("\n", lines));
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("Scan of DIM-1 finished")), String.join("\n", lines));
		// The summary is expected last among the lines that run copied.
		assertEquals("Found 6 matches.", lines.get(lines.size() - 1));
	}
	
	@Test
	void entityClass() throws IOException
	{
		// Four pigs, one per chunk that lists entities; the minecraft:item entity must not match
		// EntityPig.
		List<String> lines = find("entity net.minecraft.entity.passive.EntityPig");
		assertEquals(List.of("Dim -1, 10.5 / 31.0 / 7.5: net.minecraft.entity.passive.EntityPig",
			"Dim 0, -0.5 / 40.0 / -0.5: net.minecraft.entity.passive.EntityPig",
			"Dim 0, 17.5 / 70.0 / 1.5: net.minecraft.entity.passive.EntityPig",
			"Dim 0, 2.5 / 64.0 / 3.5: net.minecraft.entity.passive.EntityPig"), sorted(lines, "Dim "));
		// The total counts only pigs, not the item.
		assertEquals("Found 4 matches.", lines.get(lines.size() - 1));
	}
	
	@Test
	void blockClassWithAndWithoutMetadata() throws IOException
	{
		// Only chunks with a Blocks array count. This gives five chests; chunks 1 and 2 of DIM-1
		// add none.
		List<String> lines = find("block net.minecraft.block.BlockChest");
		assertEquals(List.of("Dim -1, 9 / 30 / 8: net.minecraft.block.BlockChest, meta 4",
			"Dim 0, -5 / 40 / -3: net.minecraft.block.BlockChest, meta 5",
			"Dim 0, 1 / 64 / 2: net.minecraft.block.BlockChest, meta 2",
			"Dim 0, 20 / 70 / 3: net.minecraft.block.BlockChest, meta 2",
			"Dim 0, 3 / 65 / 4: net.minecraft.block.BlockChest, meta 3"), sorted(lines, "Dim "));
		assertEquals("Found 5 matches.", lines.get(lines.size() - 1));
		// The trailing 2 narrows the search to metadata 2, which only the chests at 1 / 64 / 2 and
		// 20 / 70 / 3 carry.
		lines = find("block net.minecraft.block.BlockChest 2");
		assertEquals(List.of("Dim 0, 1 / 64 / 2: net.minecraft.block.BlockChest, meta 2",
			"Dim 0, 20 / 70 / 3: net.minecraft.block.BlockChest, meta 2"), sorted(lines, "Dim "));
		assertEquals("Found 2 matches.", lines.get(lines.size() - 1));
	}
	
	@Test
	void countOnlyWithFilter() throws IOException
	{
		// Matches by the superclass Entity and narrows with a filter on the NBT id, so the item
		// drops out. --count prints no per-match lines.
		List<String> lines = find("entity net.minecraft.entity.Entity --filter=id=minecraft:pig --count");
		// An empty list proves that --count suppresses every "Dim " line.
		assertEquals(List.of(), sorted(lines, "Dim "));
		assertEquals("Found 4 matches.", lines.get(lines.size() - 1));
	}
	
	@Test
	void perChunkHighestFirst() throws IOException
	{
		// --chunks prints one line per chunk with its match count.
		List<String> lines = find("tileentity net.minecraft.tileentity.TileEntityChest --chunks");
		// Keeps only the per-chunk lines, dropping scan progress and the summary.
		List<String> chunks = lines.stream().filter(line -> line.startsWith("Dim ")).collect(Collectors.toList());
		// Chunk 0 / 0 of dimension 0 holds two chests, more than any other, so it must come first.
		assertEquals("Dim 0, chunk 0 / 0: 2", chunks.get(0), String.join("\n", lines));
		// The rest tie at one match each, so their order is not fixed and they are compared
		// sorted. DIM-1 chunk 1 / 0 is absent because it was skipped.
		assertEquals(List.of("Dim -1, chunk 0 / 0: 1", "Dim -1, chunk 2 / 0: 1", "Dim 0, chunk -1 / -1: 1", "Dim 0, chunk 1 / 0: 1"),
			chunks.subList(1, chunks.size()).stream().sorted().collect(Collectors.toList()));
		assertEquals("Found 6 matches.", lines.get(lines.size() - 1));
	}
	
	@Test
	void unknownOrWrongClassRefused() throws IOException
	{
		// type and await are used directly because these refusals print no "Found" line, which
		// find waits for.
		game.type("sampler find tileentity net.minecraft.tileentity.TileEntityBarrel");
		game.await("^The class net.minecraft.tileentity.TileEntityBarrel doesn't exist\\.$", 20);
		game.type("sampler find tileentity net.minecraft.entity.passive.EntityPig");
		game.await("^The class net.minecraft.entity.passive.EntityPig is no TileEntity class\\.$", 20);
	}
	
	/**
	 * Waits up to 30 seconds for the summary line, then returns every line printed since the
	 * command was typed.
	 */
	private static List<String> find(String args) throws IOException
	{
		return game.run("sampler find " + args, "^Found \\d+ match", 30);
	}
	
	/**
	 * Lexical sort, so "Dim -1" precedes "Dim 0" and "20 / 70" sorts between "1 / 64" and "3 /
	 * 65".
	 */
	private static List<String> sorted(List<String> lines, String prefix)
	{
		return lines.stream().filter(line -> line.startsWith(prefix)).sorted().collect(Collectors.toList());
	}
	
	/** A chunk with one block section; blocks are {x, y, z, id, meta}. Type 1 is gzipped and carries an Add array. */
	private static byte[] chunk(int chunkX, int chunkZ, int type, Object[][] tileEntities, Object[][] entities, int[]... blocks) throws IOException
	{
		// Collects the compressed NBT, which record frames after the stream is closed.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Any type but 1 is deflated, including type 3, so only the type byte marks that chunk as
		// unknown. Closing the stream at the end of the try flushes the compressor's trailer,
		// which is why record runs afterwards.
		try(DataOutputStream out = new DataOutputStream(type == 1 ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes)))
		{
			// The root compound, with an empty name, holds a Level compound.
			tag(out, 10, "");
			tag(out, 10, "Level");
			tag(out, 3, "xPos");
			out.writeInt(chunkX);
			tag(out, 3, "zPos");
			out.writeInt(chunkZ);
			// NBT tag types used: 10 compound, 3 int, 9 list, 1 byte, 7 byte array, 8 string, 6
			// double.
			list(out, "TileEntities", tileEntities, false);
			list(out, "Entities", entities, true);
			// One id byte per block of the 16x16x16 section and one 4-bit metadata value per
			// block, two to a byte.
			byte[] ids = new byte[4096], data = new byte[2048];
			for(int[] block : blocks)
			{
				// Index is y, z, x in nibbles. For example, {1, 64, 2} gives 0 << 8 | 2 << 4 | 1 =
				// 33, and {-5, 40, -3} gives 8 << 8 | 13 << 4 | 11 = 2267.
				int k = (block[1] & 15) << 8 | (block[2] & 15) << 4 | block[0] & 15;
				ids[k] = (byte) block[3];
				// An odd index fills the high nibble. Block 33 with meta 2 sets data[16] to 2 << 4
				// = 32.
				data[k / 2] |= block[4] << (k & 1) * 4;
			}
			// A list of one compound; its element type and length precede the section's tags.
			tag(out, 9, "Sections");
			out.writeByte(10);
			out.writeInt(1);
			tag(out, 1, "Y");
			// The section's Y comes from the first block alone (64 >> 4 = 4), so all blocks of a
			// chunk must share that section. 65 >> 4 is also 4.
			out.writeByte(blocks.length == 0 ? 0 : blocks[0][1] >> 4);
			tag(out, 7, "Blocks");
			out.writeInt(4096);
			out.write(ids);
			tag(out, 7, "Data");
			out.writeInt(2048);
			out.write(data);
			// Type 1 chunks carry a zero Add array, so the reader must accept one being present.
			if(type == 1)
			{
				tag(out, 7, "Add");
				out.writeInt(2048);
				out.write(new byte[2048]);
			}
			out.write(new byte[3]); // ends the section, Level and the root
		}
		// record runs after the try, when the compressed stream is complete.
		return record(type, bytes.toByteArray());
	}
	
	/** A list of compounds {id, x, y, z}: an entity's position as its Pos list, a tile entity's as ints. */
	private static void list(DataOutputStream out, String name, Object[][] items, boolean entities) throws IOException
	{
		// A list tag of compounds, followed by its count.
		tag(out, 9, name);
		out.writeByte(10);
		out.writeInt(items.length);
		for(Object[] item : items)
		{
			// Each compound starts with its string id, written with writeUTF's two-byte length as
			// NBT strings are.
			tag(out, 8, "id");
			out.writeUTF((String) item[0]);
			// Entities keep their position as a Pos list of three doubles.
			if(entities)
			{
				tag(out, 9, "Pos");
				out.writeByte(6);
				out.writeInt(3);
			}
			// Items are read by index 1 to 3, so a tile entity needs Integer values and an entity
			// needs Double values, or the cast fails.
			for(int i = 1; i <= 3; i++)
				if(entities)
					out.writeDouble((Double) item[i]);
				else
				{
					// Names the three int tags x, y and z in turn.
					tag(out, 3, "xyz".substring(i - 1, i));
					out.writeInt((Integer) item[i]);
				}
			// Closes the item's compound.
			out.writeByte(0);
		}
	}
	
	/**
	 * Writes an NBT tag header: type byte, then name with a two-byte length.
	 */
	private static void tag(DataOutputStream out, int type, String name) throws IOException
	{
		out.writeByte(type);
		out.writeUTF(name);
	}
	
	/** The 4-byte length (counting the type byte), the compression type, the compressed data. */
	private static byte[] record(int type, byte[] data)
	{
		// For example, 100 compressed bytes make a 105-byte record whose length field is 101.
		return ByteBuffer.allocate(data.length + 5).putInt(data.length + 1).put((byte) type).put(data).array();
	}
	
	/** The location table (sector << 8 | sector count per slot), an empty timestamp table, then the chunks. */
	private static void region(Path file, Map<Integer, byte[]> chunks) throws IOException
	{
		// Two 4096-byte tables: locations, then timestamps, left at zero.
		ByteBuffer head = ByteBuffer.allocate(8192);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Chunk data starts after the two header sectors.
		int sector = 2;
		// The TreeMap orders slots by key, so sectors are assigned in ascending slot order.
		for(Map.Entry<Integer, byte[]> chunk : new TreeMap<>(chunks).entrySet())
		{
			// Rounds up to whole sectors; a 5000-byte record takes (5000 + 4095) / 4096 = 2.
			int sectors = (chunk.getValue().length + 4095) / 4096;
			// Each slot has 4 bytes. Slot 1023 is written at byte 4092, the last entry of the
			// table.
			head.putInt(chunk.getKey() * 4, sector << 8 | sectors);
			// copyOf pads the record with zeros to its sector count, so the next chunk starts on a
			// sector boundary.
			body.write(Arrays.copyOf(chunk.getValue(), sectors * 4096));
			sector += sectors;
		}
		// Creates world/region and world/DIM-1/region as needed.
		Files.createDirectories(file.getParent());
		Files.write(file, head.array());
		// The header is written first and the body appended, so chunk sectors follow byte 8192.
		Files.write(file, body.toByteArray(), StandardOpenOption.APPEND);
	}
	
}
