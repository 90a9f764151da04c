package sampler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The coremod's Transformer on the stand-in's World, WorldServer and NetworkManager as the
 * `base edits` switches of config/sampler.ini decide, seen through `sampler info` and the world
 * section of a `sampler report`. Both games run side by side, as the report takes two minutes.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class InstrumentationTest
{
	
	private GameConsole instrumented;
	private GameConsole gameObjectsOff;
	
	@BeforeAll
	void start() throws Exception
	{
		instrumented = start(true);
		gameObjectsOff = start(false);
		for(GameConsole game : List.of(instrumented, gameObjectsOff))
		{
			game.await("Done", 60);
			game.run("setblock 6 64 5 furnace", "Block placed", 10);
			game.run("summon pig 10 64 10", "Summoned pig", 10);
			game.run("sampler report", "Generating report", 10);
		}
		for(GameConsole game : List.of(instrumented, gameObjectsOff))
			game.await("Report generated at .*sampler-report\\.srp", 180);
	}
	
	private static GameConsole start(boolean gameObjects) throws Exception
	{
		Path dir = Files.createTempDirectory("instrumentation");
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/sampler.ini"), "[base edits]\nenableGameObjectInstrumentation = " + gameObjects + "\nenableNetworkInstrumentation = true\n");
		return new GameConsole(dir);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		instrumented.close();
		gameObjectsOff.close();
	}
	
	@Test
	void hooksActiveWithoutPatchFailures() throws Exception
	{
		assertFalse(instrumented.output().contains("bce failed"), instrumented.output());
		assertTrue(instrumented.run("sampler info", "Hook status", 10).contains("Hook status: net:1 client:0 gameObj:1"));
	}
	
	@Test
	void reportTimesEachTileEntityEntityAndChunk() throws Exception
	{
		for(ReportReader.Timed object : reportedObjects(instrumented))
			assertTrue(object.avgTime() >= 0 && object.maxTime() >= 0, object.toString());
	}
	
	@Test
	void switchOffLeavesWorldUnpatchedAndReportUntimed() throws Exception
	{
		assertTrue(gameObjectsOff.run("sampler info", "Hook status", 10).contains("Hook status: net:1 client:0 gameObj:0"));
		for(ReportReader.Timed object : reportedObjects(gameObjectsOff))
			assertTrue(object.avgTime() == -1 && object.maxTime() == -1, object.toString());
	}
	
	/**
	 * Every chunk (as an object at y -1 with its times), tile entity and entity of the world section
	 * of the game's report, which holds the furnace and the pig.
	 */
	private static List<ReportReader.Timed> reportedObjects(GameConsole game) throws Exception
	{
		List<ReportReader.Timed> objects = new ArrayList<>();
		for(ReportReader.World world : new ReportReader(game.gameDir.resolve("sampler-report.srp")).worlds)
		{
			for(ReportReader.Chunk chunk : world.chunks())
			{
				objects.add(new ReportReader.Timed(chunk.x(), -1, chunk.z(), 0, true, chunk.avgTime(), chunk.maxTime()));
				objects.addAll(chunk.tileEntities());
				objects.addAll(chunk.entities());
			}
			objects.addAll(world.looseTileEntities());
			objects.addAll(world.looseEntities());
		}
		assertTrue(objects.stream().anyMatch(o -> o.x() == 6 && o.y() == 64 && o.z() == 5), "the furnace");
		assertTrue(objects.stream().anyMatch(o -> o.x() == 10 && o.y() == 64 && o.z() == 10), "the pig");
		return objects;
	}
	
}
