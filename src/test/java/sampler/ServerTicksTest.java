/*
 * Runs a dedicated server and a client side by side for the whole class, both with the test
 * plugin's tick events on, and checks the tps output, chunk-load messages, the stall watchdog and
 * the plugin API's events against their console output. Setup first records one tps answer. It
 * then holds the server thread with a synchronous heap dump beyond the 200 ms stall time and waits
 * for the plugin's recovery line, so every test sees the aftermath of that one stall. PER_CLASS
 * lets the non-static setup fill the instance fields all tests read.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

/**
 * The server's ticks and hooks, on a dedicated server started with /tps registered, a
 * 200 ms stall time and TickEventsPlugin listening, and a client with default settings whose player
 * is on its integrated server. `sampler heapdump --sync` holds the dedicated server's thread once at
 * the start, for the tps and watchdog jobs.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ServerTicksTest
{
	
	/**
	 * Group 1 captures the total period's maximum and group 2 the active period's, in either
	 * decimal notation.
	 */
	private static final Pattern TPS = Pattern.compile("average tps: [\\d.,]+ \\(\\d+%, [a-z ,]+\\)\n"
		+ "total period: [\\d.,]+ ms \\(avg [\\d.,]+ ms, min [\\d.,]+ ms, max ([\\d.,]+) ms\\)\n"
		+ "active period: [\\d.,]+ ms \\(avg [\\d.,]+ ms, min [\\d.,]+ ms, max ([\\d.,]+) ms\\)");
	
	@TempDir
	static Path gameDir;
	@TempDir
	static Path clientDir;
	private GameConsole game;
	private GameConsole client;
	/**
	 * The tps answer taken before the stall, the baseline for the growth check.
	 */
	private List<String> tpsBefore;
	
	@BeforeAll
	void start() throws Exception
	{
		Files.createDirectories(gameDir.resolve("config"));
		// Also registers tps as a top-level command, which tpsCommandOnlyWhenRegistered uses.
		Files.writeString(gameDir.resolve("config/sampler.ini"), "registerTpsCommand = true\n");
		game = new GameConsole(gameDir, List.of("-Dsampler.stallTime=200", "-Dsampler.test.tickEvents=true"));
		client = new GameConsole(clientDir, List.of("-Dsampler.test.tickEvents=true"), "--client");
		game.await("Done", 60);
		tpsBefore = game.run("sampler tps", "^active period", 10);
		game.run("sampler heapdump --sync", "^Heapdump successfully created", 60);
		// The plugin prints this line once the held server thread runs again.
		game.await("TickEventsPlugin serverWatchdogRecover", 10);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
		client.close();
	}
	
	/** The tick period's and the active time's maximum in ms, from the three lines of a tps command. */
	private static double[] tpsMaxima(List<String> lines)
	{
		Matcher matcher = TPS.matcher(String.join("\n", lines));
		assertTrue(matcher.find(), String.join("\n", lines));
		// Commas become dots so a decimal comma still parses: "212,5" becomes 212.5.
		return new double[] { Double.parseDouble(matcher.group(1).replace(',', '.')), Double.parseDouble(matcher.group(2).replace(',', '.')) };
	}
	
	@Test
	void tpsShowsTickTimesThatGrowWhileTheServerThreadIsHeld() throws Exception
	{
		double[] before = tpsMaxima(tpsBefore);
		double[] after = tpsMaxima(game.run("sampler tps", "^active period", 10));
		// The held thread made one tick last at least the 200 ms stall time, so both maxima reach
		// 200 and exceed the earlier ones.
		assertTrue(after[0] >= 200 && after[0] > before[0], before[0] + " -> " + after[0]);
		assertTrue(after[1] >= 200 && after[1] > before[1], before[1] + " -> " + after[1]);
	}
	
	@Test
	void tpsCommandOnlyWhenRegistered() throws Exception
	{
		tpsMaxima(game.run("tps", "^active period", 10));
		client.await("Player joined the game", 60);
		// The client runs with the default config, so tps isn't registered there and its last
		// answer line is the error.
		List<String> lines = client.run("tps", "^Unknown command|^average tps", 10);
		assertEquals("Unknown command", lines.get(lines.size() - 1));
	}
	
	@Test
	void loadsShowsChunkLoadsWithCauseAndStackUntilHidden() throws Exception
	{
		game.run("sampler loads show", "^Showing World\\+Chunk loads\\.$", 10);
		String shown = String.join("\n", game.run("setblock 1000 64 1000 stone", "^Block placed", 10));
		// Block 1000/1000 lies in chunk 62/62, since 1000 divided by 16 rounds down to 62.
		assertTrue(shown.contains("[sampler]: Chunk load detected, cause: get chunk (bc), dim 0, pos 62/62.\n"
			+ "\tat net.minecraft.world.World.func_175656_a("), shown);
		shown = String.join("\n", game.run("forceload sampler 50 50", "^Forced chunk", 10));
		assertTrue(shown.contains("[sampler]: Chunk load detected, cause: get chunk, dim 0, pos 50/50.\n\tat "), shown);
		game.run("sampler loads hide", "^Hiding World\\+Chunk loads\\.$", 10);
		// Once hidden, loading a fresh chunk prints no message.
		assertFalse(String.join("\n", game.run("setblock 2000 64 2000 stone", "^Block placed", 10)).contains("Chunk load detected"));
	}
	
	@Test
	void watchdogWritesStallReportAndTellsPluginOfStallAndRecovery() throws Exception
	{
		// Everything printed so far, including the stall at setup.
		String held = game.output();
		// the report's thread dump may be taken once the heap dump is over, so it need not show it
		Matcher created = Pattern.compile("Stall report created at (.+)\\.$", Pattern.MULTILINE).matcher(held);
		assertTrue(created.find(), held);
		// The printed path is resolved against the game folder and must lie directly in its
		// stall-reports folder.
		Path report = gameDir.resolve(created.group(1)).normalize();
		assertEquals(gameDir.resolve("stall-reports"), report.getParent());
		String text = Files.readString(report);
		assertTrue(text.startsWith("Stall report from ") && text.contains("\n\"Server thread\" #"), text);
		assertTrue(Pattern.compile("\\[sampler\\]: Execution stall #\\d+ recovered after ").matcher(held).find(), held);
		// The trigger event passes 0, the 200 ms stall time and the report text, of which the
		// plugin prints the first line.
		assertTrue(held.contains("TickEventsPlugin serverWatchdogTrigger: dump 0, 200 ms, Stall report from "), held);
		Matcher recovered = Pattern.compile("TickEventsPlugin serverWatchdogRecover: (\\d+) ms").matcher(held);
		assertTrue(recovered.find() && Long.parseLong(recovered.group(1)) >= 200, held);
	}
	
	@Test
	void pluginGetsEachTickAndTheWorldsCounts() throws Exception
	{
		// The first four subscriptions succeed; subscribing the same consumer again, one of the
		// wrong kind, or one with an unknown name each return false.
		assertTrue(game.output().contains("TickEventsPlugin subscribed: true true true true, again false, wrong kind false, unknown false"));
		game.run("summon pig 8 64 8", "^Summoned pig", 10);
		game.run("setblock 3000 64 3000 furnace", "^Block placed", 10);
		List<String> counts = game.run("sampler counts", "^Total: ", 10);
		String overworld = counts.stream().filter(line -> line.startsWith("overworld (0): ")).findFirst().get();
		String total = counts.stream().filter(line -> line.startsWith("Total: ")).findFirst().get().replace("Total: 3 dimensions, ", "");
		// The summoned pig and the furnace give the overworld its one entity and its one ticking
		// tile entity.
		assertTrue(overworld.matches("overworld \\(0\\): \\d+ chunks, 1 tes, 1 ticking tes, 1 entities"), overworld);
		Matcher ticks = Pattern.compile("TickEventsPlugin (\\d+) activeTickTime, (\\d+) totalTickTime, (\\d+) ns").matcher(game.await("TickEventsPlugin \\d+ activeTickTime", 10));
		assertTrue(ticks.find());
		// The plugin prints after 20 total-tick events, so both counts are 20. At about 50 ms per
		// tick the sum is near 1 s, checked loosely between 0.2 and 10 s.
		assertEquals("20 20", ticks.group(1) + " " + ticks.group(2));
		long nanos = Long.parseLong(ticks.group(3));
		assertTrue(nanos > 200_000_000L && nanos < 10_000_000_000L, "20 tick periods of about 50 ms: " + nanos + " ns");
		// The plugin's server-wide line must equal the Total line of sampler counts after its
		// prefix is removed, plus the player count.
		assertEquals("TickEventsPlugin stats: " + total + ", 0 players", game.await("TickEventsPlugin stats: ", 10));
		assertEquals("TickEventsPlugin " + overworld + ", 0 players", game.await("TickEventsPlugin overworld", 10));
		// On the client the one player is also the one entity.
		client.await("TickEventsPlugin stats: \\d+ chunks, 0 tes, 0 ticking tes, 1 entities, 1 players", 60);
	}
	
}
