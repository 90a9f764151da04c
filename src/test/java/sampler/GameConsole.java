package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The stand-in game started as the README starts it, in its own process, driven through its
 * console as a user types at it.
 */
final class GameConsole implements AutoCloseable
{
	
	final Path gameDir;
	private final Process process;
	private final Writer input;
	private final List<String> lines = new ArrayList<>();
	/**
	 * Index in lines from which await searches; set by each type.
	 */
	private int mark;
	
	GameConsole(Path gameDir, List<String> jvmArgs, String... launchArgs) throws IOException
	{
		this.gameDir = gameDir;
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(jvmArgs);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("net.minecraft.launchwrapper.Launch");
		command.add("--gameDir");
		command.add(gameDir.toString());
		for(String arg : launchArgs)
			command.add(arg);
		// as the README starts it: in the game folder, the dedicated server's working directory
		process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
		input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try(BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
			{
				String line;
				while((line = out.readLine()) != null)
					synchronized(lines)
					{
						lines.add(line);
						lines.notifyAll();
					}
			}
			catch(IOException e)
			{
			}
		});
		// A daemon thread, so a reader blocked on the game's output never keeps the test JVM
		// alive.
		reader.setDaemon(true);
		reader.start();
	}
	
	GameConsole(Path gameDir, String... launchArgs) throws IOException
	{
		this(gameDir, List.of(), launchArgs);
	}
	
	/** Types a line at the console; later awaits see only what follows it. */
	void type(String line) throws IOException
	{
		synchronized(lines)
		{
			// The mark is taken before the line is sent, so no output of the command can come
			// before it.
			mark = lines.size();
		}
		input.write(line + "\n");
		input.flush();
	}
	
	/** The first line since the last typed one that matches, waiting up to the given seconds. */
	String await(String regex, int seconds)
	{
		Pattern pattern = Pattern.compile(regex);
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		synchronized(lines)
		{
			for(int i = mark; ; i++)
			{
				while(i >= lines.size())
				{
					long left = end - System.nanoTime();
					// Fails at once when the game has exited with every line read, instead of
					// waiting out the timeout.
					if(left <= 0 || !process.isAlive() && i >= lines.size())
						throw new AssertionError("no line matching " + regex + " in:\n" + String.join("\n", lines));
					try
					{
						// At least 1 ms, since less than a millisecond rounds to 0 and wait(0)
						// waits with no limit.
						lines.wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(left)));
					}
					catch(InterruptedException e)
					{
						throw new AssertionError(e);
					}
				}
				if(pattern.matcher(lines.get(i)).find())
					return lines.get(i);
			}
		}
	}
	
	/** Types a command and returns the lines it printed once the given pattern has shown. */
	List<String> run(String command, String lastLine, int seconds) throws IOException
	{
		type(command);
		await(lastLine, seconds);
		synchronized(lines)
		{
			// A copy, because the reader thread keeps adding to lines.
			return new ArrayList<>(lines.subList(mark, lines.size()));
		}
	}
	
	String output()
	{
		synchronized(lines)
		{
			return String.join("\n", lines);
		}
	}
	
	int exitCode(int seconds) throws InterruptedException
	{
		if(!process.waitFor(seconds, TimeUnit.SECONDS))
			throw new AssertionError("still running:\n" + output());
		return process.exitValue();
	}
	
	@Override
	public void close() throws Exception
	{
		if(process.isAlive())
		{
			try
			{
				// Asks the game to stop cleanly; if it is still running 30 s later, its process is
				// killed.
				type("stop");
			}
			catch(IOException e)
			{
			}
			if(!process.waitFor(30, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
		}
	}
	
}
