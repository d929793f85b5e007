/*
 * Tests XGSCombat, opened from home through CombatGame.startCombat. It covers picking a level, the
 * close, ranking and rules buttons, buying the combat car with billing set to paid, and how saved
 * times and the season id show in the labels. The helpers find widgets by their child index in the
 * state's node tree, so any change in the order children are added breaks them. Billing is reset
 * to unpaid after each test because the paid flag is static.
 */
package com.raldador.tar2.xui.gamestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;

import com.raldador.race.app.Device;
import com.raldador.race.data.UserData;
import com.raldador.race.pay.CombatGame;
import com.raldador.race.view.GameView;
import com.raldador.race.view.HomeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XGSCombatTest
{
	@After
	public void unpaid()
	{
		Device.paid(false);
	}

	@Test
	public void aLevelStartsItsRaceAfterTheFadeTheOthersFlyingOutByDistance()
	{
		Device d = Device.home();
		XGSCombat c = open(d);
		d.frames(1);
		d.tap(level(c, 2));
		// The chosen level is saved at the tap, as 1002 for index 2, before the race starts.
		assertEquals(1002, UserData.instance().getCurrentLevel());
		d.frames(0.15f);
		// 0.15 s in, level 2 lies furthest right, then 1, then 0. Levels 0 and 4, both two places
		// from level 2, share the same x.
		assertTrue(level(c, 2).getPosX() > level(c, 1).getPosX());
		assertTrue(level(c, 1).getPosX() > level(c, 0).getPosX());
		assertEquals(level(c, 0).getPosX(), level(c, 4).getPosX(), 0.01);
		// The state stays XGSCombat through 0.7 s, and the game view appears by 0.9 s.
		d.frames(0.55f);
		assertTrue(d.state() == c);
		d.frames(0.2f);
		assertTrue(d.view() instanceof GameView);
	}

	@Test
	public void rulesAndRankingShowAndCloseReturnsHome()
	{
		Device d = Device.home();
		XGSCombat c = open(d);
		d.frames(1);
		d.tap(top(c, 2));
		assertEquals("争霸赛规则", title());
		d.tap(top(c, 1));
		assertEquals("争霸赛排行", title());
		// The ranking dialog is dismissed so that no dialog is showing when close is tapped.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		d.tap(top(c, 0));
		assertTrue(d.view() instanceof HomeView);
	}

	/** Billing set to paid by the test: car 9 is bought and the texts about it follow. */
	@Test
	public void buyingTheCombatCarRefreshesItsTexts()
	{
		Device d = Device.home();
		XGSCombat c = open(d);
		XButton buy = (XButton) bg(c).getChildren().get(3);
		d.frames(1);
		d.tap(buy);
		// While billing is unpaid, the purchase fails and the buy button stays shown.
		assertTrue(buy.isShown());
		Device.paid(true);
		d.tap(buy);
		assertTrue(UserData.instance().isCarUnlocked(9));
		assertFalse(buy.isShown());
		// After the purchase, background child 2 hides and child 4 shows.
		assertFalse(bg(c).getChildren().get(2).isShown());
		assertTrue(bg(c).getChildren().get(4).isShown());
	}

	/** A new season sets the marker; only a time off the marker is a best time, shown mm:ss:SS. */
	@Test
	public void newSeasonMarkerAndTimeFormat()
	{
		Device d = Device.home();
		UserData u = UserData.instance();
		u.setCombatVsResult(0, 65432);
		// A saved combat id one behind CombatGame's makes the next opening a new season, which
		// puts result 0 back to the ten-minute marker of 600000 ms.
		u.setCombatId(CombatGame.getInstance().getCombatId() - 1);
		XGSCombat c = open(d);
		assertEquals(10 * 60 * 1000, u.getCombatVsResult(0));
		assertEquals("暂无记录", label(level(c, 0), 0));
		assertEquals("10:00:00", label(level(c, 0), 1));
		u.setCombatVsResult(0, 65432);
		u.setCombatVsResult(1, 10 * 60 * 1000 - 1);
		c = open(d);
		assertEquals("最佳记录", label(level(c, 0), 0));
		// 65432 ms is 1 min 5 s 432 ms and shows as 01:05:43, the last pair being hundredths.
		// 599999 ms shows as 09:59:99.
		assertEquals("01:05:43", label(level(c, 0), 1));
		assertEquals("最佳记录", label(level(c, 1), 0));
		assertEquals("09:59:99", label(level(c, 1), 1));
		assertEquals("暂无记录", label(level(c, 2), 0));
		// the total: three markers and the two times
		assertEquals("41:05:43", ((XLabelAtlas) bg(c).getChildren().get(0)).getString());
	}

	private static XGSCombat open(Device d)
	{
		// The looper is idled so that the switch to XGSCombat has happened before the state is
		// read.
		CombatGame.getInstance().startCombat(0);
		d.idle();
		return (XGSCombat) d.state();
	}

	private static String title()
	{
		return ShadowAlertDialog.getLatestAlertDialog().isShowing() ? org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString() : null;
	}

	private static XNode bg(XGSCombat c)
	{
		return c.getChildren().get(1);
	}

	/** 0 close, 1 ranking, 2 rules. */
	private static XButton top(XGSCombat c, int i)
	{
		return (XButton) c.getChildren().get(2 + i);
	}

	private static XButton level(XGSCombat c, int i)
	{
		// The level buttons come after the three top buttons, starting at child 5.
		return (XButton) c.getChildren().get(5 + i);
	}

	private static String label(XNode n, int i)
	{
		return ((XLabel) n.getChildren().get(i)).getString();
	}
}
