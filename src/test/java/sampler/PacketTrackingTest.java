/*
 * Checks packet tracking on a client game with an integrated server, through one GameConsole
 * started with --client. PER_CLASS lets the @BeforeAll be an instance method. The @Order
 * annotations run the tests in sequence on the same game. The first test tracks on the client side
 * with /csampler. The second starts server tracking with a log, and the third reuses that log and
 * the connections counted there. Each test reconnects or types commands so that new packets flow,
 * then parses the printed table with entry.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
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

/**
 * `packets` on the stand-in client with its integrated server and the network hook on: the server's
 * and the client's tracking of a new connection, raw and compressed frames, and the stop.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PacketTrackingTest
{
	
	/**
	 * A fresh temp folder, read back for sampler-packets.log.
	 */
	private Path dir;
	private GameConsole game;
	
	/**
	 * Waits for the player's first join, so later reconnects give tracking a fresh connection.
	 */
	@BeforeAll
	void start() throws Exception
	{
		dir = Files.createTempDirectory("sampler-packets");
		game = new GameConsole(dir, "--client");
		game.await("Player joined the game", 60);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	/** The count and milliseconds of a packet line of the printout. */
	private static double[] entry(List<String> printout, String packet)
	{
		// A line looks like "  I P 2 ChatMessage: 2x, 1.5 ms, 0.75 ms each"; the count and total
		// milliseconds are captured.
		Pattern pattern = Pattern.compile("^  " + Pattern.quote(packet) + ": (\\d+)x, ([\\d.]+) ms, [\\d.]+ ms each$");
		for(String line : printout)
		{
			Matcher matcher = pattern.matcher(line);
			if(matcher.matches())
				return new double[] { Integer.parseInt(matcher.group(1)), Double.parseDouble(matcher.group(2)) };
		}
		// Fails with the printout so a missing packet shows what was printed instead.
		throw new AssertionError("no " + packet + " in:\n" + String.join("\n", printout));
	}
	
	@Test
	@Order(1)
	void clientTracksItsSideWithCsampler() throws Exception
	{
		// Tracking starts only for new connections, hence the reconnect.
		game.run("/csampler packets start", "^Packet tracking started for new connections\\.$", 10);
		game.run("reconnect", "Player joined the game", 20);
		game.run("sampler tps", "^active period: ", 10);
		// Waits for the LoginStart line, which the test treats as the end of the printout.
		List<String> printout = game.run("/csampler packets show", "^  O L 0 LoginStart: ", 10);
		// At least three inbound Chat packets and a nonzero time for chunk data.
		assertTrue(entry(printout, "I P f Chat")[0] >= 3 && entry(printout, "I P 20 ChunkData")[1] > 0, printout.toString());
		assertEquals(1, entry(printout, "O P 2 ChatMessage")[0]);
		assertEquals(1, entry(printout, "O H 0 C00Handshake")[0]);
		game.run("/csampler packets stop", "^Packet tracking stopped\\.$", 10);
	}
	
	@Test
	@Order(2)
	void serverTracksANewConnectionsPacketsWithCountsAndTimes() throws Exception
	{
		// --log writes to sampler-packets.log in the game folder, which the later asserts read.
		game.run("sampler packets start --log --verbose", "^Packet tracking started for new connections, logging to .*sampler-packets\\.log\\.$", 10);
		game.run("reconnect", "Player joined the game", 20);
		// a command past the compression threshold of 256 bytes, deflated on the wire
		game.run("sampler help " + "x".repeat(300), "^Usage: /sampler help", 10);
		// Waits for the EnableCompression line, which the test treats as the end of the printout.
		List<String> printout = game.run("sampler packets show", "^  O L 3 EnableCompression: ", 10);
		assertTrue(printout.stream().anyMatch(line -> line.matches("^Connection \\d+: \\d+ packets, 0 errors, opened [\\d.]+ s ago$")), printout.toString());
		// inbound before outbound; the handshake before compression, the rest behind it
		int handshake = printout.indexOf(printout.stream().filter(line -> line.startsWith("  I H 0 C00Handshake: 1x")).findFirst().orElse(""));
		int chat = printout.indexOf(printout.stream().filter(line -> line.startsWith("  O P f Chat: ")).findFirst().orElse(""));
		// handshake > 0 also requires some line, the connection header, to come before it.
		assertTrue(handshake > 0 && chat > handshake, printout.toString());
		double[] commands = entry(printout, "I P 2 ChatMessage");
		assertTrue(commands[0] == 2 && commands[1] > 0, printout.toString());
		// Nine chunk data packets and at least two compressed inbound frames.
		assertTrue(entry(printout, "O P 20 ChunkData")[0] == 9 && entry(printout, "I P compressed frames")[0] >= 2, printout.toString());
		// (?s) lets .* span lines. The log must hold a compressed frame of 3xx uncompressed bytes
		// immediately followed by the long command's ChatMessage line.
		assertTrue(Files.readString(dir.resolve("sampler-packets.log")).matches("(?s).*\\] I P compressed frames, \\d+ bytes \\(3\\d\\d uncompressed\\)\n.*\\] I P 2 ChatMessage, 3\\d\\d bytes\n.*"));
	}
	
	@Test
	@Order(3)
	void stopEndsTheCountingAndTheLogHoldsALinePerPacket() throws Exception
	{
		// Depends on tracking and the log from test 2.
		game.run("sampler packets stop", "^Packet tracking stopped\\.$", 10);
		List<String> stopped = game.run("sampler packets show", "^  O L 3 EnableCompression: ", 10);
		// Causes activity between the two printouts.
		game.run("sampler tps", "^active period: ", 10);
		List<String> later = game.run("sampler packets show", "^  O L 3 EnableCompression: ", 10);
		// Only the "opened N s" age may differ, so every count must be unchanged.
		assertEquals(stopped.toString().replaceAll("opened [\\d.]+ s", ""), later.toString().replaceAll("opened [\\d.]+ s", ""));
		// the server's tracked connections: each packet counted is a line in the log
		String log = Files.readString(dir.resolve("sampler-packets.log"));
		int counted = 0;
		for(String line : later)
			if(line.startsWith("Connection "))
				counted += Integer.parseInt(line.split(" ")[2]);
		// MULTILINE makes ^ match each log line, so there is one match per logged packet line.
		assertEquals(counted, Pattern.compile("^\\[[\\d:.]+\\]\\[\\d+\\] [IO] [HPSL] [0-9a-f]+ ", Pattern.MULTILINE).matcher(log).results().count());
		assertEquals(entry(later, "I P 2 ChatMessage")[0], Pattern.compile("\\] I P 2 ChatMessage, ").matcher(log).results().count());
	}
	
}
