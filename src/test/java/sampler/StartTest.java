/*
 * Starts one dedicated server in a temporary folder for the class and checks its startup log, the
 * config file it writes, and the answers of the help and plugin subcommands. One test starts its
 * own servers in a second folder to see how an existing config is merged and when it is left
 * unwritten. Expected texts come from the test resources, so the assertions follow the default
 * config and the service file.
 */
package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start (coremod, config file, the mod container's events), help and plugin, at the console
 * of the stand-in dedicated server.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StartTest
{
	
	@TempDir
	static Path dir;
	private GameConsole game;
	
	@BeforeAll
	void start() throws IOException
	{
		game = new GameConsole(dir);
		game.await("MinecraftServer\\]: Done$", 60);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	/**
	 * The name is resolved from the classpath root and read as UTF-8.
	 */
	private static String resource(String name) throws IOException
	{
		try(InputStream in = StartTest.class.getResourceAsStream("/" + name))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
	
	@Test
	void firstStartLoadsCoremodAndWritesConfig() throws IOException
	{
		String log = game.output();
		assertTrue(log.contains("[FML]: Loading coremod sampler.core.lw.Tweaker"), log);
		// the base edits are on by default
		assertTrue(log.contains("[LaunchWrapper]: Registered transformer sampler.core.Transformer"), log);
		// A first start writes the default config exactly.
		assertEquals(resource("sampler/config.ini"), Files.readString(dir.resolve("config/sampler.ini")));
	}
	
	@Test
	void laterStartsKeepUserValuesAndMergeNewKeys(@TempDir Path dir2) throws Exception
	{
		String defaults = resource("sampler/config.ini");
		String changed = defaults.replace("registerTpsCommand = false", "registerTpsCommand = true")
			.replace("enableGameObjectInstrumentation = true", "enableGameObjectInstrumentation = false");
		// a file from an older version: without enableRcon
		Path file = dir2.resolve("config/sampler.ini");
		Files.createDirectories(file.getParent());
		// Drops the enableRcon key with its comment line, so the server has to add it back.
		Files.writeString(file, changed.replaceAll("# Accept console[^\n]*\nenableRcon = false\n", ""));
		try(GameConsole game2 = new GameConsole(dir2))
		{
			game2.await("MinecraftServer\\]: Done$", 60);
			assertTrue(game2.output().contains("Registered transformer sampler.core.Transformer"), game2.output());
			// registerTpsCommand: registered when the server has started
			game2.run("tps", "^average tps: ", 10);
			// the Transformer left the world's tick alone
			game2.run("sampler info", "^Hook status: net:1 client:0 gameObj:0$", 10);
			game2.type("stop");
			// Stops the server normally and requires exit code 0 before the file is read.
			assertEquals(0, game2.exitCode(30));
		}
		// The changed values survive and the dropped key returns, so the file equals changed.
		assertEquals(changed, Files.readString(file));
		
		// the same content again: the file is left untouched
		FileTime old = FileTime.fromMillis(1000000000000L);
		// A fixed time that any rewrite of the file would replace.
		Files.setLastModifiedTime(file, old);
		try(GameConsole game3 = new GameConsole(dir2))
		{
			game3.await("MinecraftServer\\]: Done$", 60);
		}
		assertEquals(old, Files.getLastModifiedTime(file));
	}
	
	@Test
	void helpListsTheSubcommands() throws IOException
	{
		List<String> lines = game.run("sampler help", "^Use /sampler help <subcommand> for details on one\\.$", 10);
		assertTrue(lines.containsAll(List.of("Sampler subcommands:", "help - lists the subcommands or explains one",
			"tps - shows the server's tick rate", "plugin - lists the registered sampler plugins")), lines.toString());
	}
	
	@Test
	void helpExplainsOneSubcommand() throws IOException
	{
		List<String> lines = game.run("sampler help tps", "^Anyone may use it unless restrictTickRateInfo is set in the config\\.$", 10);
		assertTrue(lines.containsAll(List.of("tps - shows the server's tick rate", "Usage: /sampler tps",
			"Shows the average ticks per second with a lag rating, and the total and")), lines.toString());
	}
	
	@Test
	void helpOfAnUnknownNameGivesTheUsage() throws IOException
	{
		game.run("sampler help nosuch", "^Usage: /sampler help \\[<command>\\]$", 10);
	}
	
	@Test
	void pluginListsTheServicePlugins() throws IOException
	{
		// Service names without comment lines and blank lines, sorted to match the order of the
		// listing.
		List<String> plugins = resource("META-INF/services/sampler.api.SamplerPlugin").lines().map(String::trim)
			.filter(line -> !line.isEmpty() && !line.startsWith("#")).sorted().toList();
		// The answer must end with the alphabetically last plugin, indented by two spaces.
		List<String> lines = game.run("sampler plugin", "^  " + plugins.get(plugins.size() - 1) + "$", 10);
		assertTrue(lines.contains(plugins.size() + " plugins:"), lines.toString());
		for(String plugin : plugins)
			assertTrue(lines.contains("  " + plugin), lines.toString());
	}
	
}
