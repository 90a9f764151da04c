package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The self-test command `samplertest` at the server console, which exists only when the game is
 * started with -DINDEV: it runs every server subcommand with each of its tab completions and checks
 * the hooks that the three `base edits` switches, on by default, turn on.
 */
class SelfTestTest
{
	
	@Test
	void selfTestPassesWithEveryHookOn(@TempDir Path dir) throws Exception
	{
		try(GameConsole game = new GameConsole(dir, List.of("-DINDEV")))
		{
			game.await("Done", 60);
			game.type("samplertest");
			// The pattern ends the wait on either outcome, so a failure gives a mismatch carrying
			// the whole console output rather than a timeout.
			assertEquals("Test successful, no errors.", game.await("^Test (successful|failed)", 60), game.output());
		}
	}
	
	@Test
	void noSelfTestWithoutIndev(@TempDir Path dir) throws Exception
	{
		try(GameConsole game = new GameConsole(dir))
		{
			game.await("Done", 60);
			// Without -DINDEV the command is not registered, so the host's refusal is the first
			// line.
			assertEquals("Unknown command", game.run("samplertest", "Unknown command", 10).get(0));
		}
	}
	
}
