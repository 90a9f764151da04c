/*
 * Exercises the command socket through a TCP client against a game whose config enables rcon.
 * startWithRcon copies the bundled default config with enableRcon set and waits for the server's
 * Done line. Client sends a line and reads answers until an expected prefix. The ordered tests
 * share one game. Test 7 stops it, and test 8 then starts a second game without rcon to show that
 * nothing accepts connections on the port.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command socket on 127.0.0.1:46819 (enableRcon), through a real TCP client. The last two
 * tests stop the server and start one without rcon.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RconTest
{
	
	@TempDir
	static Path dir;
	private GameConsole game;
	
	@BeforeAll
	void start() throws IOException
	{
		// The game stays up until test 7 stops it.
		game = startWithRcon(dir, true);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	private static GameConsole startWithRcon(Path gameDir, boolean enableRcon) throws IOException
	{
		String defaults;
		// Loads the bundled default config from the classpath.
		try(InputStream in = RconTest.class.getResourceAsStream("/sampler/config.ini"))
		{
			defaults = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Files.createDirectories(gameDir.resolve("config"));
		// Only an exact "enableRcon = false" is replaced; any other spelling leaves the default
		// text unchanged.
		Files.writeString(gameDir.resolve("config/sampler.ini"), defaults.replace("enableRcon = false", "enableRcon = " + enableRcon));
		GameConsole game = new GameConsole(gameDir);
		// Done$ anchors at line end; the other tests need the socket listening.
		game.await("MinecraftServer\\]: Done$", 60);
		return game;
	}
	
	/** A TCP client of the command socket. */
	private static final class Client implements AutoCloseable
	{
		/**
		 * Connects in the field initializer, so new Client() itself throws ConnectException when
		 * nothing listens, which tests 7 and 8 rely on.
		 */
		final Socket socket = new Socket("127.0.0.1", 46819);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		final PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		
		Client() throws IOException
		{
			// A read that waits 10 seconds throws instead of hanging the test.
			socket.setSoTimeout(10000);
		}
		
		/** Sends a line and returns the lines that came back, up to the first that starts with last. */
		List<String> ask(String line, String last) throws IOException
		{
			// print does not trigger the PrintWriter's autoflush, hence the explicit flush.
			out.print(line + "\n");
			out.flush();
			List<String> lines = new ArrayList<>();
			String answer;
			do
			{
				answer = in.readLine();
				// null means the server closed the socket before the expected line.
				if(answer == null)
					throw new AssertionError("closed after " + lines);
				lines.add(answer);
			}
			while(!answer.startsWith(last));
			return lines;
		}
		
		@Override
		public void close() throws IOException
		{
			socket.close();
		}
	}
	
	@Test
	@Order(1)
	void helpAndUnknownWord() throws IOException
	{
		try(Client client = new Client())
		{
			assertEquals(List.of("Commands: help, exit, quit, sync, async."), client.ask("help", "Commands:"));
			assertEquals(List.of("Unknown command, use help to see all commands."), client.ask("nosuch", "Unknown command"));
		}
	}
	
	@Test
	@Order(2)
	void syncRunsOnTheServerAndAnswersOverTheSocket() throws IOException
	{
		try(Client client = new Client())
		{
			List<String> lines = client.ask("sync sampler info", "Hook status:");
			// The lines before "Hook status:" are the info output, led by the version line.
			assertTrue(lines.get(0).startsWith("Sampler version: 1.84"), lines.toString());
		}
	}
	
	@Test
	@Order(3)
	void asyncRunsAtOnce() throws IOException
	{
		try(Client client = new Client())
		{
			assertEquals(List.of("The sampler has been started."), client.ask("async sampler start", "The sampler"));
			// Stops the sampler again so it is not left running.
			client.ask("async sampler stop", "The sampler");
		}
	}
	
	@Test
	@Order(4)
	void syncWithoutACommandGivesTheUsage() throws IOException
	{
		try(Client client = new Client())
		{
			assertEquals(List.of("Usage: sync <mc cmd> [args...]"), client.ask("sync", "Usage:"));
		}
	}
	
	@Test
	@Order(5)
	void aLongLineIsAnsweredOnce() throws IOException
	{
		try(Client client = new Client())
		{
			// one answer for the whole line, then the next line is served
			assertEquals(List.of("Unknown command, use help to see all commands.", "Commands: help, exit, quit, sync, async."),
				client.ask("x".repeat(5000) + "\nhelp", "Commands:"));
			assertEquals(List.of("Usage: /sampler help [<command>]"), client.ask("sync sampler help " + "y".repeat(5000), "Usage:"));
		}
	}
	
	@Test
	@Order(6)
	void exitClosesTheConnection() throws IOException
	{
		try(Client client = new Client())
		{
			client.out.print("exit\n");
			client.out.flush();
			// After exit the server closes the connection, so readLine sees end of stream.
			assertNull(client.in.readLine());
		}
	}
	
	@Test
	@Order(7)
	void stoppingTheServerClosesTheSocket() throws Exception
	{
		try(Client client = new Client())
		{
			client.ask("help", "Commands:");
			// Stops the game through its console while the client is still connected.
			game.type("stop");
			assertEquals(0, game.exitCode(30));
			// The open client sees end of stream.
			assertNull(client.in.readLine());
		}
		// A fresh connection is refused once the server is gone.
		assertThrows(ConnectException.class, Client::new);
	}
	
	@Test
	@Order(8)
	void withoutEnableRconNothingListens(@TempDir Path dir2) throws Exception
	{
		// A second game in its own folder; try-with-resources stops it.
		try(GameConsole game2 = startWithRcon(dir2, false))
		{
			// Runs after test 7 stopped the first game, so a refusal shows that the second game
			// never listened.
			assertThrows(ConnectException.class, Client::new);
		}
	}
	
}
