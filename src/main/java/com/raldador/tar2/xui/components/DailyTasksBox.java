package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XLabel;
import a5game.motion.XNode;

import com.raldador.race.data.DailyTasksGiftInfo;
import com.raldador.race.data.UserData;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

import java.util.ArrayList;

/**
 * The day's tasks, their progress and the activity points they give, with the activity rewards
 * (UserData.taskgift_lists) as LiwuCells. Progress is kept per day in UserData's counts; a new
 * day starts the tasks and the rewards afresh. Taking a reward marks it taken, shows it
 * (DailyTaskLiwuShow) on the state and tells the listener (id: the reward's index).
 */
public class DailyTasksBox extends XNode implements XActionListener
{
	public static final int TASK_LOGIN = 0;
	public static final int TASK_LUCK = 1;
	public static final int TASK_DRIVER = 2;
	public static final int TASK_VIDEO = 3;
	public static final int TASK_VIP = 4;

	static final String[] TASK_NAMES = {"领取每日登录奖励", "夺宝1次", "领取车手产出3次", "观看视频领取奖励", "领取VIP每日礼包"};
	static final int[] TASK_TIMES = {1, 1, 3, 1, 1};
	static final int[] TASK_POINTS = {20, 20, 20, 20, 20};

	/** Counts: the day the progress belongs to (yyyymmdd), then each task's progress. */
	static final int COUNT_TASK_DAY = 40;
	static final int COUNT_TASK_BASE = 41;

	private final XGSGameStateBase state;
	private final XActionListener listener;
	private final XButtonGroup buttons = new XButtonGroup();
	private final ArrayList<LiwuCell> cells = new ArrayList<LiwuCell>();
	private final XLabel[] label_progress = new XLabel[TASK_NAMES.length];
	private final XLabel label_total;

	public DailyTasksBox(XGSGameStateBase state, XActionListener listener)
	{
		this.state = state;
		this.listener = listener;
		checkDay();
		for (int i = 0; i < TASK_NAMES.length; i++)
		{
			float y = -140 + i * 34;
			XLabel name = new XLabel(TASK_NAMES[i], 20, XLabel.LEFT | XLabel.VCENTER);
			name.setPos(-280, y);
			addChild(name);
			XLabel points = new XLabel("活跃度+" + TASK_POINTS[i], 18, XLabel.LEFT | XLabel.VCENTER);
			points.setColor(0xffffd700);
			points.setPos(40, y);
			addChild(points);
			label_progress[i] = new XLabel("", 18, XLabel.LEFT | XLabel.VCENTER);
			label_progress[i].setPos(170, y);
			addChild(label_progress[i]);
		}
		label_total = new XLabel("", 22, XLabel.LEFT | XLabel.VCENTER);
		label_total.setColor(0xff00ff1e);
		label_total.setPos(-280, 42);
		addChild(label_total);
		ArrayList<DailyTasksGiftInfo> gifts = UserData.instance().taskgift_lists;
		for (int i = 0; i < gifts.size(); i++)
		{
			LiwuCell cell = new LiwuCell(i, gifts.get(i), this);
			cell.setPos(-210 + i * 140, 110);
			addChild(cell);
			cells.add(cell);
			buttons.addButton(cell.getButton());
		}
		fresh();
	}

	/** A new day starts every task and activity reward afresh. */
	private static void checkDay()
	{
		UserData data = UserData.instance();
		int today = ModalLayer.today();
		if (data.getCountValue(COUNT_TASK_DAY) != today)
		{
			data.setCountValue(COUNT_TASK_DAY, today);
			for (int i = 0; i < TASK_NAMES.length; i++)
			{
				data.setCountValue(COUNT_TASK_BASE + i, 0);
			}
			for (int i = 0; i < data.taskgift_lists.size(); i++)
			{
				data.setDailyTaskActiveReward(i, false);
			}
		}
	}

	/** One more step of today's task. */
	public static void addProgress(int task)
	{
		checkDay();
		UserData data = UserData.instance();
		data.setCountValue(COUNT_TASK_BASE + task, data.getCountValue(COUNT_TASK_BASE + task) + 1);
	}

	public static int getProgress(int task)
	{
		checkDay();
		return Math.min(TASK_TIMES[task], UserData.instance().getCountValue(COUNT_TASK_BASE + task));
	}

	/** Today's activity points: those of the tasks done. */
	public int getTotal_huoyuedu()
	{
		int total = 0;
		for (int i = 0; i < TASK_NAMES.length; i++)
		{
			if (getProgress(i) >= TASK_TIMES[i])
			{
				total += TASK_POINTS[i];
			}
		}
		return total;
	}

	public void fresh()
	{
		int total = getTotal_huoyuedu();
		for (int i = 0; i < TASK_NAMES.length; i++)
		{
			int p = getProgress(i);
			label_progress[i].setString(p >= TASK_TIMES[i] ? "已完成" : p + "/" + TASK_TIMES[i]);
			label_progress[i].setColor(p >= TASK_TIMES[i] ? 0xff00ff1e : 0xffffffff);
		}
		label_total.setString("今日活跃度：" + total);
		for (LiwuCell cell : cells)
		{
			cell.fresh(total);
		}
	}

	/** A reward's take button. */
	@Override
	public void actionPerformed(XActionEvent event)
	{
		int i = event.getId();
		if (!cells.get(i).canTake(getTotal_huoyuedu()))
		{
			return;
		}
		UserData.instance().setDailyTaskActiveReward(i, true);
		state.addComponent(new DailyTaskLiwuShow(i, null, true));
		fresh();
		if (listener != null)
		{
			listener.actionPerformed(new XActionEvent(i, this));
		}
	}

	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		buttons.cycle();
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		return buttons.handleEvent(event);
	}
}
