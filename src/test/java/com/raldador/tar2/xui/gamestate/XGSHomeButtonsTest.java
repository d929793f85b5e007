/*
 * Drives the home screen state (XGSHome) of a running game under Robolectric. Each test touches
 * home buttons by field name and checks where each one leads: the view and state shown, toasts,
 * dialogs, the top pop-up layer, and the counts and times kept in the UserData singleton. Every
 * test starts with home(), which stores the Device in d for the helpers. reopen() sends HomeView's
 * home message to build the home state again, so start-up pop-ups and red dots see changed data.
 * Paying is switched with Device.paid, and unpaid() turns it off after each test so a purchase
 * setting never carries into the next test.
 */
package com.raldador.tar2.xui.gamestate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XNode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import cn.alletia.nga.plugin.video.VideoAdActivity;
import cn.alletia.nga.plugin.video.VideoAdDelegate;

import com.raldador.race.app.Device;
import com.raldador.race.app.RaceActivity;
import com.raldador.race.data.ConfigUtils;
import com.raldador.race.data.GameConfig;
import com.raldador.race.data.UserData;
import com.raldador.race.pay.CombatGame;
import com.raldador.race.view.CoverView;
import com.raldador.race.view.GameView;
import com.raldador.race.view.HomeView;
import com.raldador.race.xui.components.GoldTicketTips;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.data.DailyLoginLayer;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.data.StoryInfo;
import com.raldador.tar2.xui.components.DailyTaskLiwuShow;
import com.raldador.tar2.xui.components.DailyTasksBox;
import com.raldador.tar2.xui.components.DailyTasksLayer;
import com.raldador.tar2.xui.components.GetPopLayer;
import com.raldador.tar2.xui.components.GiftCar10;
import com.raldador.tar2.xui.components.GiftCar15;
import com.raldador.tar2.xui.components.GiftCar30;
import com.raldador.tar2.xui.components.LiwuCell;
import com.raldador.tar2.xui.components.LuckLayer;
import com.raldador.tar2.xui.components.ModalLayer;
import com.raldador.tar2.xui.components.StoryLayer;
import com.raldador.tar2.xui.components.VipLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Each home screen button touched in the running game. */
@RunWith(RobolectricTestRunner.class)
public class XGSHomeButtonsTest
{
	/**
	 * Set by home() at the start of each test; every helper below reads it, so none may run before
	 * home().
	 */
	private Device d;
	/**
	 * The game's single UserData, taken when the test object is built; tests change its levels,
	 * tickets, times and flags directly to open or close features.
	 */
	private final UserData u = UserData.instance();

	@After
	public void unpaid()
	{
		Device.paid(false);
	}

	@Test
	public void backAsksNoGivesTheButtonsBackYesGoesToTheCover()
	{
		XGSHome h = home();
		touch(h, "btn_back");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// While the exit question is open the home buttons are disabled, seen here on btn_go.
		assertFalse(h.btn_go.isEnable());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle() lets the work queued by the dialog click run before the checks.
		d.idle();
		assertTrue(h.btn_go.isEnable());
		// Same object: No keeps this home state rather than building a new one.
		assertTrue(d.state() == h);
		touch(h, "btn_back");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.idle();
		assertTrue(d.view() instanceof CoverView);
	}

	@Test
	public void lockedToastsBeforeTheirLevels()
	{
		XGSHome h = home();
		touch(h, "btn_arena");
		// Each locked feature only toasts while too few levels are passed.
		assertEquals("竞技场在第7关后开启", ShadowToast.getTextOfLatestToast());
		touch(h, "btn_luck");
		assertEquals("夺宝在第6关后开启", ShadowToast.getTextOfLatestToast());
		touch(h, "btn_combat");
		assertEquals("通过第4关后开启该功能！", ShadowToast.getTextOfLatestToast());
		// Level index 3 passed; with CombatGame's init flag cleared, the combat touch now gives
		// the not-yet-open toast instead of the level toast.
		u.setLevelScore(3, 1);
		ReflectionHelpers.setField(CombatGame.getInstance(), "init", false);
		touch(h, "btn_combat");
		CombatGame.getInstance().init(d.activity);
		assertEquals("争霸赛尚未开启！", ShadowToast.getTextOfLatestToast());
		// popUps gives the names of open pop-up layers; an empty string means none opened and the
		// state stays home.
		assertEquals("", Device.popUps(h));
		assertTrue(d.state() == h);
	}

	@Test
	public void pastTheirLevelsArenaLuckAndCombat()
	{
		XGSHome h = home();
		// Indices 0 to 6 mark seven levels passed, past every lock the previous test met.
		for (int i = 0; i < 7; i++)
			u.setLevelScore(i, 1);
		// combat_b_open off and a daily time far in the future keep reopen() from going to combat
		// or opening the daily login, so it stays on a bare home.
		u.combat_b_open = false;
		u.setDailyLastTime(Long.MAX_VALUE);
		h = reopen();
		touch(h, "btn_arena");
		assertEquals("Arena race", scene());
		back();
		// back() builds a new home state, so h is taken again.
		h = (XGSHome) d.state();
		// luck: the free try, then the next free time is tomorrow
		assertTrue(h.remind_luck.isVisible());
		touch(h, "btn_luck");
		LuckLayer luck = (LuckLayer) top(h);
		touch(luck, "btn_draw");
		// The free draw sets the next free time to ModalLayer.nextDay() and counts one luck try.
		assertEquals(ModalLayer.nextDay(), u.getTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID));
		assertEquals(1, u.getCountValue(ResDefine.STORE.LUCK_TIME));
		touch(luck, "btn_close");
		// Closing the layer refreshes the red dot, now off because the free try is used.
		assertFalse(h.remind_luck.isVisible());
		touch(h, "btn_combat");
		assertTrue(d.state() instanceof XGSCombat);
	}

	@Test
	public void goldModeSpendsATicketOrOffersTickets()
	{
		XGSHome h = home();
		// A new game starts with one gold-mode ticket, which this race spends.
		assertEquals(1, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		touch(h, "btn_gold_game");
		assertTrue(d.view() instanceof GameView);
		assertEquals(1, u.getComeFromFlag());
		assertEquals(0, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		back();
		assertTrue(d.view() instanceof HomeView);
		h = (XGSHome) d.state();
		// With no ticket left the dot is gone and the touch opens GoldTicketTips instead of a
		// race.
		assertFalse(h.remind_gold_game.isVisible());
		touch(h, "btn_gold_game");
		GoldTicketTips tips = (GoldTicketTips) top(h);
		// Unpaid, buying changes nothing and the tips stay on top; paid, it adds TICKETS_PER_PAY
		// tickets, closes the tips and brings the dot back.
		touch(tips, "btn_buy");
		assertEquals(0, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		assertTrue(top(h) == tips);
		Device.paid(true);
		touch(tips, "btn_buy");
		assertEquals(GoldTicketTips.TICKETS_PER_PAY, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		assertEquals("", Device.popUps(h));
		assertTrue(h.remind_gold_game.isVisible());
	}

	@Test
	public void dailyTasksRewardsAndTheirRedDot()
	{
		XGSHome h = home();
		// No task progress at start, so no red dot.
		assertFalse(h.remind_task.isVisible());
		touch(h, "btn_achi");
		DailyTasksLayer tasks = (DailyTasksLayer) top(h);
		// Progress added while the layer is open only shows on the dot once closing refreshes it.
		DailyTasksBox.addProgress(DailyTasksBox.TASK_LOGIN);
		touch(tasks, "btn_close");
		assertTrue(h.remind_task.isVisible());
		touch(h, "btn_achi");
		tasks = (DailyTasksLayer) top(h);
		// The first reward cell's button is reached through the private fields box and cells.
		DailyTasksBox box = ReflectionHelpers.getField(tasks, "box");
		List<LiwuCell> rewards = ReflectionHelpers.getField(box, "cells");
		tap(rewards.get(0).getButton());
		assertTrue(u.isDailyTaskActiveReward(0));
		// Reward 0 adds one gold ticket (1 at start + 1 = 2) and opens DailyTaskLiwuShow over the
		// tasks.
		assertEquals(2, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		DailyTaskLiwuShow show = (DailyTaskLiwuShow) top(h);
		touch(show, "btn_ok");
		touch(tasks, "btn_close");
		assertFalse(h.remind_task.isVisible());
	}

	@Test
	public void vipOfferBoughtThenTheDailyGift()
	{
		XGSHome h = home();
		touch(h, "btn_vip");
		VipLayer offer = (VipLayer) top(h);
		// Unpaid, buying leaves the player non-VIP; paid, it makes them VIP and opens a
		// StoryLayer.
		touch(offer, "btn_buy");
		assertFalse(u.isVip());
		Device.paid(true);
		touch(offer, "btn_buy");
		assertTrue(u.isVip());
		assertTrue(top(h) instanceof StoryLayer);
		// A tap at (400, 240) moves past the story, after which no pop-up is left.
		d.tap(400, 240);
		assertEquals("", Device.popUps(h));
		touch(h, "btn_vip");
		GetPopLayer gift = (GetPopLayer) top(h);
		// As a VIP the button hands out the daily gift: 1 starting ticket + VIP_DAILY_TICKETS,
		// with the next gift set for ModalLayer.nextDay().
		assertEquals(1 + GetPopLayer.VIP_DAILY_TICKETS, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		assertEquals(ModalLayer.nextDay(), u.getTimeCount(ResDefine.STORE.TIME_VIP_GET_ID));
		touch(gift, "btn_ok");
		assertFalse(h.remind_vip.isVisible());
		touch(h, "btn_vip");
		// A second touch the same day adds no tickets.
		assertEquals(1 + GetPopLayer.VIP_DAILY_TICKETS, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
	}

	@Test
	public void starTeamOpensDriverSelectForThePanelShown()
	{
		XGSHome h = home();
		touch(h, "btn_SndRole");
		// btn_SndRole shows the second panel and hides the first; btn_MainRole turns them back.
		assertTrue(h.starBg2.isVisible());
		assertFalse(h.starBg.isVisible());
		touch(h, "btn_MainRole");
		assertTrue(h.starBg.isVisible());
		touch(h, "btn_SndRole");
		touch(h, "btn_star_team");
		assertTrue(d.state() instanceof XGSDriverSelect);
		// which_role 1 is the second driver, the panel shown when star team was touched.
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(d.state(), "which_role"));
	}

	@Test
	public void goStartsAClassicRaceAndBackReturnsHome()
	{
		XGSHome h = home();
		// With level index 0 passed, go starts at current level 1.
		u.setLevelScore(0, 1);
		touch(h, "btn_go");
		assertTrue(d.view() instanceof GameView);
		assertEquals(1, u.getCurrentLevel());
		back();
		assertTrue(d.state() instanceof XGSHome);
	}

	@Test
	public void giftPackageForEachNetIndexBoughtThroughBilling()
	{
		// Parallel arrays indexed by NET_INDEX 0 to 2: the car each offer unlocks, its gift id,
		// the StoryInfo id of its note, and the offer layer's class.
		int[] cars = {11, 10, 8};
		int[] gifts = {ResDefine.STORE.GIFT_30, ResDefine.STORE.GIFT_15, ResDefine.STORE.GIFT_10};
		int[] notes = {10, 9, 8};
		Class<?>[] layers = {GiftCar30.class, GiftCar15.class, GiftCar10.class};
		home();
		for (int i = 0; i < 3; i++)
		{
			ConfigUtils.NET_INDEX = i;
			XGSHome h = reopen();
			touch(h, "btn_giftpackage");
			XNode offer = top(h);
			assertEquals(layers[i], offer.getClass());
			// Each offer is first tried unpaid: nothing unlocks or is marked bought.
			Device.paid(false);
			touch(offer, "btn_buy");
			assertFalse(u.isCarUnlocked(cars[i]));
			assertFalse(u.isGiftBuyed(gifts[i]));
			Device.paid(true);
			touch(offer, "btn_buy");
			assertTrue(u.isCarUnlocked(cars[i]));
			assertTrue(u.isGiftBuyed(gifts[i]));
			StoryLayer note = (StoryLayer) top(h);
			assertEquals(notes[i], ((StoryInfo) ReflectionHelpers.getField(note, "info")).id);
			// Once bought, the gift button is hidden.
			assertFalse(((XButton) ReflectionHelpers.getField(h, "btn_giftpackage")).isVisible());
			// Taps go on until the note leaves the top; then the bought car is the selected one.
			while (top(h) == note)
				d.tap(400, 240);
			assertEquals(cars[i], u.getSelectCar());
		}
	}

	@Test
	public void startUpVipAndGiftAlternateOnBlackIndexParity()
	{
		home();
		// With black-and-white mode and blackIndex 0, each reopen shows one start-up offer.
		// VipLayer and GiftCar30 alternate while both are open. An offer already had (VIP, or gift
		// 30 bought) is skipped, so the other one shows, or none does.
		ConfigUtils.isBlackAndWhite = true;
		UserData.blackIndex = 0;
		assertEquals("VipLayer", Device.popUps(reopen()));
		assertEquals("GiftCar30", Device.popUps(reopen()));
		u.setVip(true);
		assertEquals("GiftCar30", Device.popUps(reopen()));
		u.setGiftBuyed(ResDefine.STORE.GIFT_30);
		assertEquals("", Device.popUps(reopen()));
		u.setVip(false);
		assertEquals("VipLayer", Device.popUps(reopen()));
	}

	@Test
	public void upgradeOpensTheGarageOnTheSelectedCar()
	{
		XGSHome h = home();
		tap(h.btn_upgrade);
		// scene() must read the garage label with the selected car's name from GameConfig.
		assertEquals("Garage: " + GameConfig.instance().getCarInfo(u.getSelectCar()).name, scene());
		back();
		assertTrue(d.state() instanceof XGSHome);
	}

	@Test
	public void fortuneWheelDrawsWhenTheChannelHasIt()
	{
		XGSHome h = home();
		assertTrue(h.btn_zhuanpan.isVisible());
		tap(h.btn_zhuanpan);
		// A draw sets the wheel's next time after now and shows a toast.
		assertTrue(u.getTimeCount(ResDefine.STORE.TIME_WHEEL_ID) > System.currentTimeMillis());
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		// With the channel flag off the button still shows but only toasts.
		ConfigUtils.hasFortuneWheel = false;
		tap(h.btn_zhuanpan);
		assertEquals("渠道无抽奖活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoRewardOnWifiOnlyOneRewardAndTheTimeout() throws Exception
	{
		// Grants phone, storage, network and location permissions before any ad is requested.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
		// The static delegate is cleared so this test does not start with one left by another.
		VideoAdDelegate.instance = null;
		XGSHome h = home();
		ConnectivityManager cm = (ConnectivityManager) d.activity.getSystemService(ConnectivityManager.class);
		// On a mobile connection the touch only toasts and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		touch(h, "videoBtn");
		assertEquals("请连接WIFI后再次尝试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d.activity).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		touch(h, "videoBtn");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
		// the SDK tells the video's completion
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.alletia.nga.plugin.video").putExtra("status", 2));
		d.frames(0.2f);
		assertEquals("DailyTaskLiwuShow", Device.popUps(h));
		// the completed video's timeout is off; a second video with no answer: after 20 s the ad
		// goes and the toast says so, once
		touch(top(h), "btn_ok");
		touch(h, "videoBtn");
		int toasts = ShadowToast.shownToastCount();
		// Real time: the wait is just past the 20 s ad timeout, then idle() runs the queued
		// timeout.
		Thread.sleep(20500);
		d.idle();
		assertEquals("获取广告超时，请在保证网络通畅后重试", ShadowToast.getTextOfLatestToast());
		// Exactly one more toast: the completed first video's timeout did not fire as well.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// A completion arriving after the timeout leaves videoFinish false, so it earns no reward.
		RaceActivity.videoFinish = false;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.alletia.nga.plugin.video").putExtra("status", 2));
		d.idle();
		assertFalse(RaceActivity.videoFinish);
	}

	@Test
	public void rulesDailyLoginOnceADayPaidLuckKeepsTheFreeTimeAndTheRedDots()
	{
		XGSHome h = home();
		// Level indices 4 and 5 passed; with combat_b_open off, reopen opens the daily login.
		u.setLevelScore(4, 1);
		u.setLevelScore(5, 1);
		u.combat_b_open = false;
		h = reopen();
		DailyLoginLayer login = (DailyLoginLayer) top(h);
		touch(login, "btn_get");
		// The login gift is one gold ticket (1 + 1 = 2), and the next login time becomes
		// ModalLayer.nextDay().
		assertEquals(2, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		assertEquals(ModalLayer.nextDay(), u.getDailyLastTime());
		assertEquals("", Device.popUps(h));
		// Task dot on: the login counts as daily task progress.
		assertTrue(h.remind_task.isVisible());
		assertEquals("", Device.popUps(reopen()));
		// luck taken before and not yet due: no red dot, a try is bought
		u.setCountValue(ResDefine.STORE.LUCK_TIME, 1);
		// One hour from now, so the free try is not yet due.
		long due = System.currentTimeMillis() + 3600000;
		u.setTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID, due);
		h = reopen();
		assertFalse(h.remind_luck.isVisible());
		touch(h, "btn_luck");
		LuckLayer luck = (LuckLayer) top(h);
		// An unpaid draw keeps the count; a paid draw adds one try but leaves the free time at
		// due.
		touch(luck, "btn_draw");
		assertEquals(1, u.getCountValue(ResDefine.STORE.LUCK_TIME));
		Device.paid(true);
		touch(luck, "btn_draw");
		assertEquals(2, u.getCountValue(ResDefine.STORE.LUCK_TIME));
		assertEquals(due, u.getTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID));
		// A free time of 1 ms after the epoch is past, so closing brings the dot back.
		u.setTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID, 1);
		touch(luck, "btn_close");
		assertTrue(h.remind_luck.isVisible());
	}

	// ---- the device's part

	private XGSHome home()
	{
		d = Device.home();
		// Half a second of frames lets the bars finish sliding in before any touch.
		d.frames(0.5f);
		return (XGSHome) d.state();
	}

	private XGSHome reopen()
	{
		// idle() runs the message; the frames let the new home state settle.
		d.view().sendMessage(HomeView.MSG_HOME, 0, 0, null);
		d.idle();
		d.frames(0.5f);
		return (XGSHome) d.state();
	}

	private void back()
	{
		d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.idle();
		d.frames(0.5f);
	}

	/** A touch on the button held in field name of owner. */
	private void touch(Object owner, String name)
	{
		tap((XButton) ReflectionHelpers.getField(owner, name));
	}

	private void tap(XButton b)
	{
		d.tap(b);
		// A tenth of a second of frames lets the touch's result appear.
		d.frames(0.1f);
	}

	private static XNode top(XGSGameStateBase s)
	{
		XNode top = null;
		// The last child at COMPONENT_Z is the topmost pop-up layer; null when none is open.
		for (XNode n : s.getChildren())
			if (n.getZOrder() == XGSGameStateBase.COMPONENT_Z)
				top = n;
		return top;
	}

	/** The name that a 3D scene's plain state shows. */
	private String scene()
	{
		List<XNode> c = d.state().getChildren();
		// The scene's label is the state's last child.
		return ((XLabel) c.get(c.size() - 1)).getString();
	}
}
