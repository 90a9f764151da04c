/*
 * Runs one game client process with its integrated server through GameConsole and checks its
 * console output and the files it writes. The class shares one instance, one working directory and
 * one console across tests that run in the order their Order values give, so later tests depend on
 * earlier ones. Setup starts a report whose two minutes overlap the next tests, and order 6
 * collects it. Orders 11 and 12 start a second client in their own temporary directory.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stand-in client (`--client`) with its integrated server: /csampler, the handshake over the
 * mod's channel, downloads and the tick rate in the debug overlay. The client report runs from the
 * start, while the jobs that leave the sampler alone are checked.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest
{
	
	/**
	 * Holds the config, the report, the sampler's exports and every download, which later tests
	 * read back.
	 */
	private Path dir;
	private GameConsole game;
	
	/**
	 * The config file is written before GameConsole starts, so the client reads it at launch. The
	 * reconnect after placing the blocks lets the client receive them. The report is started last
	 * so its two minutes run in the background.
	 */
	@BeforeAll
	void start() throws Exception
	{
		dir = Files.createTempDirectory("sampler-client");
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/sampler.ini"), "showDebugTickRate = true\nenableDownloads = true\n");
		game = new GameConsole(dir, "--client");
		game.await("Player joined the game", 60);
		// the player places two tile entities and joins again to receive them
		game.run("setblock 1 64 1 chest", "Block placed", 10);
		game.run("setblock 2 64 1 furnace", "Block placed", 10);
		game.run("reconnect", "Player joined the game", 20);
		game.run("/csampler report", "^Generating report \\(takes 2 minutes\\)\\.\\.\\.$", 10);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	/** Waits for a line anywhere in the output, also one printed before the last typed line. */
	private String printed(String regex, int seconds) throws InterruptedException
	{
		// MULTILINE makes ^ and $ match at each line of the whole accumulated output.
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
		// The sleep sits in the update clause, so the first check runs at once; the long
		// multiplication keeps 180 seconds from overflowing (180_000_000_000 ns).
		for(long end = System.nanoTime() + seconds * 1_000_000_000L; System.nanoTime() < end; Thread.sleep(200))
		{
			// The full output is searched again on each poll, so an earlier match is found; if the
			// marker appears twice, its first occurrence is used.
			Matcher matcher = pattern.matcher(game.output());
			if(matcher.find())
				return matcher.group();
		}
		throw new AssertionError("no line matching " + regex + " in:\n" + game.output());
	}
	
	/** The debug overlay's draw count in the next two prints after the given line. */
	private int[] drawCounts(String after) throws InterruptedException
	{
		// The (?s:...) group lets .*? cross lines and lazily stop at the first two Drawn lines
		// after the marker. The match ends right after the second number, so "Showing...\n[debug]
		// Drawn: 120 x\n[debug] Drawn: 124" splits into parts 1 and 2 giving {120, 124}.
		String[] parts = printed(Pattern.quote(after) + "(?s:.*?\\[debug\\] Drawn: (\\d+).*?\\[debug\\] Drawn: (\\d+))", 30)
			.split("\\[debug\\] Drawn: ");
		return new int[] { Integer.parseInt(parts[1].split(" ")[0]), Integer.parseInt(parts[2].split(" ")[0]) };
	}
	
	@Test
	@Order(1)
	void helpListsTheClientSubcommands() throws Exception
	{
		List<String> lines = game.run("/csampler help", "^Use /csampler help <subcommand> for details on one\\.$", 10);
		assertTrue(lines.containsAll(List.of("tesr - inspects tile entity special renderers",
			"counts - counts chunks, tile entities and entities per dimension", "report - profiles for two minutes and writes a report")), lines.toString());
	}
	
	@Test
	@Order(12)
	void helpNamesTheSubcommandsThatATranslationLeavesOut(@TempDir Path dir2) throws Exception
	{
		// Sets the client language to German, so help shows translated text plus the subcommand
		// names the translation leaves out.
		Files.writeString(dir2.resolve("options.txt"), "lang:de_de\n");
		try(GameConsole game2 = new GameConsole(dir2, "--client"))
		{
			game2.await("Player joined the game", 60);
			List<String> lines = game2.run("/csampler help", "^/csampler help <Unterbefehl> erklaert einen davon\\.$", 10);
			assertTrue(lines.containsAll(List.of("Sampler-Unterbefehle:", "help", "counts")), lines.toString());
			lines = game2.run("/csampler help counts", "^Aufruf: /csampler counts", 10);
			assertTrue(lines.contains("counts"), lines.toString());
		}
	}
	
	@Test
	@Order(2)
	void tesrOutlinesTheTileEntitiesInView() throws Exception
	{
		// The two tesrs match the chest and furnace placed in setup.
		game.run("/csampler tesr info", "^2 tesrs, 2 visible, 2 normal, 0 global\\.$", 10);
		game.run("debug", "^Debug overlay on$", 10);
		game.run("/csampler tesr show", "^Showing TESR outlines \\(red=culling size, blue=block size\\)\\.$", 10);
		int[] shown = drawCounts("Showing TESR outlines");
		// With outlines shown, the draw count must rise from the first frame to the next; with
		// them hidden, it must stay the same.
		assertTrue(shown[1] > shown[0], Arrays.toString(shown));
		game.run("/csampler tesr hide", "^Hiding TESR outlines\\.$", 10);
		int[] hidden = drawCounts("Hiding TESR outlines.");
		assertEquals(hidden[0], hidden[1]);
		game.run("debug", "^Debug overlay off$", 10);
	}
	
	@Test
	@Order(3)
	void countsInfoAndChunkinfoReadTheClientWorld() throws Exception
	{
		game.run("/csampler counts", "^Total: 1 dimensions, 9 chunks, 2 tes, 1 ticking tes, 1 entities$", 10);
		List<String> info = game.run("/csampler info", "^Hook status: ", 10);
		assertTrue(info.containsAll(List.of("OpenGL Vendor: Stand-in", "OpenGL Renderer: Stand-in renderer (no device)",
			"OpenGL Version: 1.1.0 Stand-in")), info.toString());
		List<String> chunk = game.run("/csampler chunkinfo", "^Entities: ", 10);
		assertTrue(chunk.containsAll(List.of("Chunk at 0 / 0 (0 / 0), dim 0:", "Tile entities: 2", "Entities: 1")), chunk.toString());
	}
	
	@Test
	@Order(4)
	void rejoiningRunsTheHandshakeAgain() throws Exception
	{
		// The first debug toggle turns the overlay on and waits for the server's tick rate line;
		// the second turns it off.
		game.run("reconnect", "Player joined the game", 20);
		// the server's state, reset by the new handshake and answered by the server: the tick rate shows
		game.run("debug", "^\\[debug\\] Server TPS: ", 20);
		game.run("debug", "^Debug overlay off$", 10);
		// the permissions granted to the new player
		game.run("/sampler threaddump --download", "^Download finished, output file: threaddump\\.txt\\.$", 20);
	}
	
	@Test
	@Order(5)
	void debugOverlayShowsTheServersTickRate() throws Exception
	{
		game.type("debug");
		String line = game.await("^\\[debug\\] Server TPS: ", 20);
		// The rate is the last word of the line; the upper bound 20.5 leaves room for small
		// overshoot above 20.
		float tps = Float.parseFloat(line.substring(line.lastIndexOf(' ') + 1));
		assertTrue(tps > 10 && tps <= 20.5f, line);
		game.run("debug", "^Debug overlay off$", 10);
	}
	
	@Test
	@Order(6)
	void clientReportCarriesFrameAndWorldTickTimes() throws Exception
	{
		// Allows 180 seconds because the report started in setup runs for two minutes.
		printed("^Report generated at .*sampler-report\\.srp\\.$", 180);
		ReportReader report = new ReportReader(dir.resolve("sampler-report.srp"));
		assertTrue(report.clientSide);
		// the frame ring is full after two minutes, at no more than the options' 30 frames a second
		assertTrue(Arrays.stream(report.frameWallTimes).allMatch(ms -> ms > 0), Arrays.toString(report.frameWallTimes));
		// An average above 32 ms matches a cap of 30 frames a second, where each frame takes about
		// 33.3 ms.
		assertTrue(Arrays.stream(report.frameWallTimes).average().getAsDouble() > 32, Arrays.toString(report.frameWallTimes));
		assertEquals(1, report.worlds.size());
		ReportReader.World world = report.worlds.get(0);
		assertEquals(0, world.dimension());
		// the client world's tick times in µs, recorded by the instrumented runTick
		assertTrue(world.maxTickTime() > 0 && world.maxTickTime() >= world.avgTickTime(), world.toString());
		// and each chunk's, by the instrumented WorldClient.tick
		assertTrue(!world.chunks().isEmpty() && world.chunks().stream().allMatch(chunk -> chunk.maxTime() >= 0), world.toString());
	}
	
	@Test
	@Order(7)
	void frametimeTriggerExportsALongFrame() throws Exception
	{
		game.run("/csampler trigger frametime 50", "^The frametime trigger has been activated with 50 ms spike length\\.$", 10);
		// the trigger starts the sampler at the next frame, which a command queued at once may precede
		Thread.sleep(300);
		// a heap dump on the client thread holds up a frame
		game.run("/csampler heapdump lag --sync", "^Heapdump successfully created", 60);
		// The file path is cut from between " to " and the final period of this line.
		String line = game.await("lag spike samples exported to .*spike-\\d+-\\d+\\.nps\\.$", 20);
		game.run("/csampler stop", "^The sampler has been stopped\\.$", 10);
		assertTrue(Files.size(Path.of(line.substring(line.indexOf(" to ") + 4, line.length() - 1))) > 0, line);
	}
	
	@Test
	@Order(8)
	void loginTriggersExportTheNextLogin() throws Exception
	{
		// Each pass sets a login trigger, reconnects to fire it and stops the sampler, so exactly
		// two login files must exist afterwards.
		for(String command : List.of("/csampler", "/sampler"))
		{
			game.run(command + " trigger login", "^The login trigger has been activated\\.$", 10);
			game.run("reconnect", "login samples exported to .*login-\\d+-\\d+\\.nps\\.$", 20);
			game.run(command + " stop", "^The sampler has been stopped\\.$", 10);
		}
		try(var files = Files.list(dir))
		{
			assertEquals(2, files.filter(file -> file.getFileName().toString().matches("login-\\d+-\\d+\\.nps")).count());
		}
	}
	
	@Test
	@Order(9)
	void downloadsAreWrittenToTheClientsFolder() throws Exception
	{
		// Order 4 already downloaded threaddump.txt into this folder, so this download is expected
		// under the name threaddump_0.txt.
		List<String> lines = game.run("/sampler threaddump --download", "^Download finished, output file: threaddump_0\\.txt\\.$", 20);
		// Removing every non-digit turns "Starting download, 2048 B." into 2048, the size the
		// downloaded file must have.
		long size = Long.parseLong(game.await("^Starting download, \\d+ B\\.$", 10).replaceAll("\\D", ""));
		assertEquals(size, Files.size(dir.resolve("threaddump_0.txt")), lines.toString());
		assertTrue(Files.readString(dir.resolve("threaddump_0.txt")).contains("\"Server thread\""));
		
		lines = game.run("/sampler export --download", "^Download finished, output file: sampler-snapshot.*\\.nps\\.$", 20);
		// the server's copy is removed once sent, the client's stays
		String name = lines.get(lines.size() - 1).replaceAll(".*: (.*)\\.$", "$1");
		size = Long.parseLong(game.await("^Starting download, \\d+ B\\.$", 10).replaceAll("\\D", ""));
		assertEquals(size, Files.size(dir.resolve(name)), lines.toString());
		
		lines = game.run("/sampler heapdump --download", "^Download finished, output file: sampler-heapdump.*\\.hprof\\.$", 60);
		name = lines.get(lines.size() - 1).replaceAll(".*: (.*)\\.$", "$1");
		// The kB figure is compared with the byte size divided by 1000 in integer division, so
		// 123456 bytes gives 123.
		long kB = Long.parseLong(game.await("^Heapdump successfully created at .* \\(\\d+ kB\\)\\.$", 10).replaceAll(".*\\((\\d+) kB\\)\\.$", "$1"));
		assertEquals(kB, Files.size(dir.resolve(name)) / 1000);
		// The first 18 bytes of a heap dump are its ASCII header.
		assertEquals("JAVA PROFILE 1.0.2", new String(Files.readAllBytes(dir.resolve(name)), 0, 18, StandardCharsets.US_ASCII));
	}
	
	@Test
	@Order(10)
	void aFailedDownloadKeepsTheServersFile() throws Exception
	{
		// the player leaves before the dump is written, so its download fails
		game.type("/sampler heapdump kept --download");
		game.run("reconnect", "Player joined the game", 20);
		Path file = dir.resolve("kept.hprof");
		long size = -1;
		int same = 0;
		// Polls every 300 ms until the size has stayed the same for 10 polls in a row, about 3
		// seconds, within 30 seconds.
		for(long end = System.nanoTime() + 30_000_000_000L; same < 10 && System.nanoTime() < end; Thread.sleep(300))
		{
			long now = Files.exists(file) ? Files.size(file) : -1;
			// A missing or empty file, or a changed size, resets the run to zero; a missing file
			// reads as -1.
			same = now > 0 && now == size ? same + 1 : 0;
			size = now;
		}
		assertEquals(10, same, "kept.hprof is gone or still growing");
	}
	
	@Test
	@Order(11)
	void withDownloadsOffEachDownloadIsRefused(@TempDir Path dir2) throws Exception
	{
		try(GameConsole game2 = new GameConsole(dir2, "--client"))
		{
			game2.await("Player joined the game", 60);
			// This second client has no config enabling downloads, so each of the four commands
			// must be refused.
			for(String command : List.of("report", "export", "heapdump", "threaddump"))
				game2.run("/sampler " + command + " --download", "download (feature )?is unavailable", 10);
		}
		try(var files = Files.list(dir2))
		{
			// A refused download must leave no report, snapshot, heap dump or thread dump in the
			// folder.
			assertFalse(files.anyMatch(file -> file.getFileName().toString().matches("sampler-.*|threaddump.*")));
		}
	}
	
}
