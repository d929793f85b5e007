/*
 * Checks how the home state is built: which star panel shows, the driver-level digit images, the
 * gold red dot, and that the bottom bar slides in with its go button taking taps where it stops.
 * Also checks the order of start-up pop-ups as their conditions are met one by one. reopen()
 * returns the rebuilt home state, or null when the home message led elsewhere, such as to combat.
 */
package com.raldador.tar2.xui.gamestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.XTextureCache;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.raldador.race.app.Device;
import com.raldador.race.data.UserData;
import com.raldador.race.view.GameView;
import com.raldador.race.view.HomeView;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.role.RoleData;
import com.raldador.tar2.role.RoleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XGSHomeTest
{
	@Test
	public void initBuildsPanelsBarsAndDotsAndTheBarsTakeTouchesWhereTheyStop()
	{
		Device d = Device.home();
		XGSHome h = (XGSHome) d.state();
		assertTrue(h.starBg.isVisible());
		assertFalse(h.starBg2.isVisible());
		// the main driver at level 0 shows "01"
		assertTrue(images(h.starBg).contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[0])));
		assertTrue(images(h.starBg).contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[1])));
		assertTrue(h.remind_gold_game.isVisible());
		assertEquals("", Device.popUps(h));
		RectF go = h.btn_go.getTouchRect();
		// After 0.05 s the bar has not moved yet.
		d.frames(0.05f);
		assertEquals(go.top, h.btn_go.getTouchRect().top, 0.01);
		d.frames(0.5f);
		// the bottom bar slides from half below the screen to 8 above its bottom
		assertEquals(go.top - 108, h.btn_go.getTouchRect().top, 0.01);
		go = h.btn_go.getTouchRect();
		d.tap(go.centerX(), go.centerY());
		assertTrue(d.view() instanceof GameView);
		// Nothing passed, so go starts level 0.
		assertEquals(0, UserData.instance().getCurrentLevel());
	}

	@Test
	public void startUpPopUpsComeOneAtATimeInTheirOrder()
	{
		Device d = Device.home();
		UserData u = UserData.instance();
		// With teach step 12 and the VIP flag unset and levels 3 and 4 passed, every start-up
		// pop-up is due; each reopen shows only the first still due, and marking it done passes to
		// the next.
		Device.prefs().edit().putBoolean("teach_12", false).putBoolean("btn_" + ResDefine.STORE.SHOW_VIP, false).commit();
		u.setLevelScore(3, 1);
		u.setLevelScore(4, 1);
		assertEquals("StoryLayer", Device.popUps(reopen(d)));
		u.setGameTeach(12);
		assertEquals("DailyLoginLayer", Device.popUps(reopen(d)));
		u.setDailyLastTime(Long.MAX_VALUE);
		reopen(d);
		// Opening combat takes home to XGSCombat and clears its flag.
		assertTrue(d.state() instanceof XGSCombat);
		assertFalse(u.combat_b_open);
		assertEquals("VipLayer", Device.popUps(reopen(d)));
		u.setBtnGeted(ResDefine.STORE.SHOW_VIP);
		assertEquals("", Device.popUps(reopen(d)));
	}

	@Test
	public void levelDigitsShowTheLevelPlusOneOrTheMaxLevelImage()
	{
		Device d = Device.home();
		// Exp of 11 * 5000 for role 0 shows digits 1 and 2, the level plus one.
		RoleData.instance().setExp(0, 11 * 5000);
		List<Bitmap> shown = images(reopen(d).starBg);
		assertTrue(shown.contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[1])));
		assertTrue(shown.contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[2])));
		assertFalse(shown.contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[10])));
		// Huge exp reaches the max level, shown by the single image JIDI_LV_TEXT[10] instead of
		// digits.
		RoleManager.instance().getRole(0).addExp(Integer.MAX_VALUE / 2);
		shown = images(reopen(d).starBg);
		assertTrue(shown.contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[10])));
		assertFalse(shown.contains(tex(ResDefine.HOMEVIEW.JIDI_LV_TEXT[1])));
	}

	/** HomeView's "back to home" message: XGSHome is made again. */
	private static XGSHome reopen(Device d)
	{
		d.view().sendMessage(HomeView.MSG_HOME, 0, 0, null);
		d.idle();
		return d.state() instanceof XGSHome ? (XGSHome) d.state() : null;
	}

	private static Bitmap tex(String path)
	{
		return XTextureCache.getInstance().getTexture(path);
	}

	private static List<Bitmap> images(XNode node)
	{
		List<Bitmap> all = new ArrayList<Bitmap>();
		// Collects the sprite bitmaps of the node and all its descendants, depth first.
		if (node instanceof XSprite)
			all.add(((XSprite) node).getBitmap());
		for (XNode child : node.getChildren())
			all.addAll(images(child));
		return all;
	}
}
