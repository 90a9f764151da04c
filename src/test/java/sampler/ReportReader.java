package sampler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a report file (.srp) as ReportWriter lays it out, up to and including the world section;
 * {@link #in} is left at the name table that follows, for readers of the later sections.
 */
final class ReportReader
{
	
	/** A tile entity or entity of the world section: position, class index, flags and tick times. */
	record Timed(double x, double y, double z, int classIndex, boolean exists, int avgTime, int maxTime)
	{
	}
	
	record Chunk(int x, int z, List<Timed> tileEntities, List<Timed> entities, int avgTime, int maxTime)
	{
	}
	
	/** A world: its chunks, and the tile entities and entities found in no loaded chunk. */
	record World(int dimension, String name, int avgTickTime, int maxTickTime, List<Chunk> chunks, List<Timed> looseTileEntities, List<Timed> looseEntities)
	{
	}
	
	/**
	 * Left positioned just after the world section.
	 */
	final DataInputStream in;
	final String samplerVersion;
	final String minecraftVersion;
	final String forgeVersion;
	final boolean clientSide;
	final String modName;
	final Map<String, String> systemProperties = new HashMap<>();
	final boolean dedicatedServer;
	final List<World> worlds = new ArrayList<>();
	/** The client's frame wall times in ms, oldest first (all 0 in a server's report). */
	final double[] frameWallTimes;
	
	ReportReader(Path file) throws Exception
	{
		byte[] bytes = Files.readAllBytes(file);
		DataInputStream raw = new DataInputStream(new ByteArrayInputStream(bytes));
		// the two header ints and the body's length
		if(raw.readInt() != 1835464415 || raw.readInt() != 11 || raw.readLong() != bytes.length - 16)
			throw new IOException("not a report");
		// AesStreams: 32 header bytes, key and IV from SHA-256(SHA-256(header || KEY))
		byte[] header = raw.readNBytes(32);
		// The 32 digest bytes split into a 16-byte AES key (first half) and the IV (second half).
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(header);
		digest.update(ReportCommand.KEY);
		byte[] keyMaterial = MessageDigest.getInstance("SHA-256").digest(digest.digest());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(keyMaterial, 0, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(keyMaterial, 16, 32)));
		in = new DataInputStream(new BufferedInputStream(new InflaterInputStream(new CipherInputStream(raw, cipher))));
		// The markers separate the sections. A mismatch means the reads before it went out of
		// step, and it throws with both values.
		marker(491647545);
		samplerVersion = in.readUTF();
		minecraftVersion = in.readUTF();
		forgeVersion = in.readUTF();
		in.readLong();
		clientSide = in.readBoolean();
		modName = in.readUTF();
		marker(1643429559);
		// Written as a count followed by that many key/value pairs.
		for(int i = in.readInt(); i > 0; i--)
			systemProperties.put(in.readUTF(), in.readUTF());
		for(int i = in.readInt(); i > 0; i--)
			in.readUTF(); // jvm args
		dedicatedServer = in.readBoolean();
		marker(988277320);
		// Two thread ids, each written only when the boolean before it is true.
		for(int i = 0; i < 2; i++)
			if(in.readBoolean())
				varLong(); // thread ids
		varLong();
		varLong();
		marker(-1144863939);
		// Two arrays of 8-byte elements.
		skip(8, 2);
		if(in.readBoolean())
			skip(4, 1);
		frameWallTimes = new double[in.readInt()];
		for(int i = 0; i < frameWallTimes.length; i++)
			frameWallTimes[i] = in.readDouble();
		skip(8, 2);
		if(in.readBoolean())
			for(int i = in.readInt(); i > 0; i--)
			{
				in.readInt();
				optionalUtf();
				// Three ints and a long, 20 bytes.
				in.skipNBytes(3 * 4 + 8);
				optionalUtf();
				// Two longs and two ints, 24 bytes.
				in.skipNBytes(2 * 8 + 2 * 4);
			}
		varLong();
		skip(4, 1);
		in.readDouble();
		for(int i = in.readInt(); i > 0; i--)
		{
			int dimension = in.readInt();
			String name = in.readUTF();
			int avg = in.readInt();
			int max = in.readInt();
			List<Chunk> chunks = new ArrayList<>();
			for(int j = in.readInt(); j > 0; j--)
				chunks.add(new Chunk(in.readInt(), in.readInt(), tileEntities(), entities(), in.readInt(), in.readInt()));
			// After a world's chunks come its tile entities and entities that are in no chunk.
			worlds.add(new World(dimension, name, avg, max, chunks, tileEntities(), entities()));
		}
	}
	
	private List<Timed> tileEntities() throws IOException
	{
		List<Timed> list = new ArrayList<>();
		for(int i = in.readInt(); i > 0; i--)
			list.add(new Timed(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readBoolean(), in.readInt(), in.readInt()));
		return list;
	}
	
	private List<Timed> entities() throws IOException
	{
		List<Timed> list = new ArrayList<>();
		for(int i = in.readInt(); i > 0; i--)
			list.add(new Timed(in.readDouble(), in.readDouble(), in.readDouble(), in.readInt(), in.readBoolean(), in.readInt(), in.readInt()));
		return list;
	}
	
	void marker(int expected) throws IOException
	{
		int value = in.readInt();
		if(value != expected)
			throw new IOException("marker " + expected + " expected, found " + value);
	}
	
	/**
	 * Reads little-endian 7-bit groups, where a set high bit means another byte follows. Bytes
	 * 0xAC 0x02 give 44 + 2 * 128 = 300. A stream that ends mid-value throws EOFException.
	 */
	long varLong() throws IOException
	{
		long value = 0;
		for(int shift = 0; ; shift += 7)
		{
			int bits = in.readUnsignedByte();
			value |= (long)(bits & 0x7f) << shift;
			if((bits & 0x80) == 0)
				return value;
		}
	}
	
	/** Skips arrays written as a length and elements of the given size. */
	private void skip(int elementSize, int arrays) throws IOException
	{
		for(int i = 0; i < arrays; i++)
			in.skipNBytes((long)in.readInt() * elementSize);
	}
	
	private void optionalUtf() throws IOException
	{
		if(in.readBoolean())
			in.readUTF();
	}
	
}
