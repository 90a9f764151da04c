// Stand-in for the host (Minecraft 1.12.2 / Forge): reads and writes an unnamed root compound, plain or gzipped. Not part of the mod.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {
	public static NBTTagCompound func_74796_a(InputStream input) throws IOException {
		try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
			return func_74794_a(data);
		}
	}

	public static void func_74799_a(NBTTagCompound compound, OutputStream output) throws IOException {
		try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(output)))) {
			func_74800_a(compound, data);
		}
	}

	public static NBTTagCompound func_74794_a(DataInputStream input) throws IOException {
		byte id = input.readByte();
		if (id != 10) {
			throw new IOException("Root tag must be a named compound tag");
		}
		input.readUTF();
		NBTTagCompound compound = new NBTTagCompound();
		compound.read(input, 0);
		return compound;
	}

	public static void func_74800_a(NBTTagCompound compound, DataOutput output) throws IOException {
		output.writeByte(compound.func_74732_a());
		output.writeUTF("");
		compound.write(output);
	}
}
