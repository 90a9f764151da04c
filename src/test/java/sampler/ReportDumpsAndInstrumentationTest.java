/*
 * Starts two games, one with enableGameObjectInstrumentation on and one with it off. Each gets a
 * pig, an item and a furnace and starts a two-minute report, all in the @BeforeAll. A second
 * report is attempted meanwhile and refused, and its output is kept for a test. The tests read the
 * finished reports through ReportReader and check the dumps and `sampler info` hook status. With
 * no ordering, each test relies only on the state set up in @BeforeAll or on its own commands.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * sampler report, heapdump and threaddump typed at the stand-in server's console, and the coremod's
 * Transformer on the stand-in's World, WorldServer and NetworkManager as the `base edits` switches
 * of config/sampler.ini decide, seen through `sampler info` and the world section of the report.
 * Two games with a pig, an item and a furnace report side by side, as a report takes two minutes:
 * one with the default switches, all on, one with enableGameObjectInstrumentation off.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportDumpsAndInstrumentationTest
{
	
	/**
	 * Game folder of the instrumented game.
	 */
	@TempDir
	static Path dir;
	/**
	 * Game folder of the game with instrumentation switched off.
	 */
	@TempDir
	static Path offDir;
	private GameConsole game;
	private GameConsole gameObjectsOff;
	/**
	 * Output of the report attempted while the first is running.
	 */
	private List<String> secondReport;
	
	@BeforeAll
	void start() throws Exception
	{
		game = start(dir, true);
		gameObjectsOff = start(offDir, false);
		for(GameConsole console : List.of(game, gameObjectsOff))
		{
			console.await("Done", 60);
			console.run("summon pig 2 64 2", "Summoned", 10);
			console.run("summon item 1 64 1", "Summoned", 10);
			console.run("setblock 3 64 3 furnace", "Block placed", 10);
			// Returns once generation starts; the reports of both games run together.
			console.run("sampler report", "Generating report \\(takes 2 minutes\\)\\.\\.\\.", 10);
		}
		// Accepts the refusal or a start so that the run returns either way; the test asserts the
		// refusal.
		secondReport = game.run("sampler report myreport", "The sampler is already running\\.|Generating report", 10);
		for(GameConsole console : List.of(game, gameObjectsOff))
			console.await("Report generated at .*sampler-report\\.srp\\.", 180);
	}
	
	private static GameConsole start(Path dir, boolean gameObjects) throws Exception
	{
		Files.createDirectories(dir.resolve("config"));
		// The config holds only the [base edits] switch; the description expects the other
		// switches to keep their defaults.
		Files.writeString(dir.resolve("config/sampler.ini"), "[base edits]\nenableGameObjectInstrumentation = " + gameObjects + "\n");
		return new GameConsole(dir);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
		gameObjectsOff.close();
	}
	
	@Test
	void reportWritesTheRunsDataAndRefusesASecondRun() throws Exception
	{
		assertTrue(secondReport.stream().anyMatch(line -> line.endsWith("The sampler is already running.")), secondReport.toString());
		// The refused run must not write its named report.
		assertFalse(Files.exists(dir.resolve("myreport.srp")));
		// ReportReader checks the header, decrypts and inflates the body and finds its first markers
		ReportReader report = new ReportReader(dir.resolve("sampler-report.srp"));
		assertEquals("1.84", report.samplerVersion);
		assertEquals("1.12", report.minecraftVersion);
		assertFalse(report.forgeVersion.isEmpty());
		assertFalse(report.clientSide);
		// Both sides are resolved to real paths, so a symlinked temp folder still compares equal.
		assertEquals(dir.toRealPath(), Path.of(report.systemProperties.get("user.dir")).toRealPath());
		assertTrue(report.dedicatedServer);
		List<String> worlds = report.worlds.stream().map(ReportReader.World::name).toList();
		assertTrue(worlds.containsAll(List.of("overworld", "the_nether")), worlds.toString());
		// What is left of the body after the parts ReportReader parsed.
		byte[] rest = report.in.readAllBytes();
		// ISO-8859-1 maps each byte to one char, so class names can be searched in binary data.
		String text = new String(rest, StandardCharsets.ISO_8859_1);
		for(String name : List.of("net.minecraft.entity.passive.EntityPig", "net.minecraft.tileentity.TileEntityFurnace", "Sampling Performance Profiler"))
			assertTrue(text.contains(name), name);
		// The body must end in this 4-byte big-endian value.
		assertEquals(1902228286, ByteBuffer.wrap(rest, rest.length - 4, 4).getInt());
	}
	
	@Test
	void heapDumpWritesHprofAndCompresses() throws Exception
	{
		// The pattern ends in a space, so the .hprof.gz message later does not match here.
		game.run("sampler heapdump", "Heapdump successfully created at .*sampler-heapdump\\.hprof ", 60);
		assertTrue(startsWithHprofHeader(Files.newInputStream(dir.resolve("sampler-heapdump.hprof"))));
		List<String> lines = game.run("sampler heapdump --compress", "Heapdump successfully created at .*sampler-heapdump\\.hprof\\.gz ", 60);
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("Compressing heap dump (")), String.join("\n", lines));
		assertTrue(startsWithHprofHeader(new GZIPInputStream(Files.newInputStream(dir.resolve("sampler-heapdump.hprof.gz")))));
		// Compressing must leave no temporary dump behind.
		assertFalse(Files.exists(dir.resolve("sampler-heapdump-tmp.hprof")));
	}
	
	private static boolean startsWithHprofHeader(InputStream in) throws IOException
	{
		try(in)
		{
			// Compares the first 19 bytes, header text plus NUL. readNBytes returns fewer on a
			// short file, which fails the comparison.
			return Arrays.equals("JAVA PROFILE 1.0.2\0".getBytes(StandardCharsets.US_ASCII), in.readNBytes(19));
		}
	}
	
	@Test
	void threadDumpListsServerThreadFirst() throws Exception
	{
		game.run("sampler threaddump", "Thread dump successfully created at .*sampler-threaddump\\.txt\\.", 30);
		game.run("sampler threaddump mine", "Thread dump successfully created at .*mine\\.txt\\.", 30);
		for(String name : List.of("sampler-threaddump.txt", "mine.txt"))
		{
			List<String> lines = Files.readAllLines(dir.resolve(name));
			assertTrue(lines.get(0).startsWith("Thread dump from "), name);
			assertEquals("Created by sampler 1.84 (MC 1.12).", lines.get(2));
			assertTrue(lines.get(4).startsWith("\"Server thread\" #"), name);
			assertTrue(lines.get(6).startsWith("\tat "), name);
			// More than three thread headers, so the dump covers more than the server thread.
			assertTrue(lines.stream().filter(line -> line.startsWith("\"")).count() > 3, name);
		}
	}
	
	@Test
	void hooksActiveWithoutPatchFailures() throws Exception
	{
		assertFalse(game.output().contains("bce failed"), game.output());
		// run returns a List, so contains needs a whole line equal to this text.
		assertTrue(game.run("sampler info", "Hook status", 10).contains("Hook status: net:1 client:0 gameObj:1"));
	}
	
	@Test
	void reportTimesEachTileEntityEntityAndChunk() throws Exception
	{
		// With instrumentation on, every chunk, tile entity and entity has non-negative times.
		for(ReportReader.Timed object : reportedObjects(game))
			assertTrue(object.avgTime() >= 0 && object.maxTime() >= 0, object.toString());
	}
	
	@Test
	void switchOffLeavesWorldUnpatchedAndReportUntimed() throws Exception
	{
		// gameObj:0 shows that the switch left game objects unhooked.
		assertTrue(gameObjectsOff.run("sampler info", "Hook status", 10).contains("Hook status: net:1 client:0 gameObj:0"));
		for(ReportReader.Timed object : reportedObjects(gameObjectsOff))
			assertTrue(object.avgTime() == -1 && object.maxTime() == -1, object.toString());
	}
	
	/**
	 * Every chunk (as an object at y -1 with its times), tile entity and entity of the world section
	 * of the game's report, which holds the furnace and the pig, in the world's entity list.
	 */
	private static List<ReportReader.Timed> reportedObjects(GameConsole game) throws Exception
	{
		// Chunks are added as Timed entries so that one loop checks their times with the rest.
		List<ReportReader.Timed> objects = new ArrayList<>();
		for(ReportReader.World world : new ReportReader(game.gameDir.resolve("sampler-report.srp")).worlds)
		{
			for(ReportReader.Chunk chunk : world.chunks())
			{
				objects.add(new ReportReader.Timed(chunk.x(), -1, chunk.z(), 0, true, chunk.avgTime(), chunk.maxTime()));
				objects.addAll(chunk.tileEntities());
				objects.addAll(chunk.entities());
			}
			// Objects the report lists outside any chunk are checked too.
			objects.addAll(world.looseTileEntities());
			objects.addAll(world.looseEntities());
		}
		// Requiring the furnace and the pig means an empty report cannot pass the time checks
		// vacuously.
		assertTrue(objects.stream().anyMatch(o -> o.x() == 3 && o.y() == 64 && o.z() == 3), "the furnace");
		assertTrue(objects.stream().anyMatch(o -> o.x() == 2 && o.y() == 64 && o.z() == 2 && o.exists()), "the pig");
		return objects;
	}
	
}
