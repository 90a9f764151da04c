/*
 * Detects the machine's processors as ProcessorInfo records. detect parses /proc/cpuinfo when it
 * is readable. If that gives null, detect loads the oshi.SystemInfo class and only then calls
 * OshiCpuDetector, whose failures also give null. null is returned when neither source yields
 * anything, and parseIntAuto is shared with OshiCpuDetector.
 */
package sampler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class CpuInfo
{

	public static ProcessorInfo[] detect()
	{
		ProcessorInfo[] result = null;
		File file = new File("/proc/cpuinfo");
		if (file.canRead())
		{
			result = parseCpuInfo(file);
		}

		if (result == null)
		{
			try
			{
				// Resolving the class first keeps the OSHI path from running when the library is
				// absent; ClassNotFoundException leaves result null.
				Class.forName("oshi.SystemInfo");
				result = detectWithOshi();
			}
			catch (ClassNotFoundException e)
			{
			}
		}

		return result;
	}

	// Reads blank-line separated processor blocks and merges blocks that share a physical id
	private static ProcessorInfo[] parseCpuInfo(final File file)
	{
		// processors keeps one entry per physical id, while blockCount counts every block read,
		// which later supplies the thread count when no siblings line was seen.
		List<ProcessorInfo> processors = new ArrayList<>();
		int blockCount = 0;

		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			while (true)
			{
				boolean found = false;
				int physicalId = -1;
				String vendor = null;
				int family = -1;
				int model = -1;
				int stepping = -1;
				long microcode = -1L;
				String modelName = null;
				long frequency = -1L;
				long cacheSize = -1L;
				int cores = -1;
				int siblings = -1;

				String line;
				// A block ends at a blank or whitespace-only line or at end of file; lines without
				// a colon are skipped.
				while ((line = reader.readLine()) != null && !(line = line.trim()).isEmpty())
				{
					int colon;
					if ((colon = line.indexOf(':')) == -1)
					{
						continue;
					}

					String key = line.substring(0, colon).trim();
					String value = line.substring(colon + 1).trim();

					try
					{
						boolean recognized = true;
						byte fieldIndex = -1;
						switch (key)
						{
							case "vendor_id" ->
							{
								fieldIndex = 0;
							}
							case "cpu family" ->
							{
								fieldIndex = 1;
							}
							case "model" ->
							{
								fieldIndex = 2;
							}
							case "model name" ->
							{
								fieldIndex = 3;
							}
							case "stepping" ->
							{
								fieldIndex = 4;
							}
							case "microcode" ->
							{
								fieldIndex = 5;
							}
							case "cpu MHz" ->
							{
								fieldIndex = 6;
							}
							case "cache size" ->
							{
								fieldIndex = 7;
							}
							case "physical id" ->
							{
								fieldIndex = 8;
							}
							case "siblings" ->
							{
								fieldIndex = 9;
							}
							case "cpu cores" ->
							{
								fieldIndex = 10;
							}
							case "CPU implementer" ->
							{
								fieldIndex = 11;
							}
							case "CPU architecture" ->
							{
								fieldIndex = 12;
							}
							case "CPU variant" ->
							{
								fieldIndex = 13;
							}
							case "CPU part" ->
							{
								fieldIndex = 14;
							}
							case "CPU revision" ->
							{
								fieldIndex = 15;
							}
							default ->
							{
							}
						}

						switch (fieldIndex)
						{
							case 0 ->
							{
								vendor = value;
							}
							case 1 ->
							{
								family = parseIntAuto(value);
							}
							case 2 ->
							{
								model = parseIntAuto(value);
							}
							case 3 ->
							{
								modelName = value;
							}
							case 4 ->
							{
								if (!value.equals("unknown"))
								{
									stepping = parseIntAuto(value);
								}
							}
							case 5 ->
							{
								if (!value.equals("unknown"))
								{
									microcode = parseLongAuto(value);
								}
							}
							case 6 ->
							{
								// MHz is fractional, so "2400.000" becomes 2400000000 Hz.
								frequency = (long)(Double.parseDouble(value) * 1000000.0D);
							}
							case 7 ->
							{
								if (value.endsWith(" KB"))
								{
									// Only "KB" values are used: "512 KB" becomes 512 shifted left
									// by 10, which is 524288 bytes; other forms leave -1.
									cacheSize = (long)parseIntAuto(value.substring(0, value.length() - 3)) << 10;
								}
							}
							case 8 ->
							{
								physicalId = parseIntAuto(value);
							}
							case 9 ->
							{
								siblings = parseIntAuto(value);
							}
							case 10 ->
							{
								cores = parseIntAuto(value);
							}
							case 11 ->
							{
								// The CPU implementer, architecture, variant, part and revision
								// keys fill vendor, family, stepping, model and microcode only
								// when the vendor_id-style keys have not already set them.
								if (vendor == null)
								{
									vendor = value;
								}
							}
							case 12 ->
							{
								if (family == -1)
								{
									family = parseIntAuto(value);
								}
							}
							case 13 ->
							{
								if (stepping == -1)
								{
									stepping = parseIntAuto(value);
								}
							}
							case 14 ->
							{
								if (model == -1)
								{
									model = parseIntAuto(value);
								}
							}
							case 15 ->
							{
								if (microcode == -1L)
								{
									microcode = parseLongAuto(value);
								}
							}
							default -> recognized = false;
						}

						found |= recognized;
					}
					catch (NumberFormatException e)
					{
						// A bad number drops only that line: found is not raised by it, and fields
						// already read in the block are kept.
						e.printStackTrace();
					}
				}

				// A block with no recognized key ends parsing; at end of file readLine returns
				// null at once, found stays false, and this is how the loop exits.
				if (!found)
				{
					break;
				}

				++blockCount;
				boolean matched = false;
				ListIterator<ProcessorInfo> iterator = processors.listIterator();

				while (iterator.hasNext())
				{
					ProcessorInfo existing = iterator.next();
					if (existing.physicalId != physicalId)
					{
						continue;
					}

					matched = true;
					// Blocks with the same physical id merge into the first one, keeping the
					// larger frequency and cache size and the first block's other fields, so 1800
					// and 3600 MHz blocks leave 3600000000. Blocks without a physical id all share
					// -1 and merge together.
					if (existing.frequency < frequency || existing.cacheSize < cacheSize)
					{
						iterator.set(new ProcessorInfo(existing.physicalId, existing.vendor, existing.family, existing.model, existing.stepping, existing.microcode, existing.modelName, Math.max(existing.frequency, frequency), Math.max(existing.cacheSize, cacheSize), existing.cores, existing.threads));
					}
					break;
				}

				if (!matched)
				{
					// threads takes the siblings value.
					processors.add(new ProcessorInfo(physicalId, vendor, family, model, stepping, microcode, modelName, frequency, cacheSize, cores, siblings));
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		// No block counted means nothing usable, so detect falls back to OSHI.
		if (blockCount == 0)
		{
			return null;
		}

		// With one package and no siblings line, threads becomes the block count, so four blocks
		// give threads 4.
		if (processors.size() == 1 && processors.get(0).threads == -1)
		{
			ProcessorInfo single = processors.get(0);
			processors.set(0, new ProcessorInfo(single.physicalId, single.vendor, single.family, single.model, single.stepping, single.microcode, single.modelName, single.frequency, single.cacheSize, single.cores, blockCount));
		}

		return processors.toArray(new ProcessorInfo[0]);
	}

	private static ProcessorInfo[] detectWithOshi()
	{
		try
		{
			return OshiCpuDetector.detect();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}

	static int parseIntAuto(String value)
	{
		// A "0x" prefix selects hex, so "0x1a" gives 26; a NumberFormatException reaches the
		// caller.
		return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
	}

	private static long parseLongAuto(String value)
	{
		return value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
	}

}
