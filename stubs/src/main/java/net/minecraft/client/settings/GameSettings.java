// Stand-in for the host (Minecraft 1.12.2 / Forge): the client's options, kept in options.txt as key:value lines. Not part of the mod.
package net.minecraft.client.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import net.minecraft.client.Minecraft;

public class GameSettings
{
	private File field_74354_ai;
	protected Minecraft field_74317_L;
	/** language */
	public String field_74363_ab = "en_us";
	/** renderDistanceChunks */
	public int field_151451_c = 12;
	/** limitFramerate (the stand-in draws nothing, so it defaults low) */
	public int field_74350_i = 30;
	/** fovSetting */
	public float field_74334_X = 70.0F;
	/** showDebugInfo */
	public boolean field_74330_P;
	/** pauseOnLostFocus */
	public boolean field_82881_y = true;

	public GameSettings(Minecraft minecraft, File optionsFileDir)
	{
		this.field_74317_L = minecraft;
		this.field_74354_ai = new File(optionsFileDir, "options.txt");
		this.func_74300_a();
	}

	/** loadOptions */
	public void func_74300_a()
	{
		if (!this.field_74354_ai.exists())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(this.field_74354_ai)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				int colon = line.indexOf(':');
				if (colon == -1)
					continue;
				String key = line.substring(0, colon);
				String value = line.substring(colon + 1);
				try
				{
					switch (key)
					{
						case "lang": this.field_74363_ab = value; break;
						case "renderDistance": this.field_151451_c = Integer.parseInt(value); break;
						case "maxFps": this.field_74350_i = Integer.parseInt(value); break;
						// Reads and stores fov as plain degrees; Minecraft stores it scaled as
						// (fov - 70) / 40, so a real options.txt line fov:0.0 gives 0 degrees here
						// rather than 70.
						case "fov": this.field_74334_X = Float.parseFloat(value); break;
						case "pauseOnLostFocus": this.field_82881_y = Boolean.parseBoolean(value); break;
						default: break;
					}
				}
				catch (NumberFormatException e)
				{
					System.err.println("Skipping bad option: " + line);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** saveOptions */
	public void func_74303_b()
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(this.field_74354_ai)))
		{
			out.println("version:1343");
			out.println("lang:" + this.field_74363_ab);
			out.println("renderDistance:" + this.field_151451_c);
			out.println("maxFps:" + this.field_74350_i);
			out.println("fov:" + this.field_74334_X);
			out.println("pauseOnLostFocus:" + this.field_82881_y);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
