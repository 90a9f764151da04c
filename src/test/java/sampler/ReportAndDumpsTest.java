package sampler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import sampler.core.KeyDerivation;

/**
 * sampler report, heapdump and threaddump typed at the stand-in server's console, with timed
 * game objects (enableGameObjectInstrumentation) and a few entities and tile entities in the world.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportAndDumpsTest
{
	
	private Path dir;
	private GameConsole game;
	
	@BeforeAll
	void start(@TempDir Path dir) throws Exception
	{
		this.dir = dir;
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/sampler.ini"), "[base edits]\nenableGameObjectInstrumentation = true\n");
		game = new GameConsole(dir);
		game.await("Done", 60);
		game.run("summon pig 2 64 2", "Summoned", 10);
		game.run("summon item 1 64 1", "Summoned", 10);
		game.run("setblock 3 64 3 furnace", "Block placed", 10);
		game.run("setblock 4 64 4 chest", "Block placed", 10);
	}
	
	@AfterAll
	void stop() throws Exception
	{
		game.close();
	}
	
	@Test
	void reportWritesTheRunsDataAndRefusesASecondRun() throws Exception
	{
		game.run("sampler report", "Generating report \\(takes 2 minutes\\)\\.\\.\\.", 10);
		game.run("sampler report myreport", "The sampler is already running\\.", 10);
		assertFalse(Files.exists(dir.resolve("myreport.srp")));
		game.await("Report generated at .*sampler-report\\.srp\\.", 180);
		Path file = dir.resolve("sampler-report.srp");
		try(DataInputStream in = new DataInputStream(Files.newInputStream(file)))
		{
			assertEquals(1835464415, in.readInt());
			assertEquals(11, in.readInt());
			assertEquals(Files.size(file) - 16, in.readLong());
			// AesStreams: 32 bytes SHA-256(salt), then AES-CBC keyed by KeyDerivation.derive(SHA-256(that || KEY))
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(in.readNBytes(32));
			byte[] keyMaterial = KeyDerivation.derive(digest.digest(ReportCommand.KEY));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyMaterial, 0, 16, "AES"), new IvParameterSpec(keyMaterial, 16, 16));
			DataInputStream body = new DataInputStream(new InflaterInputStream(new CipherInputStream(in, cipher)));
			assertEquals(491647545, body.readInt());
			assertEquals("1.84", body.readUTF());
			assertEquals("1.12", body.readUTF());
			assertFalse(body.readUTF().isEmpty());
			body.readLong();
			assertFalse(body.readBoolean());
			body.readUTF();
			assertEquals(1643429559, body.readInt());
			Map<String, String> properties = new HashMap<>();
			for(int i = body.readInt(); i > 0; i--)
				properties.put(body.readUTF(), body.readUTF());
			assertEquals(dir.toRealPath(), Path.of(properties.get("user.dir")).toRealPath());
			for(int i = body.readInt(); i > 0; i--)
				body.readUTF();
			assertTrue(body.readBoolean());
			assertEquals(988277320, body.readInt());
			byte[] rest = body.readAllBytes();
			String text = new String(rest, StandardCharsets.ISO_8859_1);
			for(String name : List.of("overworld", "the_nether", "net.minecraft.entity.passive.EntityPig", "net.minecraft.tileentity.TileEntityFurnace", "Sampling Performance Profiler"))
				assertTrue(text.contains(name), name);
			assertEquals(1902228286, ByteBuffer.wrap(rest, rest.length - 4, 4).getInt());
			// the pig's record: x, y, z, class index, in the world list, then its average and max tick time
			int pig = text.indexOf(new String(ByteBuffer.allocate(24).putDouble(2).putDouble(64).putDouble(2).array(), StandardCharsets.ISO_8859_1));
			assertTrue(pig > 0);
			ByteBuffer record = ByteBuffer.wrap(rest, pig + 28, 9);
			assertEquals(1, record.get());
			record.getInt();
			assertTrue(record.getInt() >= 0, "the pig's ticks were timed by the server's recorder");
		}
	}
	
	@Test
	void heapDumpWritesHprofAndCompresses() throws Exception
	{
		game.run("sampler heapdump", "Heapdump successfully created at .*sampler-heapdump\\.hprof ", 60);
		assertTrue(startsWithHprofHeader(Files.newInputStream(dir.resolve("sampler-heapdump.hprof"))));
		List<String> lines = game.run("sampler heapdump --compress", "Heapdump successfully created at .*sampler-heapdump\\.hprof\\.gz ", 60);
		assertTrue(lines.stream().anyMatch(line -> line.startsWith("Compressing heap dump (")), String.join("\n", lines));
		assertTrue(startsWithHprofHeader(new GZIPInputStream(Files.newInputStream(dir.resolve("sampler-heapdump.hprof.gz")))));
		assertFalse(Files.exists(dir.resolve("sampler-heapdump-tmp.hprof")));
	}
	
	private static boolean startsWithHprofHeader(InputStream in) throws IOException
	{
		try(in)
		{
			return Arrays.equals("JAVA PROFILE 1.0.2\0".getBytes(StandardCharsets.US_ASCII), in.readNBytes(19));
		}
	}
	
	@Test
	void threadDumpListsServerThreadFirst() throws Exception
	{
		game.run("sampler threaddump", "Thread dump successfully created at .*sampler-threaddump\\.txt\\.", 30);
		game.run("sampler threaddump mine", "Thread dump successfully created at .*mine\\.txt\\.", 30);
		for(String name : List.of("sampler-threaddump.txt", "mine.txt"))
		{
			List<String> lines = Files.readAllLines(dir.resolve(name));
			assertTrue(lines.get(0).startsWith("Thread dump from "), name);
			assertEquals("Created by sampler 1.84 (MC 1.12).", lines.get(2));
			assertTrue(lines.get(4).startsWith("\"Server thread\" #"), name);
			assertTrue(lines.get(6).startsWith("\tat "), name);
			assertTrue(lines.stream().filter(line -> line.startsWith("\"")).count() > 3, name);
		}
	}
	
}
