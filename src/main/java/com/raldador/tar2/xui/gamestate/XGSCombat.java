/*
 * Builds and runs the combat level-select screen. init lays out a black backdrop, a centred
 * background showing the total time, five level buttons with each stored best time, top-bar
 * buttons and a purchase prompt, then calls open to slide everything in. Clicks arrive in
 * actionPerformed: close returns home, buy starts a payment, the rule and rank buttons open combat
 * dialogs, and a level button stores the level, disables input and plays exit motions before
 * switching to the race view. cycle drives the button group and arrows each frame, and each
 * XMoveTo reports to onMotionFinish, which counts i_motion down.
 */
package com.raldador.tar2.xui.gamestate;

import android.graphics.Color;

import a5game.common.XActionEvent;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XAnimationSprite;
import a5game.motion.XColorRect;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.race.app.RaceActivity;
import com.raldador.race.data.UserData;
import com.raldador.race.pay.CombatGame;
import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.race.view.GameStateView;
import com.raldador.race.view.GameView;
import com.raldador.race.view.HomeView;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tools.ScreenManager;

public class XGSCombat extends XGSGameStateBase {

	private XSprite bg = null;

	private XButtonGroup buttons = new XButtonGroup();
	private XButton btn_close = null;
	private XButton btn_award = null;
	private XButton btn_rank = null;
	/**
	 * One button per level; the array index is also the button's command and the offset added to
	 * 1000 to form the stored current level.
	 */
	private XButton[] btn_level = new XButton[5];
	private XAnimationSprite[] am_arrow = new XAnimationSprite[5];
	/**
	 * Per-button slide delays, filled in init as 0.1 s times the index, so indices 0 to 4 give 0,
	 * 0.1, 0.2, 0.3 and 0.4 s.
	 */
	private float[] in_time = new float[5];
	/**
	 * Raised once per motion started by the move helpers (and once more in open) and lowered in
	 * onMotionFinish when an XMoveTo delegated to this screen ends.
	 */
	private int i_motion = 0;
	/**
	 * Stays -1 until a level button is pressed.
	 */
	private int select_level = -1;

	private XSprite wenzi = null;
	private XButton btn_buy = null;
	private XLabel label_tex = null;
	private int noneNum = 0;

	public XGSCombat(GameStateView gameStateView) {
		super(gameStateView);
	}

	@Override
	public void actionPerformed(XActionEvent actionEvent) {
		if (actionEvent.getSource() == btn_close) {
			RaceActivity.getInstance().changeGameState(new HomeView());
		} else if (actionEvent.getSource() == btn_buy) {
			RaldadorPay.getInstance().pay(12,
					new RaldaDorPayCallback() {

						@Override
						public void onSuccess(int state) {
							// Re-reads the unlock state of car 9 after payment, so the prompt text
							// and buy button hide once it is unlocked, and label_tex uses the same
							// rule as in init.
							wenzi.setVisible(!UserData.instance().isCarUnlocked(9));
							btn_buy.setVisible(!UserData.instance().isCarUnlocked(9));
							label_tex.setVisible(UserData.instance().isCarUnlocked(9) && UserData.instance().getSumScore() == 3000000);

						}

						@Override
						public void onFaild(int state) {

						}
					}, getXGS());
		} else if (actionEvent.getSource() == btn_award) {
			CombatGame.getInstance().showCombatRules();
		} else if (actionEvent.getSource() == btn_rank) {
			CombatGame.getInstance().showCombatRank();
		} else if (actionEvent.getId() < btn_level.length) {
			UserData.instance().setComeFromFlag(0);
			// 输入不响应
			buttons.setEnableOnAllButtons(false);
			// 选中的关卡
			select_level = actionEvent.getId();
			// 进入比赛后直接读当前关卡
			UserData.instance().setCurrentLevel(
					1000 + select_level);

			// 淡出背景
			XMotion motion = new XFadeTo(0.8f, 0f);
			// The race view is entered only after the 0.8 s background fade ends, so the button
			// motions below play while it fades.
			motion.setDelegate(new XMotionDelegate() {
				@Override
				public void onMotionFinish(XMotion sender, XMotionNode node) {
					RaceActivity.getInstance().changeGameState(new GameView());
				}
			});
			bg.runMotion(motion);

			// 延时关闭
			XDelayTime delay = new XDelayTime(0.3f);
			// After 0.3 s the three top-bar buttons slide up off screen.
			delay.setDelegate(new XMotionDelegate() {
				@Override
				public void onMotionFinish(XMotion sender, XMotionNode node) {
					moveUp(btn_rank);
					moveUp(btn_award);
					moveUp(btn_close);
				}
			});
			btn_close.runMotion(delay);
			// 飞出
			for (int i = 0; i < btn_level.length; i++) {
				// Both values lie in 0 to 4, so the distance is at most 4 and always indexes
				// in_time; the chosen button leaves at once and others follow by distance, e.g.
				// choosing 2 gives delays 0.2, 0.1, 0, 0.1, 0.2 for buttons 0 to 4.
				if (Math.abs(select_level - i) < in_time.length) {
					moveRight(btn_level[i], in_time[Math.abs(select_level - i)]);
				}
			}
		}
	}

	@Override
	public void cycle(float frameTime) {
		super.cycle(frameTime);

		// buttons状态更新
		if (buttons != null)
			buttons.cycle();

		// 箭头动画更新
		for (int i = 0; i < am_arrow.length; i++) {
			// The arrows are cycled here with the frame time so their looping animation keeps
			// advancing.
			if (XGSCombat.this.am_arrow[i] != null)
				am_arrow[i].cycle(frameTime);
		}
	}

	@Override
	public void onAnimationFinish(XAnimationSprite animationSprite) {
	}

	@Override
	public boolean handleEvent(XMotionEvent motionEvent) {
		boolean ret = super.handleEvent(motionEvent);
		if (ret)
			return ret;

		// 按钮
		if (buttons != null) {
			if (buttons.handleEvent(motionEvent))
				return true;
		}
		// Returns true even when no button took the event, so touches never pass on beyond this
		// screen.
		return true;
	}

	/**
	 * Remembers the current y, parks the node one height above the top, then after 0.1 s slides it
	 * back to that y over 0.2 s.
	 */
	private void moveDown(XNode node) {
		i_motion++;
		final float pos_y = node.getPosY();
		node.setPosY(-node.getHeight());

		XDelayTime motion = new XDelayTime(0.1f);
		motion.setDelegate(new XMotionDelegate() {
			@Override
			public void onMotionFinish(XMotion sender, XMotionNode node) {
				XNode node_motion = (XNode) node;
				XMotion m = new XMoveTo(0.2f, node.getPosX(), pos_y);
				m.setDelegate(XGSCombat.this);
				node_motion.runMotion(m);
			}
		});
		node.runMotion(motion);
	}

	/**
	 * Same pattern on x: parks the node at the screen's right edge and after delayTime slides it
	 * back to its saved x over 0.2 s.
	 */
	private void moveLeft(XNode node, float delayTime) {
		i_motion++;
		final float pos_x = node.getPosX();
		node.setPosX(this.screen.getRight());

		XDelayTime motion = new XDelayTime(delayTime);
		motion.setDelegate(new XMotionDelegate() {
			@Override
			public void onMotionFinish(XMotion sender, XMotionNode node) {
				XNode node_motion = (XNode) node;
				XMotion m = new XMoveTo(0.2f, pos_x, node.getPosY());
				m.setDelegate(XGSCombat.this);
				node_motion.runMotion(m);
			}
		});
		node.runMotion(motion);
	}

	/**
	 * After delayTime slides the node to the screen's right edge; its start position is not saved,
	 * so it does not come back.
	 */
	private void moveRight(XNode node, float delayTime) {
		i_motion++;
		XDelayTime motion = new XDelayTime(delayTime);
		motion.setDelegate(new XMotionDelegate() {
			@Override
			public void onMotionFinish(XMotion sender, XMotionNode node) {
				XNode node_motion = (XNode) node;
				XMotion m = new XMoveTo(0.2f, XGSCombat.this.screen.getRight(),
						node.getPosY());
				m.setDelegate(XGSCombat.this);
				node_motion.runMotion(m);
			}
		});
		node.runMotion(motion);
	}

	/**
	 * Slides straight up to one node height above the top, with no delay.
	 */
	private void moveUp(XNode node) {
		i_motion++;
		XMotion motion = new XMoveTo(0.2f, node.getPosX(), -node.getHeight());
		motion.setDelegate(this);
		node.runMotion(motion);
	}

	/**
	 * Needs btn_level and in_time already filled, since both loops read them; init calls it only
	 * after its level loop.
	 */
	private void open() {
		bg.setAlpha(1.0f);

		btn_close.setPos(7, 7);
		// Both blue buttons use the same image, so award sits one button width to the right of
		// rank; both are 2 px higher than close.
		btn_award.setPos(btn_close.getPosX() + btn_close.getWidth()
				+ btn_award.getWidth() - 7, btn_close.getPosY() - 2);
		btn_rank.setPos(btn_close.getPosX() + btn_close.getWidth() + 2,
				btn_close.getPosY() - 2);
		for (int i = 0; i < btn_level.length; i++) {
			// Buttons sit right-aligned and stacked 5 px closer than their height, starting at y
			// 56, e.g. rows at 56, 56+(h-5), 56+2(h-5).
			btn_level[i].setPos(
					this.screen.getRight() - btn_level[i].getWidth(),
					(btn_level[i].getHeight() - 5) * i + 56);
		}

		i_motion++;
		moveDown(btn_close);
		moveDown(btn_award);
		moveDown(btn_rank);
		for (int i = 0; i < btn_level.length; i++) {
			moveLeft(btn_level[i], in_time[i]);
		}
	}

	@Override
	public void init() {
		super.init();

		// 黑色背景
		this.addChild(new XColorRect(0, 0,
				(int) ScreenManager.sharedScreenManager().getWidth(),
				(int) ScreenManager.sharedScreenManager().getHeight(),
				Color.BLACK));

		// 初始化
		if (CombatGame.getInstance().isNewCombat()) {
			// When a new combat starts every stored best is reset to 600000 ms (ten minutes),
			// which the level labels later read as no record; the second result gets -600000, and
			// the last slot one less.
			for (int i = 0; i < ResDefine.STORE.TIME_COBAT_BEST_ID.length; i++) {
				UserData.instance().setCombatVsResult(i, 10 * 60 * 1000);
				UserData.instance().setCombatVsResult1(i, -10 * 60 * 1000);
				if (i == ResDefine.STORE.TIME_COBAT_BEST_ID.length - 1) {
					UserData.instance().setCombatVsResult1(i, -10 * 60 * 1000
							- 1);
				}
			}
			// Saved after the reset so the new combat's id is recorded once its results are
			// cleared.
			CombatGame.getInstance().saveNewCombatId();
		}

		bg = new XSprite("img/combat_select/vs_bg.jpg");
		bg.setPos(screen.getCenterX(), screen.getCenterY());
		this.addChild(bg);

		// 关闭
		btn_close = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_BACK_BTN);
		btn_close.setActionListener(this);
		buttons.addButton(btn_close);
		this.addChild(btn_close);

		// 排行榜
		btn_rank = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_LAN);
		btn_rank.setActionListener(this);
		buttons.addButton(btn_rank);
		this.addChild(btn_rank);
		XSprite spr_rank = new XSprite("img/combat_select/vs_paihang_btn.png");
		spr_rank.setPos(btn_rank.getWidth() / 2 - 4, btn_rank.getHeight() / 2);
		btn_rank.addChild(spr_rank);

		// 比赛规则
		btn_award = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_LAN);
		btn_award.setActionListener(this);
		buttons.addButton(btn_award);
		this.addChild(btn_award);
		XSprite spr_award = new XSprite(
				"img/combat_select/vs_jiangpin_btn.png");
		spr_award.setPos(btn_award.getWidth() / 2 - 4, btn_award.getHeight()
				/ 2);
		btn_award.addChild(spr_award);

		// 累计时间
		XLabelAtlas label_sumTime = new XLabelAtlas(
				48,
				ResDefine.SUMMARY.COMM_SHUZI_TEXT,
				(getTime(UserData.instance().getSumScore()).substring(
						0, 2) + ":"
						+ getTime(UserData.instance().getSumScore())
								.substring(3, 5) + ":" + getTime(
						UserData.instance().getSumScore()).substring(6, 8)), 11);
		label_sumTime.setAnchorPoint(0.0f, 0.5f);
		// The label shows minute, second and the first two millisecond digits taken by fixed
		// offsets from getTime, e.g. 3000000 ms gives 50:00:00.
		label_sumTime.setPos(160, -bg.getHeight() / 2 + 29);
		bg.addChild(label_sumTime);
		// 已减少时间
		XLabel label_lessTime = new XLabel(
				"-"
						+ getTime(5000L).substring(
								0, 8), 20, 4);
		label_lessTime.setPos(322, -bg.getHeight() / 2 + 36);
		label_lessTime.setColor(0xff00ff1e);
		label_lessTime
				.setVisible(UserData.instance().isCarUnlocked(9) && UserData.instance().getSumScore() != 3000000);
		bg.addChild(label_lessTime);

		// 在各关卡按钮上显示最佳记录
		for (int i = 0; i < btn_level.length; i++) {
			btn_level[i] = XButton
					.createImgsButton(ResDefine.CombatSelect.SELECT_GUANKA_CHOSE[i]);
			btn_level[i].setActionListener(this);
			btn_level[i].setCommand(i);
			buttons.addButton(btn_level[i]);
			this.addChild(btn_level[i]);
			XLabel label_title = new XLabel("暂无记录", 16);
			label_title.setAnchorPoint(0.0f, 1.0f);
			label_title.setPos(30, btn_level[i].getHeight() - 32);

			// 600000 is the value written at reset, so only a changed result counts as a best
			// record (green); otherwise red no-record text.
			if (UserData.instance().getCombatVsResult(i) != 10 * 60 * 1000) {
				label_title.setColor(0xff00ff1e);
				label_title.setString("最佳记录");
			} else {
				label_title.setString("暂无记录");
				label_title.setColor(Color.RED);
			}
			btn_level[i].addChild(label_title);

			XLabel label_time = new XLabel(getTime(
					UserData.instance().getCombatVsResult(i)).substring(0, 8), 16);
			label_time.setAnchorPoint(0.0f, 1.0f);
			label_time.setPos(
					label_title.getPosX() + label_title.getWidth() + 6,
					label_title.getPosY());
			btn_level[i].addChild(label_time);

			// 箭头动画
			am_arrow[i] = new XAnimationSprite(
					ResDefine.UPGRADEVIEW.JIANTOU_AM,
					ResDefine.UPGRADEVIEW.CARPORT_JIANTOU_TEX);
			am_arrow[i].setScale(0.7f);
			am_arrow[i].setPos(btn_level[i].getWidth() - 40,
					btn_level[i].getHeight() * 0.5f + 22);
			btn_level[i].addChild(am_arrow[i]);
			am_arrow[i].getAnimationElement().startAnimation(0, true);

			// Filled here, before open() below reads it for the entry delays.
			in_time[i] = 0.1f * i;
		}
		// 入场动画
		open();

		// 文字
		wenzi = new XSprite("img/combat_select/vs_wenzi_text.png");
		wenzi.setPos(-bg.getWidth() / 2 + wenzi.getWidth() / 2 + 3, bg
				.getHeight() / 2 - wenzi.getHeight() + 6);
		wenzi.setVisible(!UserData.instance().isCarUnlocked(9));
		bg.addChild(wenzi);
		// 按钮
		btn_buy = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DAHUANG);
		btn_buy.setPos(wenzi.getPosX() + wenzi.getWidth() / 2 + 20,
				wenzi.getPosY() - 16);
		btn_buy.setVisible(!UserData.instance().isCarUnlocked(9));
		btn_buy.setActionListener(this);
		buttons.addButton(btn_buy);
		bg.addChild(btn_buy);
		XSprite spr_btn = new XSprite(
				ResDefine.GIFTPACKAGE.MANJI_BUY_BTN);
		spr_btn.setPos(btn_buy.getWidth() / 2 + 4, btn_buy.getHeight() / 2 - 1);
		btn_buy.addChild(spr_btn);
		// 金额
		XLabel label_qian = new XLabel("￥ 20元", 20);
		label_qian.setPos(55, -23);
		btn_buy.addChild(label_qian);
		// 计时文字描述
		label_tex = new XLabel("首次通关后总计时间将减少5s", 20);
		label_tex.setPos(wenzi.getPosX() - 15, wenzi.getPosY() - 23);
		// The nested conditional is true only when car 9 is unlocked and the total is exactly
		// 3000000, the same test used after payment.
		label_tex.setVisible(!UserData.instance().isCarUnlocked(9) ? false : (UserData.instance()
						.getSumScore() != 3000000) ? false : true);
		bg.addChild(label_tex);
	}

	@Override
	public void onBackPressed() {
		// Back acts like the close button, but only while the inherited components collection is
		// empty.
		if (components.isEmpty())
			actionPerformed(new XActionEvent(btn_close));
	}

	@Override
	public void onMotionFinish(XMotion sender, XMotionNode node) {
		i_motion--;
	}
	
	
	private String getTime(long millis) {
		// Example: 65123 ms gives minute 1, second 65 - 60 = 5 and msecond 123, formatted as
		// 01:05:123; with 100 minutes or more the minute takes three digits and the fixed
		// substring offsets used by callers shift.
		int msecond = (int) (millis % 1000); // 毫秒
		int minute = (int) (millis / 60000);// 分
		int second = (int) ((millis / 1000) - minute * 60);// 秒
		return String.format("%02d:%02d:%03d", minute, second, msecond);
	}

	private XGSGameStateBase getXGS() {
		return null;
	}
}
