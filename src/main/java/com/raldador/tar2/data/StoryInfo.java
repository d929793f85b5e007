package com.raldador.tar2.data;

import com.raldador.tools.XDReader;

/**
 * One story (a short dialogue shown by StoryLayer), read from one XDReader record: id (I), page
 * count (I), then for each page the speaker's head picture (S), the speaker's name (S) and the
 * text (S).
 */
public class StoryInfo
{
	public final int id;
	private final String[] heads;
	private final String[] names;
	private final String[] texts;

	public StoryInfo(XDReader reader)
	{
		id = reader.readInt();
		int count = reader.readInt();
		heads = new String[count];
		names = new String[count];
		texts = new String[count];
		for (int i = 0; i < count; i++)
		{
			heads[i] = reader.readString();
			names[i] = reader.readString();
			texts[i] = reader.readString();
		}
	}

	public int getPageCount()
	{
		return texts.length;
	}

	public String getHead(int page)
	{
		return heads[page];
	}

	public String getName(int page)
	{
		return names[page];
	}

	public String getText(int page)
	{
		return texts[page];
	}
}
