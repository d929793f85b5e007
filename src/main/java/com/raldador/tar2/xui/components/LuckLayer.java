package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XTool;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.race.view.GameStateView;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.role.Role;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The luck draw. A try is free when its time has come (or no try was taken yet); a free try sets
 * the next free time to the next day. Otherwise a try is bought through billing (PAY_LUCK); a
 * refused purchase draws nothing. Each try gives one of the PRIZES, shown in the layer. Closing it
 * tells the listener. The view it is opened on needs no message from it.
 */
public class LuckLayer extends ModalLayer
{
	public static final int PAY_LUCK = 14;
	public static final String LUCK_BG = "img/layer/luck_bg.png";
	public static final String LUCK_BOX = "img/layer/luck_box.png";

	/** The prizes: award type, item, count. */
	static final int[][] PRIZES = {
		{GetPopLayer.AWARD_TICKET, 0, 1},
		{GetPopLayer.AWARD_TICKET, 0, 3},
		{Role.PRODUCE_EXP, 0, 1000},
		{Role.PRODUCE_EXP, 0, 5000},
		{Role.PRODUCE_GOLD, 0, 300},
		{Role.PRODUCE_GOLD, 0, 1000},
		{Role.PRODUCE_ITEM, Role.ITEM_MISSILE, 2},
		{Role.PRODUCE_ITEM, Role.ITEM_SHIELD, 2}};

	private final XButton btn_close;
	private final XButton btn_draw;
	private final XLabel label_draw;
	private final XLabel label_free;
	private final XLabel label_prize;
	private final XSprite spr_prize;
	private XSprite icon = null;

	public LuckLayer(GameStateView parent, XActionListener listener)
	{
		super(listener);
		XSprite panel = addPanel(LUCK_BG);
		addLabel(panel, "夺宝", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		spr_prize = addSprite(panel, LUCK_BOX, 0, -30);
		label_prize = addLabel(panel, "试试手气吧！", 22, 0xffffffff, 0, 50);
		label_free = addLabel(panel, "", 18, 0xff00ff1e, 0, 85);
		btn_draw = addButton(panel, BTN_BUY, BTN_BUY_DOWN, null, 0, panel.getHeight() / 2f - 45);
		label_draw = addLabel(btn_draw, "", 20, 0xffffffff, btn_draw.getWidth() / 2f, btn_draw.getHeight() / 2f);
		fresh();
	}

	/** A free try is due: its time has passed, or no try was taken yet. */
	public static boolean isFree()
	{
		UserData data = UserData.instance();
		return System.currentTimeMillis() >= data.getTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID)
			|| data.getCountValue(ResDefine.STORE.LUCK_TIME) == 0;
	}

	private void fresh()
	{
		if (isFree())
		{
			label_draw.setString("免费夺宝");
			label_free.setString("现在可以免费夺宝一次");
		}
		else
		{
			label_draw.setString("夺宝 ￥2元");
			long next = UserData.instance().getTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID);
			label_free.setString("下次免费：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(next)));
		}
	}

	/** One try: a random prize, given and shown. */
	private void draw()
	{
		UserData data = UserData.instance();
		data.setCountValue(ResDefine.STORE.LUCK_TIME, data.getCountValue(ResDefine.STORE.LUCK_TIME) + 1);
		int[] p = PRIZES[XTool.getNextRnd(0, PRIZES.length)];
		GetPopLayer.give(p[0], p[1], p[2]);
		DailyTasksBox.addProgress(DailyTasksBox.TASK_LUCK);
		if (icon != null)
		{
			icon.removeFromParent();
		}
		icon = new XSprite(GetPopLayer.iconOf(p[0], p[1]));
		spr_prize.addChild(icon);
		label_prize.setString("获得 " + GetPopLayer.nameOf(p[0], p[1]) + " x" + p[2]);
		fresh();
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_close)
		{
			close(0);
		}
		else if (event.getSource() == btn_draw)
		{
			if (isFree())
			{
				UserData.instance().setTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID, nextDay());
				draw();
			}
			else
			{
				RaldadorPay.getInstance().pay(PAY_LUCK, new RaldaDorPayCallback()
				{
					@Override
					public void onSuccess(int state)
					{
						draw();
					}

					@Override
					public void onFaild(int state)
					{
						label_prize.setString("购买未完成");
					}
				}, getState());
			}
		}
	}
}
