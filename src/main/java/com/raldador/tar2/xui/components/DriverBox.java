package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.tar2.role.Role;
import com.raldador.tar2.role.RoleManager;

import java.util.List;

/**
 * The drivers as cells, three a row: picture, name, level, seat (main or second) and lock. A
 * touch on a cell sends the driver's id to the listener. An unlocked driver has a collect button:
 * when the driver's produce is due it is given (due again PRODUCE_INTERVAL later) and the
 * listener gets roleCount + the driver's index; before that it gets 100 (the pause note). The
 * box's position is the centre of the first column at the top of the rows.
 */
public class DriverBox extends XNode implements XActionListener
{
	public static final String CELL_BG = "img/driver/driver_cell.png";
	public static final String CELL_LOCK = "img/driver/driver_cell_lock.png";
	public static final String BTN_COLLECT = "img/driver/btn_collect.png";
	public static final String BTN_COLLECT_DOWN = "img/driver/btn_collect_down.png";
	public static final int CELL_WIDTH = 200;
	public static final int CELL_HEIGHT = 150;
	public static final int COLUMNS = 3;
	/** Time from one collection of a driver's produce to the next. */
	public static final long PRODUCE_INTERVAL = 60 * 60 * 1000L;
	/** Times (UserData.getTimeCount) when each driver's produce is due: this id + the index. */
	public static final int TIME_PRODUCE_BASE = 50;
	/** The event sent when a driver's produce is not due yet. */
	public static final int EVENT_NOT_DUE = 100;

	private final XActionListener listener;
	private final List<Role> roles;
	private final XButtonGroup buttons = new XButtonGroup();
	private final XButton[] btn_cells;
	private final XButton[] btn_collect;
	private final XLabel[] label_collect;
	private final XLabel[] label_level;
	private final XLabel[] label_seat;
	private final XSprite[] spr_lock;
	private float time = 0;

	public DriverBox(XActionListener listener, List<Role> roles)
	{
		this.listener = listener;
		this.roles = roles;
		int n = roles.size();
		int rows = (n + COLUMNS - 1) / COLUMNS;
		setContentSize(COLUMNS * CELL_WIDTH, rows * CELL_HEIGHT);
		btn_cells = new XButton[n];
		btn_collect = new XButton[n];
		label_collect = new XLabel[n];
		label_level = new XLabel[n];
		label_seat = new XLabel[n];
		spr_lock = new XSprite[n];
		for (int i = 0; i < n; i++)
		{
			Role r = roles.get(i);
			XNode cell = new XNode();
			cell.setPos((i % COLUMNS) * CELL_WIDTH, (i / COLUMNS) * CELL_HEIGHT + CELL_HEIGHT / 2);
			addChild(cell);
			XSprite bg = new XSprite(CELL_BG);
			cell.addChild(bg);
			XSprite pic = new XSprite(r.getRolePic());
			pic.setScale(Math.min(1f, (CELL_HEIGHT - 20f) / Math.max(1, pic.getHeight())));
			pic.setPos(-45, 0);
			cell.addChild(pic);
			XSprite name = new XSprite(r.getNamePic());
			name.setPos(45, -50);
			cell.addChild(name);
			label_level[i] = new XLabel("", 18);
			label_level[i].setPos(45, -22);
			cell.addChild(label_level[i]);
			label_seat[i] = new XLabel("", 18);
			label_seat[i].setColor(0xffffd700);
			label_seat[i].setPos(45, 2);
			cell.addChild(label_seat[i]);
			spr_lock[i] = new XSprite(CELL_LOCK);
			cell.addChild(spr_lock[i]);

			// the cell's touch area, under the collect button
			btn_cells[i] = XButton.createNoImgButton(-CELL_WIDTH / 2 + 5, -CELL_HEIGHT / 2 + 5, CELL_WIDTH - 10, CELL_HEIGHT - 10);
			btn_cells[i].setCommand(r.id);
			btn_cells[i].setActionListener(this);
			cell.addChild(btn_cells[i]);
			buttons.addButton(btn_cells[i]);

			btn_collect[i] = XButton.createImgsButton(BTN_COLLECT, BTN_COLLECT_DOWN);
			btn_collect[i].setPos(45 - btn_collect[i].getWidth() / 2f, 45 - btn_collect[i].getHeight() / 2f);
			btn_collect[i].setCommand(roles.size() + i);
			btn_collect[i].setActionListener(this);
			XSprite icon = new XSprite(GetPopLayer.iconOf(r.getProduce().getProduceType(), r.getProduce().getProduceItem()));
			icon.setScale(0.5f);
			icon.setPos(12, btn_collect[i].getHeight() / 2f);
			btn_collect[i].addChild(icon);
			label_collect[i] = new XLabel("", 16);
			label_collect[i].setPos(btn_collect[i].getWidth() / 2f + 10, btn_collect[i].getHeight() / 2f);
			btn_collect[i].addChild(label_collect[i]);
			cell.addChild(btn_collect[i]);
			buttons.addButton(btn_collect[i]);
		}
		checkCell();
	}

	/** Whether driver index's produce can be collected now. */
	public boolean isProduceDue(int index)
	{
		return System.currentTimeMillis() >= UserData.instance().getTimeCount(TIME_PRODUCE_BASE + index);
	}

	/** Updates every cell: level, seat, lock and collect button. */
	public void checkCell()
	{
		int main = RoleManager.instance().getMainDriver();
		int second = RoleManager.instance().getSecondDriver();
		for (int i = 0; i < roles.size(); i++)
		{
			Role r = roles.get(i);
			boolean unlocked = r.isUnlocked();
			label_level[i].setString(r.isMaxLevel() ? "Lv MAX" : "Lv" + (r.getLevel() + 1));
			label_seat[i].setString(r.id == main ? "主驾" : (r.id == second ? "副驾" : (unlocked ? "" : "未解锁")));
			spr_lock[i].setVisible(!unlocked);
			btn_collect[i].setVisible(unlocked);
		}
		fresh();
	}

	/** Updates the collect buttons: due, or the time left. */
	public void fresh()
	{
		long now = System.currentTimeMillis();
		for (int i = 0; i < roles.size(); i++)
		{
			long left = UserData.instance().getTimeCount(TIME_PRODUCE_BASE + i) - now;
			if (left <= 0)
			{
				label_collect[i].setString("领取");
			}
			else
			{
				long s = (left + 999) / 1000;
				label_collect[i].setString(String.format("%02d:%02d", s / 60, s % 60));
			}
		}
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		int id = event.getId();
		if (id >= roles.size())
		{
			int index = id - roles.size();
			Role r = roles.get(index);
			if (!isProduceDue(index))
			{
				id = EVENT_NOT_DUE;
			}
			else
			{
				UserData.instance().setTimeCount(TIME_PRODUCE_BASE + index, System.currentTimeMillis() + PRODUCE_INTERVAL);
				GetPopLayer.give(r.getProduce().getProduceType(), r.getProduce().getProduceItem(), r.getProduce().getCount());
				DailyTasksBox.addProgress(DailyTasksBox.TASK_DRIVER);
			}
		}
		listener.actionPerformed(new XActionEvent(id, this));
	}

	/** Advances the box; the collect buttons' times are updated once a second. */
	@Override
	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		buttons.cycle();
		time += elapsed;
		if (time >= 1)
		{
			time = 0;
			fresh();
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		return buttons.handleEvent(event);
	}
}
