package com.raldador.tar2.role;

import com.raldador.tools.XDReader;

/**
 * A driver, from one record of data/role_data.xd: name picture (S), driver picture (S), x offset
 * on the main panel (I), x offset on the second panel (I), max level (I, zero-based), produce
 * type (I), produce item (I), produce count (I), unlocked from the start (I, 0 or 1).
 * Experience and unlocking are kept in RoleData.
 */
public class Role
{
	/** Experience per level: the level is exp / EXP_PER_LEVEL, up to the max level. */
	public static final int EXP_PER_LEVEL = 5000;

	/** What a driver produces: experience, gold, or an item. */
	public static final int PRODUCE_EXP = 16;
	public static final int PRODUCE_GOLD = 32;
	public static final int PRODUCE_ITEM = 128;
	/** Items: missile and shield. */
	public static final int ITEM_MISSILE = 0;
	public static final int ITEM_SHIELD = 2;

	public final int id;
	public final int main_scale_x;
	public final int sec_scale_x;
	private final String namePic;
	private final String rolePic;
	private final int maxLevel;
	private final boolean unlockedAtStart;
	private final Produce produce;

	public Role(int id, XDReader reader)
	{
		this.id = id;
		namePic = reader.readString();
		rolePic = reader.readString();
		main_scale_x = reader.readInt();
		sec_scale_x = reader.readInt();
		maxLevel = reader.readInt();
		int type = reader.readInt();
		int item = reader.readInt();
		int count = reader.readInt();
		produce = new Produce(type, item, count);
		unlockedAtStart = reader.readInt() != 0;
	}

	public String getNamePic()
	{
		return namePic;
	}

	public String getRolePic()
	{
		return rolePic;
	}

	/** Zero-based level. */
	public int getLevel()
	{
		return Math.min(maxLevel, RoleData.instance().getExp(id) / EXP_PER_LEVEL);
	}

	public int getMaxLevel()
	{
		return maxLevel;
	}

	public boolean isMaxLevel()
	{
		return getLevel() >= maxLevel;
	}

	public int getExp()
	{
		return RoleData.instance().getExp(id);
	}

	/** Adds experience, no further than the max level needs. */
	public void addExp(int exp)
	{
		long total = (long) RoleData.instance().getExp(id) + exp;
		RoleData.instance().setExp(id, (int) Math.min(total, (long) maxLevel * EXP_PER_LEVEL));
	}

	public boolean isUnlocked()
	{
		return RoleData.instance().isUnlocked(id, unlockedAtStart);
	}

	public Produce getProduce()
	{
		return produce;
	}

	/**
	 * What the driver produces each time: type (PRODUCE_*), item (ITEM_* for PRODUCE_ITEM) and
	 * count.
	 */
	public static class Produce
	{
		private final int type;
		private final int item;
		private final int count;

		Produce(int type, int item, int count)
		{
			this.type = type;
			this.item = item;
			this.count = count;
		}

		public int getProduceType()
		{
			return type;
		}

		public int getProduceItem()
		{
			return item;
		}

		public int getCount()
		{
			return count;
		}
	}
}
