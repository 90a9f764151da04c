/*
 * Runs one dedicated server for the whole class and drives the sampler through its console
 * commands, checking both the answers and the files the commands export. The server and its
 * sampler state are shared by every test. After each test the sampler is stopped, but settings a
 * test changes stay for later ones unless it sets them back. The helpers wrap common sequences:
 * sample runs the sampler briefly, export reads back the count the command reports, and snapshot
 * collects the listed threads. The read helpers parse an exported .nps file into its thread lines
 * and method signatures, so a file's contents can be compared with what the console printed.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.Inflater;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sampler's jobs typed at the stand-in server's console: start, stop, export and the .nps file
 * it writes, clear, sampleinterval, includelinenumbers, snapshot, the ticktime trigger, and
 * sampling from startup.
 */
class SamplingTest
{
	
	/**
	 * Static, so one folder serves as the game folder for all tests, and the exports without a
	 * folder of their own land here.
	 */
	@TempDir
	static Path dir;
	static GameConsole game;
	
	@BeforeAll
	static void start() throws Exception
	{
		game = new GameConsole(dir);
		// No test may type commands before the server has printed its Done line.
		game.await("Done", 60);
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		game.close();
	}
	
	/** Each job leaves the sampler stopped and no trigger active. */
	@AfterEach
	void stopSampler() throws IOException
	{
		// Both answers are accepted because a test may end with the sampler already stopped.
		game.run("sampler stop", "The sampler (has been stopped|is not running)\\.", 10);
	}
	
	@Test
	void startKeepsDataOnlyWithNoClear() throws Exception
	{
		sample();
		// The samples of one short run, the baseline for the next two exports.
		long before = export(game, "before");
		// With --noClear the earlier samples are kept, so the following export counts both runs
		// and must exceed the baseline.
		sample("sampler start --noClear");
		assertTrue(export(game, "kept") > before);
		// A plain start clears the data first, so this start and the almost immediate stop leave
		// fewer samples than one 300 ms run.
		game.run("sampler start", "The sampler has been started\\.", 10);
		game.run("sampler start", "The sampler is already running\\.", 10);
		game.run("sampler stop", "The sampler has been stopped\\.", 10);
		assertTrue(export(game, "cleared") < before);
	}
	
	@Test
	void stopStopsSampling() throws Exception
	{
		game.run("sampler start", "The sampler has been started\\.", 10);
		game.run("sampler stop", "The sampler has been stopped\\.", 10);
		long samples = export(game, "stopped");
		// If sampling went on after stop, exporting again under the same name after this wait
		// would report a higher count.
		Thread.sleep(300);
		assertEquals(samples, export(game, "stopped"));
		game.run("sampler stop", "The sampler is not running\\.", 10);
	}
	
	@Test
	void exportWritesIntoTheGameFolder() throws Exception
	{
		sample();
		game.type("sampler export");
		String line = game.await("samples have been exported to", 10);
		// Without a name the export goes to sampler-snapshot.nps, and the real path is used so the
		// temporary folder's path matches the one the server prints.
		assertTrue(line.endsWith(" exported to " + dir.toRealPath().resolve("sampler-snapshot.nps") + "."), line);
		export(game, "myprofile");
		assertTrue(read(dir.resolve("myprofile.nps")).stream().anyMatch(thread -> thread.endsWith(" Server thread")));
	}
	
	@Test
	void profileHeaderAndThreads() throws Exception
	{
		sample();
		long samples = export(game, "profile");
		List<String> threads = read(dir.resolve("profile.nps"));
		List<String> listed = snapshot();
		// The snapshot orders threads by count while the file may not, so the lists are compared
		// sorted.
		assertEquals(listed.size(), threads.size());
		assertEquals(listed.stream().sorted().toList(), threads.stream().sorted().toList());
		// The server thread's count must equal the total that the export reported.
		assertTrue(threads.contains(samples + " Server thread"), threads.toString());
	}
	
	@Test
	void clearEmptiesTheNextExport() throws Exception
	{
		sample();
		assertTrue(export(game, "full") > 0);
		game.run("sampler clear", "The sampler data has been cleared\\.", 10);
		// After clear, the export reports 0 samples and the file holds no thread at all.
		assertEquals(0, export(game, "empty"));
		assertEquals(List.of(), read(dir.resolve("empty.nps")));
	}
	
	@Test
	void sampleInterval() throws Exception
	{
		// The dot matches the unit's first character, whatever character it is printed as.
		game.run("sampler sampleinterval", "The sampling interval is 10000 .s\\.", 10);
		game.run("sampler sampleinterval 20000", "The sampling interval has been set to 20000 .s\\.", 10);
		game.run("sampler start", "The sampler has been started\\.", 10);
		// The interval can't be changed while the sampler runs.
		game.run("sampler sampleinterval 30000", "The sampler is busy\\.", 10);
		game.run("sampler stop", "The sampler has been stopped\\.", 10);
		// 50 is refused, and the following query shows that 20000 was kept.
		game.run("sampler sampleinterval 50", "The specified sampling period 50 is too low", 10);
		game.run("sampler sampleinterval", "The sampling interval is 20000 .s\\.", 10);
		// Sets the interval back to the value the first query showed, for the tests that follow on
		// the same server.
		game.run("sampler sampleinterval 10000", "has been set to 10000", 10);
	}
	
	@Test
	void includeLineNumbers() throws Exception
	{
		game.run("sampler includelinenumbers yes", "Line numbers are included\\.", 10);
		sample();
		export(game, "lines");
		game.run("sampler includelinenumbers no", "Line numbers are excluded\\.", 10);
		sample();
		export(game, "nolines");
		// With line numbers every signature ends in a colon and a number, which may be negative;
		// without them none does.
		assertTrue(signatures(dir.resolve("lines.nps")).allMatch(signature -> signature.matches(".*:-?\\d+")));
		assertTrue(signatures(dir.resolve("nolines.nps")).noneMatch(signature -> signature.matches(".*:-?\\d+")));
	}
	
	@Test
	void snapshotListsThreadsMostFirstAndKeepsSampling() throws Exception
	{
		game.run("sampler start", "The sampler has been started\\.", 10);
		// The sampler keeps running here, so the snapshot is taken from live data.
		Thread.sleep(300);
		List<String> threads = snapshot();
		assertTrue(threads.stream().anyMatch(thread -> thread.endsWith(" Server thread")), threads.toString());
		// The first field of each "count name" line is the count. Comparing with the sorted copy
		// read backwards checks the list is in descending order, ties allowed: for example 9, 4, 4
		// against the sorted 4, 4, 9.
		long[] counts = threads.stream().mapToLong(thread -> Long.parseLong(thread.split(" ")[0])).toArray();
		long[] sorted = counts.clone();
		Arrays.sort(sorted);
		for(int i = 0; i < counts.length; i++)
			assertEquals(sorted[counts.length - 1 - i], counts[i]);
		// The snapshot must not have stopped the sampler.
		game.run("sampler start", "The sampler is already running\\.", 10);
	}
	
	@Test
	void ticktimeTrigger() throws Exception
	{
		// The real path, so it matches the folder the server names in its answer.
		Path spikes = Files.createDirectory(dir.resolve("spikes")).toRealPath();
		// Without a spike length the trigger only prints its usage.
		game.run("sampler trigger ticktime", "Usage: /sampler trigger", 10);
		game.run("sampler trigger ticktime 50 --output=spikes", "The ticktime trigger has been activated with 50 ms spike length\\.", 10);
		// The synchronous heap dump holds the server thread long enough to exceed the 50 ms spike
		// length.
		game.run("sampler heapdump --sync", "Heapdump successfully created", 60);
		String line = game.await("lag spike samples exported to " + Pattern.quote(spikes.toString()), 10);
		// For a line ending "spike-812-3.nps.", group 1 is spike-812-3.nps and group 2 is 812,
		// which is checked against the 50 ms length.
		Matcher file = Pattern.compile("(spike-(\\d+)-\\d+\\.nps)\\.$").matcher(line);
		assertTrue(file.find() && Integer.parseInt(file.group(2)) >= 50, line);
		// Reading checks the file's format; its threads are not needed.
		read(spikes.resolve(file.group(1)));
		// Stopping the sampler also deactivates the trigger, and says so among the lines of its
		// answer.
		List<String> lines = game.run("sampler stop", "The sampler has been stopped\\.", 10);
		assertTrue(lines.contains("The trigger has been deactivated."), lines.toString());
		// No spike file may be written after the stop.
		int written = spikes.toFile().list().length;
		Thread.sleep(300);
		assertEquals(written, spikes.toFile().list().length);
	}
	
	@Test
	void startupSampling() throws Exception
	{
		// The new game folder is startup, with config created inside it so the ini exists before
		// the server starts.
		Path startup = Files.createDirectories(dir.resolve("startup/config")).getParent();
		Files.writeString(startup.resolve("config/sampler.ini"), "sampleStartup = true\n");
		try(GameConsole started = new GameConsole(startup))
		{
			started.await("Done", 60);
			// The answer is "has been stopped" rather than "is not running" only because sampling
			// began at startup.
			started.run("sampler stop", "The sampler has been stopped\\.", 10);
			assertTrue(export(started, "startup") > 0);
			// The export includes the main thread, sampled while the server was starting.
			assertTrue(read(startup.resolve("startup.nps")).stream().anyMatch(thread -> thread.endsWith(" main")));
		}
	}
	
	/** Starts the sampler, lets it sample for a moment and stops it. */
	static void sample(String... start) throws Exception
	{
		// An optional argument replaces the plain start command, as in the --noClear test.
		game.run(start.length == 0 ? "sampler start" : start[0], "The sampler has been started\\.", 10);
		Thread.sleep(300);
		game.run("sampler stop", "The sampler has been stopped\\.", 10);
	}
	
	/** Exports under the given name and returns the sample count the command reports. */
	static long export(GameConsole console, String name) throws IOException
	{
		console.type("sampler export " + name);
		// Either answer ends the wait, so a failed export shows its line in the assertion message
		// instead of only timing out.
		String line = console.await("samples have been exported to|export failed", 10);
		Matcher count = Pattern.compile("^(\\d+) samples have been exported to (.+)\\.$").matcher(line);
		assertTrue(count.matches(), line);
		// The printed path must be the game folder's real path with the name plus .nps.
		assertEquals(console.gameDir.toRealPath().resolve(name + ".nps").toString(), count.group(2));
		return Long.parseLong(count.group(1));
	}
	
	/** The threads of a snapshot as it lists them, "count name" each. */
	static List<String> snapshot() throws IOException
	{
		game.type("sampler snapshot");
		// The head gives the thread count: for "3 threads, 120 samples:" the 3 lines after it are
		// the list.
		String head = game.await("^\\d+ threads, \\d+ samples:$", 10);
		// commands run in order, so the whole list has been printed once the next one answers
		game.run("sampler sampleinterval", "The sampling interval is", 10);
		List<String> lines = Arrays.asList(game.output().split("\n"));
		// The last occurrence of the head is taken because an earlier snapshot may have printed
		// the same line; the entries are trimmed of surrounding spaces.
		int from = lines.lastIndexOf(head) + 1;
		int count = Integer.parseInt(head.split(" ")[0]);
		return lines.subList(from, from + count).stream().map(String::trim).toList();
	}
	
	/**
	 * Reads a .nps file the way core/ProfileWriter writes it, checking its header, and returns its
	 * threads as "samples name"; the method signatures go to the given list.
	 */
	static List<String> read(Path file, List<String> signatures) throws Exception
	{
		try(DataInputStream in = new DataInputStream(Files.newInputStream(file)))
		{
			// The header has 10 ASCII bytes, two bytes and an int that must each be 1, then the
			// compressed and the uncompressed size.
			byte[] magic = new byte[10];
			in.readFully(magic);
			assertEquals("nBpRoFiLeR", new String(magic, StandardCharsets.US_ASCII));
			assertEquals(1, in.readByte());
			assertEquals(1, in.readByte());
			assertEquals(1, in.readInt());
			byte[] compressed = new byte[in.readInt()];
			byte[] data = new byte[in.readInt()];
			in.readFully(compressed);
			// A 0 int must follow the compressed body, and the file must end right after it.
			assertEquals(0, in.readInt());
			assertEquals(-1, in.read());
			Inflater inflater = new Inflater();
			inflater.setInput(compressed);
			// The body must inflate to exactly the size the header gave, with the compressed input
			// used up.
			assertEquals(data.length, inflater.inflate(data));
			assertTrue(inflater.finished());
			DataInputStream body = new DataInputStream(new ByteArrayInputStream(data));
			assertEquals(1, body.readInt());
			// Two longs and a byte, not checked here.
			body.skipBytes(8 + 8 + 1);
			for(int i = body.readInt(); i > 0; i--)
			{
				// Each method entry is two strings joined with a dot for the signature, then a
				// third string that must be empty.
				signatures.add(body.readUTF() + "." + body.readUTF());
				assertEquals("", body.readUTF());
			}
			List<String> threads = new ArrayList<>();
			for(int i = body.readInt(); i > 0; i--)
			{
				// Each thread entry holds an int, the name, a false flag and a length-prefixed
				// block that is skipped. Then come the int 18 and eight longs, the sample count,
				// and a true flag.
				body.readInt();
				String name = body.readUTF();
				assertFalse(body.readBoolean());
				body.skipBytes(body.readInt());
				assertEquals(18, body.readInt());
				body.skipBytes(8 * 8);
				threads.add(body.readLong() + " " + name);
				assertTrue(body.readBoolean());
			}
			// Nothing may follow the last thread.
			assertEquals(0, body.available());
			return threads;
		}
	}
	
	static List<String> read(Path file) throws Exception
	{
		return read(file, new ArrayList<>());
	}
	
	static Stream<String> signatures(Path file) throws Exception
	{
		List<String> signatures = new ArrayList<>();
		read(file, signatures);
		// allMatch is true for an empty stream, so an empty list is rejected first.
		assertFalse(signatures.isEmpty());
		return signatures.stream();
	}
	
}
