/*
 * Tests XGSDriverSelect, reached from the home screen's star team button or by a message to the
 * view. It covers the max-level gift, driver info and appointing a second driver, collect buttons
 * whose produce pops an award, the pause note when a collect is not due, and the back button.
 * Drivers are unlocked through the role_data prefs, and billing is reset to unpaid after each test
 * because its flag is static. The helpers walk the node tree recursively to find buttons by
 * command, sprites by texture, shown texts and the top layer.
 */
package com.raldador.tar2.xui.gamestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton;
import a5game.common.XTextureCache;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.race.app.Device;
import com.raldador.race.data.UserData;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.componemer.SecondPauseLayer;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.role.RoleManager;
import com.raldador.tar2.xui.components.DriverInforLayer;
import com.raldador.tar2.xui.components.GetPopLayer;
import com.raldador.tar2.xui.components.GiftLevelMax;
import com.raldador.tar2.xui.components.StoryLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XGSDriverSelectTest
{
	@After
	public void unpaid()
	{
		Device.paid(false);
	}

	@Test
	public void fromTheStarTeamButtonCellsInfoAwardPauseNoteAndBack() throws Exception
	{
		Device d = Device.home();
		unlock(3);
		d.frames(0.5f);
		// btn_star_team is private in XGSHome, so it is reached by reflection.
		java.lang.reflect.Field star = XGSHome.class.getDeclaredField("btn_star_team");
		star.setAccessible(true);
		d.tap((XButton) star.get(d.state()));
		XGSDriverSelect s = (XGSDriverSelect) d.state();
		int n = RoleManager.instance().getRoleCount();
		// a touch before the slide-in has ended is ignored; after it the main driver's gift is offered
		d.tap(button(s, 3));
		// top is null because the early touch did nothing and the gift is not up yet.
		assertNull(top(s));
		d.frames(0.5f);
		GiftLevelMax gift = (GiftLevelMax) top(s);
		assertNotNull(sprite(gift, RoleManager.instance().getRole(0).getRolePic()));
		d.tap(buttons(gift).get(0));
		assertNull(top(s));

		// a cell opens its driver's info; appointed second there, the cell shows it once the info closes
		d.tap(button(s, 3));
		DriverInforLayer info = (DriverInforLayer) top(s);
		// Button 2 of the info layer appoints this driver as second. The cell's label changes only
		// after button 0 closes the layer.
		d.tap(buttons(info).get(2));
		assertFalse(strings(s.drivers_box).contains("副驾"));
		d.tap(buttons(info).get(0));
		assertNull(top(s));
		assertTrue(strings(s.drivers_box).contains("副驾"));

		// the first driver's produce: 500 exp, popped with its icon and count
		int exp = RoleManager.instance().getRole(0).getExp();
		// Command n is the first driver's collect button, since collect commands are roleCount
		// plus the driver index.
		d.tap(button(s, n));
		assertEquals(exp + 500, RoleManager.instance().getRole(0).getExp());
		assertAward(s, ResDefine.DRIVERVIEW.GUIDE_EXP_TEXT, "500");
		// not due again yet: the pause note, which closes itself, as the award does
		d.tap(button(s, n));
		assertTrue(top(s) instanceof SecondPauseLayer);
		// 3.2 s of frames lets both the pause note and the award pop close on their own.
		d.frames(3.2f);
		assertNull(top(s));
		assertNull(sprite(s, ResDefine.DRIVERVIEW.GUIDE_LINGQU_BG));

		// The last button in depth-first order is the back button, which leads home.
		d.tap(buttons(s).get(buttons(s).size() - 1));
		assertTrue(d.state() instanceof XGSHome);
	}

	/** Billing set to paid by the test: the gift for the second driver (panel 1, the main one at max). */
	@Test
	public void maxLevelGiftBoughtGivesTheExpAndShowsNoteSeven()
	{
		Device d = Device.home();
		unlock(2);
		RoleManager.instance().setSecondDriver(2);
		// Half of Integer.MAX_VALUE in exp puts driver 0 at max level, so panel 1 offers the gift
		// for second driver 2.
		RoleManager.instance().getRole(0).addExp(Integer.MAX_VALUE / 2);
		XGSDriverSelect s = open(d, 1);
		GiftLevelMax gift = (GiftLevelMax) top(s);
		d.tap(buttons(gift).get(1));
		// The unpaid tap leaves driver 2 below max level.
		assertFalse(RoleManager.instance().getRole(2).isMaxLevel());
		Device.paid(true);
		d.tap(buttons(gift).get(1));
		assertTrue(RoleManager.instance().getRole(2).isMaxLevel());
		// Drivers 0 and 2 now both show the max-level text.
		assertEquals(2, count(strings(s.drivers_box), "Lv MAX"));
		assertTrue(top(s) instanceof StoryLayer);
		assertTrue(strings(top(s)).contains(StoryLayer.giftNote(7).getText(0)));
	}

	/** Collect ids are roleCount + index: each produce's icon and count; a locked driver has no collect button. */
	@Test
	public void awardIdsPopTheProduceOfTheirDriver()
	{
		Device d = Device.home();
		for (int i = 1; i <= 3; i++)
			unlock(i);
		XGSDriverSelect s = open(d, 0);
		d.tap(buttons(top(s)).get(0));
		int n = RoleManager.instance().getRoleCount();
		// Drivers 1, 2 and 3 yield 200 gold, one GUIDE_FEIDAN item and one GUIDE_HUDUN item, each
		// with its icon. Driver 4 is locked, so its collect button is hidden.
		d.tap(button(s, n + 1));
		assertAward(s, ResDefine.DRIVERVIEW.GUIDE_JINBI, "200");
		assertEquals(200, UserData.instance().getCountValue(GetPopLayer.COUNT_GOLD));
		d.tap(button(s, n + 2));
		assertAward(s, ResDefine.DRIVERVIEW.GUIDE_FEIDAN, "1");
		d.tap(button(s, n + 3));
		assertAward(s, ResDefine.DRIVERVIEW.GUIDE_HUDUN, "1");
		assertFalse(button(s, n + 4).isShown());
	}

	/** The driver is unlocked in the saved driver data. */
	private static void unlock(int role)
	{
		// The key is unlocked_ followed by the driver index, kept in the role_data prefs.
		RuntimeEnvironment.getApplication().getSharedPreferences("role_data", 0).edit().putBoolean("unlocked_" + role, true).commit();
	}

	private static XGSDriverSelect open(Device d, int panel)
	{
		// Message 16777222 with the panel as its argument opens the driver screen on that panel.
		// idle runs the switch, and half a second of frames lets the slide-in end.
		d.view().sendMessage(16777222, panel, 0, null);
		d.idle();
		d.frames(0.5f);
		return (XGSDriverSelect) d.state();
	}

	private static void assertAward(XNode s, String icon, String count)
	{
		// The award pop is the sprite that draws GUIDE_LINGQU_BG. Its icon must be shown and its
		// texts must include the count.
		XSprite award = sprite(s, ResDefine.DRIVERVIEW.GUIDE_LINGQU_BG);
		assertTrue(sprite(award, icon).isShown());
		assertTrue(strings(award).contains(count));
	}


	/** The open layer on top, or null. */
	private static XNode top(XNode s)
	{
		// The last matching child wins, so the layer added last is returned. SecondPauseLayer also
		// matches by its type.
		XNode top = null;
		for (XNode n : s.getChildren())
			if (n.getZOrder() == XGSGameStateBase.COMPONENT_Z || n instanceof SecondPauseLayer)
				top = n;
		return top;
	}

	private static XButton button(XNode root, int command)
	{
		for (XButton b : buttons(root))
			if (b.getCommand() == command)
				return b;
		return null;
	}

	private static List<XButton> buttons(XNode n)
	{
		List<XButton> all = new ArrayList<XButton>();
		// Depth-first with the parent before its children, so the list order follows the tree.
		if (n instanceof XButton)
			all.add((XButton) n);
		for (XNode c : n.getChildren())
			all.addAll(buttons(c));
		return all;
	}

	private static XSprite sprite(XNode n, String path)
	{
		// Compares by identity with XTextureCache's texture for the path, and returns the first
		// match in depth-first order.
		if (n instanceof XSprite && ((XSprite) n).getBitmap() == XTextureCache.getInstance().getTexture(path))
			return (XSprite) n;
		for (XNode c : n.getChildren())
		{
			XSprite s = sprite(c, path);
			if (s != null)
				return s;
		}
		return null;
	}

	/** The texts shown under n. */
	private static List<String> strings(XNode n)
	{
		List<String> all = new ArrayList<String>();
		// Hidden labels are left out, but their children are still visited.
		if (n instanceof XLabelAtlas && n.isShown())
			all.add(((XLabelAtlas) n).getString());
		if (n instanceof XLabel && n.isShown())
			all.add(((XLabel) n).getString());
		for (XNode c : n.getChildren())
			all.addAll(strings(c));
		return all;
	}

	private static int count(List<String> all, String s)
	{
		int c = 0;
		for (String t : all)
			c += t.equals(s) ? 1 : 0;
		return c;
	}
}
