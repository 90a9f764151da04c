/*
 * Builds ProcessorInfo entries from OSHI's hardware layer. Each Processor is read field by field,
 * with every getter in its own try so one failure keeps the others. Missing family, model or
 * stepping values are then taken from the identifier string. Only vendor, family, model, stepping
 * and name are filled; physical id, microcode, frequency, cache, cores and threads stay -1, except
 * threads for a lone entry. null is returned when the hardware or its processors are missing or no
 * entry yields anything.
 */
package sampler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.Processor;

final class OshiCpuDetector
{

	static ProcessorInfo[] detect()
	{
		HardwareAbstractionLayer hardware = new SystemInfo().getHardware();
		if (hardware == null)
		{
			return null;
		}
		else
		{
			Processor[] processors = hardware.getProcessors();
			if (processors == null || processors.length == 0)
			{
				return null;
			}
			else
			{
				List<ProcessorInfo> result = new ArrayList<>(processors.length);
				for (Processor processor : processors)
				{
					boolean found = false;
					String vendor = null;
					int family = -1;
					int model = -1;
					int stepping = -1;
					String name = null;

					// Each getter may fail independently; whatever succeeds is kept
					try
					{
						vendor = processor.getVendor();
						found = true;
					}
					catch (Throwable e)
					{
					}

					try
					{
						family = CpuInfo.parseIntAuto(processor.getFamily());
						found = true;
					}
					catch (Throwable e)
					{
					}

					try
					{
						model = CpuInfo.parseIntAuto(processor.getModel());
						found = true;
					}
					catch (Throwable e)
					{
					}

					try
					{
						stepping = CpuInfo.parseIntAuto(processor.getStepping());
						found = true;
					}
					catch (Throwable e)
					{
					}

					try
					{
						name = processor.getName();
						found = true;
					}
					catch (Throwable e)
					{
					}

					// Fall back to the "family X model Y stepping Z" identifier string
					if (family == -1 || model == -1 || stepping == -1)
					{
						String identifier = null;

						try
						{
							identifier = processor.getIdentifier();
						}
						catch (Throwable e)
						{
						}

						if (identifier != null)
						{
							String[] tokens = identifier.toLowerCase(Locale.ENGLISH).split("\\s+");

							// Scanning stops one token early so tokens[position + 1] always
							// exists, and a parsed number is stepped over. For example, "Intel64
							// Family 6 Model 158 Stepping 10" gives family 6, model 158 and
							// stepping 10; matches here overwrite values the getters already set.
							for (int position = 0; position < tokens.length - 1; ++position)
							{
								switch (tokens[position])
								{
									case "family" ->
									{
										try
										{
											family = CpuInfo.parseIntAuto(tokens[position + 1]);
											++position;
											found = true;
										}
										catch (NumberFormatException e)
										{
										}
									}
									case "model" ->
									{
										try
										{
											model = CpuInfo.parseIntAuto(tokens[position + 1]);
											++position;
											found = true;
										}
										catch (NumberFormatException e)
										{
										}
									}
									case "stepping" ->
									{
										try
										{
											stepping = CpuInfo.parseIntAuto(tokens[position + 1]);
											++position;
											found = true;
										}
										catch (NumberFormatException e)
										{
										}
									}
									default ->
									{
									}
								}
							}
						}
					}

					// A processor from which nothing could be read is dropped.
					if (found)
					{
						result.add(new ProcessorInfo(-1, vendor, family, model, stepping, -1L, name, -1L, -1L, -1, -1));
					}
				}

				if (result.isEmpty())
				{
					return null;
				}
				else
				{
					// For a single entry, threads becomes the length of OSHI's processor array, so
					// an array of 8 gives threads 8.
					if (result.size() == 1 && result.get(0).threads == -1)
					{
						ProcessorInfo single = result.get(0);
						result.set(0, new ProcessorInfo(single.physicalId, single.vendor, single.family, single.model, single.stepping, single.microcode, single.modelName, single.frequency, single.cacheSize, single.cores, processors.length));
					}

					return result.toArray(new ProcessorInfo[0]);
				}
			}
		}
	}
}
