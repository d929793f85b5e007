/*
 * Shows one driver's details and lets the player seat it. The constructor fills the panel from the
 * Role. It adds the two seat buttons only for an unlocked role, then calls fresh. fresh writes the
 * seat label by comparing the role's id with RoleManager's main and second driver ids.
 * actionPerformed reads both ids before changing anything, seats the role, moves the previous
 * occupant into the seat the role left, and calls fresh again so the label matches.
 */
package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.tar2.role.Role;
import com.raldador.tar2.role.RoleManager;

/**
 * A driver's details: picture, name, level and experience, what the driver produces, and for an
 * unlocked driver the buttons that put it in the main or the second seat (the seats swap when it
 * sits in the other one; the main seat is never left empty). Closing tells the listener (id 0).
 */
public class DriverInforLayer extends ModalLayer
{
	public static final String INFO_BG = "img/driver/driver_info_bg.png";

	private final Role role;
	private final XButton btn_close;
	private XButton btn_main = null;
	private XButton btn_second = null;
	private final XLabel label_seat;

	public DriverInforLayer(Role role, XActionListener listener)
	{
		super(listener);
		this.role = role;
		XSprite panel = addPanel(INFO_BG);
		addLabel(panel, "车手信息", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		XSprite pic = addSprite(panel, role.getRolePic(), -170, 10);
		// Caps the picture at 260 px high: a 520 px picture gets scale 0.5, while a 200 px one
		// keeps 1. The Math.max(1, ...) keeps a zero-height image from dividing by zero.
		pic.setScale(Math.min(1f, 260f / Math.max(1, pic.getHeight())));
		addSprite(panel, role.getNamePic(), 80, -110);
		// Levels are shown one-based, so level 4 with max level 9 reads "Lv5/10".
		String level = role.isMaxLevel() ? "等级 MAX" : "等级 Lv" + (role.getLevel() + 1) + "/" + (role.getMaxLevel() + 1);
		addLabel(panel, level, 22, 0xffffffff, 80, -70);
		addLabel(panel, "经验 " + role.getExp(), 20, 0xffffffff, 80, -40);
		Role.Produce p = role.getProduce();
		XSprite icon = addSprite(panel, GetPopLayer.iconOf(p.getProduceType(), p.getProduceItem()), -20, 0);
		// The text starts 8 px past the icon's right edge, and the anchor set below makes it grow
		// rightward from there.
		XLabel produce = addLabel(panel, "每小时产出 " + GetPopLayer.nameOf(p.getProduceType(), p.getProduceItem()) + " x" + p.getCount(), 20,
				0xff00ff1e, icon.getPosX() + icon.getWidth() / 2f + 8, 0);
		produce.setAnchorPoint(0, 0.5f);
		label_seat = addLabel(panel, "", 20, 0xffffd700, 80, 40);
		if (role.isUnlocked())
		{
			btn_main = addButton(panel, BTN_OK, BTN_OK_DOWN, "任命主驾", 0, panel.getHeight() / 2f - 45);
			btn_second = addButton(panel, BTN_BUY, BTN_BUY_DOWN, "任命副驾", 160, panel.getHeight() / 2f - 45);
		}
		fresh();
	}

	private void fresh()
	{
		RoleManager m = RoleManager.instance();
		if (!role.isUnlocked())
		{
			label_seat.setString("车手未解锁");
		}
		else
		{
			label_seat.setString(m.getMainDriver() == role.id ? "当前：主驾" : (m.getSecondDriver() == role.id ? "当前：副驾" : "当前：未任命"));
		}
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		RoleManager m = RoleManager.instance();
		// Both seats are read before any change, so the swaps below use the old occupants.
		int main = m.getMainDriver();
		int second = m.getSecondDriver();
		if (event.getSource() == btn_close)
		{
			close(0);
		}
		else if (event.getSource() == btn_main && main != role.id)
		{
			// When the role is the second driver, the old main takes its place: with main 3 and
			// second 5, seating role 5 as main gives main 5 and second 3. An unseated role simply
			// replaces the main driver.
			if (second == role.id)
			{
				m.setSecondDriver(main);
			}
			m.setMainDriver(role.id);
			fresh();
		}
		else if (event.getSource() == btn_second && second != role.id)
		{
			if (main == role.id)
			{
				// When the role is the main driver and no second driver is set (negative id),
				// nothing changes, since moving it would leave the main seat empty.
				if (second < 0)
				{
					return;
				}
				m.setMainDriver(second);
			}
			m.setSecondDriver(role.id);
			fresh();
		}
	}
}
