package com.raldador.tools;

import com.raldador.race.service.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a game data file (.xd) from the assets.
 * <p>
 * Format, all numbers big-endian:
 * <pre>
 *   bytes 0..1  'X' 'D'
 *   byte  2     version, 1
 *   int32       record count
 *   records, one after another; a record is a sequence of fields whose order its reader
 *   (e.g. StoryInfo) knows. Each field is a one-byte tag and its value:
 *     'I' int32
 *     'S' string: uint16 byte length, then the bytes in Java's modified UTF-8
 *         (DataOutputStream.writeUTF)
 * </pre>
 * The reader reads the fields in order; a record's reader takes exactly one record.
 */
public class XDReader
{
	private final DataInputStream in;
	private final int recordCount;

	private XDReader(byte[] data) throws IOException
	{
		in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readUnsignedByte() != 'X' || in.readUnsignedByte() != 'D' || in.readUnsignedByte() != 1)
		{
			throw new IOException("not an xd file");
		}
		recordCount = in.readInt();
	}

	/**
	 * Opens an asset, e.g. "data/gift_note_data.xd".
	 */
	public static XDReader create(String asset)
	{
		try
		{
			InputStream is = Utils.getAppContext().getAssets().open(asset);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) > 0)
				{
					out.write(buf, 0, n);
				}
				return new XDReader(out.toByteArray());
			}
			finally
			{
				is.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read " + asset, e);
		}
	}

	public int getRecordCount()
	{
		return recordCount;
	}

	public int readInt()
	{
		try
		{
			expect('I');
			return in.readInt();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("bad xd data", e);
		}
	}

	public String readString()
	{
		try
		{
			expect('S');
			return in.readUTF();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("bad xd data", e);
		}
	}

	private void expect(int tag) throws IOException
	{
		int t = in.readUnsignedByte();
		if (t != tag)
		{
			throw new IOException("field tag " + (char) t + " where " + (char) tag + " was expected");
		}
	}
}
