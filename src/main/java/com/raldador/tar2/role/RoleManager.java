package com.raldador.tar2.role;

import com.raldador.tools.XDReader;

import java.util.ArrayList;

/**
 * The drivers (data/role_data.xd) and the team: the main and the second driver, -1 when the seat
 * is empty. Driver 0 sits in the main seat at first.
 */
public class RoleManager
{
	public static final String ROLE_DATA = "data/role_data.xd";

	private static RoleManager instance = null;

	private final ArrayList<Role> roles = new ArrayList<Role>();

	public static synchronized RoleManager instance()
	{
		if (instance == null)
		{
			instance = new RoleManager();
		}
		return instance;
	}

	public void init()
	{
		roles.clear();
		XDReader reader = XDReader.create(ROLE_DATA);
		for (int i = 0; i < reader.getRecordCount(); i++)
		{
			roles.add(new Role(i, reader));
		}
	}

	public int getRoleCount()
	{
		return roles.size();
	}

	public Role getRole(int id)
	{
		return roles.get(id);
	}

	public int getMainDriver()
	{
		return RoleData.instance().getMainDriver(0);
	}

	public void setMainDriver(int id)
	{
		RoleData.instance().setMainDriver(id);
	}

	public int getSecondDriver()
	{
		return RoleData.instance().getSecondDriver(-1);
	}

	public void setSecondDriver(int id)
	{
		RoleData.instance().setSecondDriver(id);
	}
}
