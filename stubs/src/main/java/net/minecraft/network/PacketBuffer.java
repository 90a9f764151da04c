// Stand-in for the host (Minecraft 1.12.2 / Forge): a ByteBuf with Minecraft's var-int and string codec. Not part of the mod.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Only the var-int and string helpers of the game's class are present here; the game's class also
 * reads and writes byte arrays, block positions, enums, UUIDs, compound tags and item stacks,
 * which nothing built against this stub can call.
 */
public class PacketBuffer extends ByteBuf
{
	private final ByteBuf field_150794_a;

	public PacketBuffer(ByteBuf wrapped)
	{
		this.field_150794_a = wrapped;
	}

	/** getVarIntSize */
	public static int func_150790_a(int input)
	{
		for (int i = 1; i < 5; ++i)
		{
			if ((input & -1 << i * 7) == 0)
				return i;
		}
		return 5;
	}

	/** readVarInt */
	public int func_150792_a()
	{
		int value = 0;
		int shift = 0;
		byte b;
		do
		{
			b = this.readByte();
			value |= (b & 0x7F) << shift;
			shift += 7;
			if (shift > 35)
				throw new RuntimeException("VarInt too big");
		}
		while ((b & 0x80) != 0);
		return value;
	}

	/** writeVarInt */
	public PacketBuffer func_150787_b(int input)
	{
		while ((input & -128) != 0)
		{
			this.writeByte(input & 0x7F | 0x80);
			input >>>= 7;
		}
		this.writeByte(input);
		return this;
	}

	/** readString */
	public String func_150789_c(int maxLength)
	{
		int length = this.func_150792_a();
		// This stub throws a plain RuntimeException, while the game's class throws a
		// DecoderException for a byte length above maxLength * 4 or below zero; after decoding,
		// the game's class also throws when the string has more than maxLength characters, a check
		// this stub does not make.
		if (length > maxLength * 4 || length < 0)
			throw new RuntimeException("String too long: " + length);
		String s = this.toString(this.readerIndex(), length, StandardCharsets.UTF_8);
		this.readerIndex(this.readerIndex() + length);
		return s;
	}

	/** writeString */
	public PacketBuffer func_180714_a(String string)
	{
		// The game's class throws an EncoderException when the encoded string is longer than 32767
		// bytes; this stub writes a string of any length.
		byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
		this.func_150787_b(bytes.length);
		this.writeBytes(bytes);
		return this;
	}

	public io.netty.buffer.ByteBufAllocator alloc()
	{
		return this.field_150794_a.alloc();
	}

	public int arrayOffset()
	{
		return this.field_150794_a.arrayOffset();
	}

	public byte[] array()
	{
		return this.field_150794_a.array();
	}

	public io.netty.buffer.ByteBuf asReadOnly()
	{
		return this.field_150794_a.asReadOnly();
	}

	public int bytesBefore(byte p0)
	{
		return this.field_150794_a.bytesBefore(p0);
	}

	public int bytesBefore(int p0, byte p1)
	{
		return this.field_150794_a.bytesBefore(p0, p1);
	}

	public int bytesBefore(int p0, int p1, byte p2)
	{
		return this.field_150794_a.bytesBefore(p0, p1, p2);
	}

	public int capacity()
	{
		return this.field_150794_a.capacity();
	}

	public io.netty.buffer.ByteBuf capacity(int p0)
	{
		return this.field_150794_a.capacity(p0);
	}

	public io.netty.buffer.ByteBuf clear()
	{
		return this.field_150794_a.clear();
	}

	public int compareTo(io.netty.buffer.ByteBuf p0)
	{
		return this.field_150794_a.compareTo(p0);
	}

	public io.netty.buffer.ByteBuf copy()
	{
		return this.field_150794_a.copy();
	}

	public io.netty.buffer.ByteBuf copy(int p0, int p1)
	{
		return this.field_150794_a.copy(p0, p1);
	}

	public io.netty.buffer.ByteBuf discardReadBytes()
	{
		return this.field_150794_a.discardReadBytes();
	}

	public io.netty.buffer.ByteBuf discardSomeReadBytes()
	{
		return this.field_150794_a.discardSomeReadBytes();
	}

	public io.netty.buffer.ByteBuf duplicate()
	{
		return this.field_150794_a.duplicate();
	}

	public int ensureWritable(int p0, boolean p1)
	{
		return this.field_150794_a.ensureWritable(p0, p1);
	}

	public io.netty.buffer.ByteBuf ensureWritable(int p0)
	{
		return this.field_150794_a.ensureWritable(p0);
	}

	public boolean equals(java.lang.Object p0)
	{
		return this.field_150794_a.equals(p0);
	}

	public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2)
	{
		return this.field_150794_a.forEachByteDesc(p0, p1, p2);
	}

	public int forEachByteDesc(io.netty.util.ByteProcessor p0)
	{
		return this.field_150794_a.forEachByteDesc(p0);
	}

	public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2)
	{
		return this.field_150794_a.forEachByte(p0, p1, p2);
	}

	public int forEachByte(io.netty.util.ByteProcessor p0)
	{
		return this.field_150794_a.forEachByte(p0);
	}

	public boolean getBoolean(int p0)
	{
		return this.field_150794_a.getBoolean(p0);
	}

	public byte getByte(int p0)
	{
		return this.field_150794_a.getByte(p0);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1, int p2, int p3)
	{
		return this.field_150794_a.getBytes(p0, p1, p2, p3);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1)
	{
		return this.field_150794_a.getBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3)
	{
		return this.field_150794_a.getBytes(p0, p1, p2, p3);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2)
	{
		return this.field_150794_a.getBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1)
	{
		return this.field_150794_a.getBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.getBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf getBytes(int p0, java.nio.ByteBuffer p1)
	{
		return this.field_150794_a.getBytes(p0, p1);
	}

	public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException
	{
		return this.field_150794_a.getBytes(p0, p1, p2, p3);
	}

	public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.getBytes(p0, p1, p2);
	}

	public java.lang.CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2)
	{
		return this.field_150794_a.getCharSequence(p0, p1, p2);
	}

	public char getChar(int p0)
	{
		return this.field_150794_a.getChar(p0);
	}

	public double getDouble(int p0)
	{
		return this.field_150794_a.getDouble(p0);
	}

	public float getFloat(int p0)
	{
		return this.field_150794_a.getFloat(p0);
	}

	public int getIntLE(int p0)
	{
		return this.field_150794_a.getIntLE(p0);
	}

	public int getInt(int p0)
	{
		return this.field_150794_a.getInt(p0);
	}

	public long getLongLE(int p0)
	{
		return this.field_150794_a.getLongLE(p0);
	}

	public long getLong(int p0)
	{
		return this.field_150794_a.getLong(p0);
	}

	public int getMediumLE(int p0)
	{
		return this.field_150794_a.getMediumLE(p0);
	}

	public int getMedium(int p0)
	{
		return this.field_150794_a.getMedium(p0);
	}

	public short getShortLE(int p0)
	{
		return this.field_150794_a.getShortLE(p0);
	}

	public short getShort(int p0)
	{
		return this.field_150794_a.getShort(p0);
	}

	public short getUnsignedByte(int p0)
	{
		return this.field_150794_a.getUnsignedByte(p0);
	}

	public long getUnsignedIntLE(int p0)
	{
		return this.field_150794_a.getUnsignedIntLE(p0);
	}

	public long getUnsignedInt(int p0)
	{
		return this.field_150794_a.getUnsignedInt(p0);
	}

	public int getUnsignedMediumLE(int p0)
	{
		return this.field_150794_a.getUnsignedMediumLE(p0);
	}

	public int getUnsignedMedium(int p0)
	{
		return this.field_150794_a.getUnsignedMedium(p0);
	}

	public int getUnsignedShortLE(int p0)
	{
		return this.field_150794_a.getUnsignedShortLE(p0);
	}

	public int getUnsignedShort(int p0)
	{
		return this.field_150794_a.getUnsignedShort(p0);
	}

	public boolean hasArray()
	{
		return this.field_150794_a.hasArray();
	}

	public boolean hasMemoryAddress()
	{
		return this.field_150794_a.hasMemoryAddress();
	}

	public int hashCode()
	{
		return this.field_150794_a.hashCode();
	}

	public int indexOf(int p0, int p1, byte p2)
	{
		return this.field_150794_a.indexOf(p0, p1, p2);
	}

	public java.nio.ByteBuffer internalNioBuffer(int p0, int p1)
	{
		return this.field_150794_a.internalNioBuffer(p0, p1);
	}

	public boolean isDirect()
	{
		return this.field_150794_a.isDirect();
	}

	public boolean isReadOnly()
	{
		return this.field_150794_a.isReadOnly();
	}

	public boolean isReadable()
	{
		return this.field_150794_a.isReadable();
	}

	public boolean isReadable(int p0)
	{
		return this.field_150794_a.isReadable(p0);
	}

	public boolean isWritable()
	{
		return this.field_150794_a.isWritable();
	}

	public boolean isWritable(int p0)
	{
		return this.field_150794_a.isWritable(p0);
	}

	public io.netty.buffer.ByteBuf markReaderIndex()
	{
		return this.field_150794_a.markReaderIndex();
	}

	public io.netty.buffer.ByteBuf markWriterIndex()
	{
		return this.field_150794_a.markWriterIndex();
	}

	public int maxCapacity()
	{
		return this.field_150794_a.maxCapacity();
	}

	public int maxWritableBytes()
	{
		return this.field_150794_a.maxWritableBytes();
	}

	public long memoryAddress()
	{
		return this.field_150794_a.memoryAddress();
	}

	public int nioBufferCount()
	{
		return this.field_150794_a.nioBufferCount();
	}

	public java.nio.ByteBuffer nioBuffer()
	{
		return this.field_150794_a.nioBuffer();
	}

	public java.nio.ByteBuffer nioBuffer(int p0, int p1)
	{
		return this.field_150794_a.nioBuffer(p0, p1);
	}

	public java.nio.ByteBuffer[] nioBuffers()
	{
		return this.field_150794_a.nioBuffers();
	}

	public java.nio.ByteBuffer[] nioBuffers(int p0, int p1)
	{
		return this.field_150794_a.nioBuffers(p0, p1);
	}

	public java.nio.ByteOrder order()
	{
		return this.field_150794_a.order();
	}

	public io.netty.buffer.ByteBuf order(java.nio.ByteOrder p0)
	{
		return this.field_150794_a.order(p0);
	}

	public boolean readBoolean()
	{
		return this.field_150794_a.readBoolean();
	}

	public byte readByte()
	{
		return this.field_150794_a.readByte();
	}

	public io.netty.buffer.ByteBuf readBytes(byte[] p0, int p1, int p2)
	{
		return this.field_150794_a.readBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf readBytes(byte[] p0)
	{
		return this.field_150794_a.readBytes(p0);
	}

	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1, int p2)
	{
		return this.field_150794_a.readBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1)
	{
		return this.field_150794_a.readBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0)
	{
		return this.field_150794_a.readBytes(p0);
	}

	public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException
	{
		return this.field_150794_a.readBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer p0)
	{
		return this.field_150794_a.readBytes(p0);
	}

	public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.readBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf readBytes(int p0)
	{
		return this.field_150794_a.readBytes(p0);
	}

	public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException
	{
		return this.field_150794_a.readBytes(p0, p1);
	}

	public java.lang.CharSequence readCharSequence(int p0, java.nio.charset.Charset p1)
	{
		return this.field_150794_a.readCharSequence(p0, p1);
	}

	public char readChar()
	{
		return this.field_150794_a.readChar();
	}

	public double readDouble()
	{
		return this.field_150794_a.readDouble();
	}

	public float readFloat()
	{
		return this.field_150794_a.readFloat();
	}

	public int readIntLE()
	{
		return this.field_150794_a.readIntLE();
	}

	public int readInt()
	{
		return this.field_150794_a.readInt();
	}

	public long readLongLE()
	{
		return this.field_150794_a.readLongLE();
	}

	public long readLong()
	{
		return this.field_150794_a.readLong();
	}

	public int readMediumLE()
	{
		return this.field_150794_a.readMediumLE();
	}

	public int readMedium()
	{
		return this.field_150794_a.readMedium();
	}

	public io.netty.buffer.ByteBuf readRetainedSlice(int p0)
	{
		return this.field_150794_a.readRetainedSlice(p0);
	}

	public short readShortLE()
	{
		return this.field_150794_a.readShortLE();
	}

	public short readShort()
	{
		return this.field_150794_a.readShort();
	}

	public io.netty.buffer.ByteBuf readSlice(int p0)
	{
		return this.field_150794_a.readSlice(p0);
	}

	public short readUnsignedByte()
	{
		return this.field_150794_a.readUnsignedByte();
	}

	public long readUnsignedIntLE()
	{
		return this.field_150794_a.readUnsignedIntLE();
	}

	public long readUnsignedInt()
	{
		return this.field_150794_a.readUnsignedInt();
	}

	public int readUnsignedMediumLE()
	{
		return this.field_150794_a.readUnsignedMediumLE();
	}

	public int readUnsignedMedium()
	{
		return this.field_150794_a.readUnsignedMedium();
	}

	public int readUnsignedShortLE()
	{
		return this.field_150794_a.readUnsignedShortLE();
	}

	public int readUnsignedShort()
	{
		return this.field_150794_a.readUnsignedShort();
	}

	public int readableBytes()
	{
		return this.field_150794_a.readableBytes();
	}

	public int readerIndex()
	{
		return this.field_150794_a.readerIndex();
	}

	public io.netty.buffer.ByteBuf readerIndex(int p0)
	{
		return this.field_150794_a.readerIndex(p0);
	}

	public int refCnt()
	{
		return this.field_150794_a.refCnt();
	}

	public boolean release()
	{
		return this.field_150794_a.release();
	}

	public boolean release(int p0)
	{
		return this.field_150794_a.release(p0);
	}

	public io.netty.buffer.ByteBuf resetReaderIndex()
	{
		return this.field_150794_a.resetReaderIndex();
	}

	public io.netty.buffer.ByteBuf resetWriterIndex()
	{
		return this.field_150794_a.resetWriterIndex();
	}

	public io.netty.buffer.ByteBuf retain()
	{
		return this.field_150794_a.retain();
	}

	public io.netty.buffer.ByteBuf retain(int p0)
	{
		return this.field_150794_a.retain(p0);
	}

	public io.netty.buffer.ByteBuf retainedDuplicate()
	{
		return this.field_150794_a.retainedDuplicate();
	}

	public io.netty.buffer.ByteBuf retainedSlice()
	{
		return this.field_150794_a.retainedSlice();
	}

	public io.netty.buffer.ByteBuf retainedSlice(int p0, int p1)
	{
		return this.field_150794_a.retainedSlice(p0, p1);
	}

	public io.netty.buffer.ByteBuf setBoolean(int p0, boolean p1)
	{
		return this.field_150794_a.setBoolean(p0, p1);
	}

	public io.netty.buffer.ByteBuf setByte(int p0, int p1)
	{
		return this.field_150794_a.setByte(p0, p1);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1, int p2, int p3)
	{
		return this.field_150794_a.setBytes(p0, p1, p2, p3);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1)
	{
		return this.field_150794_a.setBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3)
	{
		return this.field_150794_a.setBytes(p0, p1, p2, p3);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2)
	{
		return this.field_150794_a.setBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1)
	{
		return this.field_150794_a.setBytes(p0, p1);
	}

	public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.setBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf setBytes(int p0, java.nio.ByteBuffer p1)
	{
		return this.field_150794_a.setBytes(p0, p1);
	}

	public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException
	{
		return this.field_150794_a.setBytes(p0, p1, p2, p3);
	}

	public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.setBytes(p0, p1, p2);
	}

	public int setCharSequence(int p0, java.lang.CharSequence p1, java.nio.charset.Charset p2)
	{
		return this.field_150794_a.setCharSequence(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf setChar(int p0, int p1)
	{
		return this.field_150794_a.setChar(p0, p1);
	}

	public io.netty.buffer.ByteBuf setDouble(int p0, double p1)
	{
		return this.field_150794_a.setDouble(p0, p1);
	}

	public io.netty.buffer.ByteBuf setFloat(int p0, float p1)
	{
		return this.field_150794_a.setFloat(p0, p1);
	}

	public io.netty.buffer.ByteBuf setIndex(int p0, int p1)
	{
		return this.field_150794_a.setIndex(p0, p1);
	}

	public io.netty.buffer.ByteBuf setIntLE(int p0, int p1)
	{
		return this.field_150794_a.setIntLE(p0, p1);
	}

	public io.netty.buffer.ByteBuf setInt(int p0, int p1)
	{
		return this.field_150794_a.setInt(p0, p1);
	}

	public io.netty.buffer.ByteBuf setLongLE(int p0, long p1)
	{
		return this.field_150794_a.setLongLE(p0, p1);
	}

	public io.netty.buffer.ByteBuf setLong(int p0, long p1)
	{
		return this.field_150794_a.setLong(p0, p1);
	}

	public io.netty.buffer.ByteBuf setMediumLE(int p0, int p1)
	{
		return this.field_150794_a.setMediumLE(p0, p1);
	}

	public io.netty.buffer.ByteBuf setMedium(int p0, int p1)
	{
		return this.field_150794_a.setMedium(p0, p1);
	}

	public io.netty.buffer.ByteBuf setShortLE(int p0, int p1)
	{
		return this.field_150794_a.setShortLE(p0, p1);
	}

	public io.netty.buffer.ByteBuf setShort(int p0, int p1)
	{
		return this.field_150794_a.setShort(p0, p1);
	}

	public io.netty.buffer.ByteBuf setZero(int p0, int p1)
	{
		return this.field_150794_a.setZero(p0, p1);
	}

	public io.netty.buffer.ByteBuf skipBytes(int p0)
	{
		return this.field_150794_a.skipBytes(p0);
	}

	public io.netty.buffer.ByteBuf slice()
	{
		return this.field_150794_a.slice();
	}

	public io.netty.buffer.ByteBuf slice(int p0, int p1)
	{
		return this.field_150794_a.slice(p0, p1);
	}

	public java.lang.String toString()
	{
		return this.field_150794_a.toString();
	}

	public java.lang.String toString(java.nio.charset.Charset p0)
	{
		return this.field_150794_a.toString(p0);
	}

	public java.lang.String toString(int p0, int p1, java.nio.charset.Charset p2)
	{
		return this.field_150794_a.toString(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf touch()
	{
		return this.field_150794_a.touch();
	}

	public io.netty.buffer.ByteBuf touch(java.lang.Object p0)
	{
		return this.field_150794_a.touch(p0);
	}

	public io.netty.buffer.ByteBuf unwrap()
	{
		return this.field_150794_a.unwrap();
	}

	public int writableBytes()
	{
		return this.field_150794_a.writableBytes();
	}

	public io.netty.buffer.ByteBuf writeBoolean(boolean p0)
	{
		return this.field_150794_a.writeBoolean(p0);
	}

	public io.netty.buffer.ByteBuf writeByte(int p0)
	{
		return this.field_150794_a.writeByte(p0);
	}

	public io.netty.buffer.ByteBuf writeBytes(byte[] p0, int p1, int p2)
	{
		return this.field_150794_a.writeBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf writeBytes(byte[] p0)
	{
		return this.field_150794_a.writeBytes(p0);
	}

	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1, int p2)
	{
		return this.field_150794_a.writeBytes(p0, p1, p2);
	}

	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1)
	{
		return this.field_150794_a.writeBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0)
	{
		return this.field_150794_a.writeBytes(p0);
	}

	public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException
	{
		return this.field_150794_a.writeBytes(p0, p1);
	}

	public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer p0)
	{
		return this.field_150794_a.writeBytes(p0);
	}

	public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException
	{
		return this.field_150794_a.writeBytes(p0, p1, p2);
	}

	public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException
	{
		return this.field_150794_a.writeBytes(p0, p1);
	}

	public int writeCharSequence(java.lang.CharSequence p0, java.nio.charset.Charset p1)
	{
		return this.field_150794_a.writeCharSequence(p0, p1);
	}

	public io.netty.buffer.ByteBuf writeChar(int p0)
	{
		return this.field_150794_a.writeChar(p0);
	}

	public io.netty.buffer.ByteBuf writeDouble(double p0)
	{
		return this.field_150794_a.writeDouble(p0);
	}

	public io.netty.buffer.ByteBuf writeFloat(float p0)
	{
		return this.field_150794_a.writeFloat(p0);
	}

	public io.netty.buffer.ByteBuf writeIntLE(int p0)
	{
		return this.field_150794_a.writeIntLE(p0);
	}

	public io.netty.buffer.ByteBuf writeInt(int p0)
	{
		return this.field_150794_a.writeInt(p0);
	}

	public io.netty.buffer.ByteBuf writeLongLE(long p0)
	{
		return this.field_150794_a.writeLongLE(p0);
	}

	public io.netty.buffer.ByteBuf writeLong(long p0)
	{
		return this.field_150794_a.writeLong(p0);
	}

	public io.netty.buffer.ByteBuf writeMediumLE(int p0)
	{
		return this.field_150794_a.writeMediumLE(p0);
	}

	public io.netty.buffer.ByteBuf writeMedium(int p0)
	{
		return this.field_150794_a.writeMedium(p0);
	}

	public io.netty.buffer.ByteBuf writeShortLE(int p0)
	{
		return this.field_150794_a.writeShortLE(p0);
	}

	public io.netty.buffer.ByteBuf writeShort(int p0)
	{
		return this.field_150794_a.writeShort(p0);
	}

	public io.netty.buffer.ByteBuf writeZero(int p0)
	{
		return this.field_150794_a.writeZero(p0);
	}

	public int writerIndex()
	{
		return this.field_150794_a.writerIndex();
	}

	public io.netty.buffer.ByteBuf writerIndex(int p0)
	{
		return this.field_150794_a.writerIndex(p0);
	}

}
