/*
 * Builds and runs the driver-selection screen. init fills drivers_list from RoleManager, lays out
 * the background, a DriverBox of role cells and a top bar that slides in with the back button, and
 * starts looping star flashes. Events from the box reach actionPerformed, whose id chooses between
 * opening a role's info layer, showing a not-due notice and popping a reward popup. The i_motion
 * counter is raised before each intro motion and lowered in its finish delegate, and it blocks
 * those actions until the intro ends unless setForceTouch lifts the block. cycle and handleEvent
 * pass time and touches on to the notice layer, the buttons and the box.
 */
package com.raldador.tar2.xui.gamestate;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XAnimationSprite;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import com.raldador.race.service.SoundManager;
import com.raldador.race.service.Utils;
import com.raldador.race.view.GameStateView;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.componemer.SecondPauseLayer;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.data.StoryInfo;
import com.raldador.tar2.role.Role;
import com.raldador.tar2.role.RoleManager;
import com.raldador.tar2.xui.components.DriverBox;
import com.raldador.tar2.xui.components.DriverInforLayer;
import com.raldador.tar2.xui.components.GiftLevelMax;
import com.raldador.tar2.xui.components.StoryLayer;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;
import com.raldador.tools.XDReader;

import java.util.LinkedList;
import java.util.Vector;

/**
 * 选择车手界面
 *
 */
public class XGSDriverSelect extends XGSGameStateBase {

	XSprite				bg = null;
	XButtonGroup		buttons = new XButtonGroup();
	XButton				btn_back = null;
	XButton				btn_star_gift = null;
	XAnimationSprite	am_star_gift;
	private XNode node_top_btn = null;
	XMotion				btn_back_in = null;
	XMotion				btn_gift_in = null;

	/**
	 * Count of intro motions still running. init raises it once for the delay and once for the
	 * slide-in, and each finish delegate lowers it, so it returns to 0 about 0.3 s after init.
	 */
	private int i_motion = 0;

	DriverBox  drivers_box = null;

	XSprite border_top = null;
	/**
	 * Star sprites recreated by flashStar; the array length sets how many stars flash.
	 */
	XSprite[] star_pics = new XSprite[3];
	XAnimationSprite am_bg_line;
	private XAnimationSprite shakeLightAm = null;
	XAnimationSprite am_bg_text;


	/**
	 * Every role in RoleManager order, so a position in this list equals the role id passed to
	 * getRole.
	 */
	LinkedList<Role> drivers_list = new LinkedList<Role>();
	/**
	 * Reward popups in creation order; the finish delegate in popAward takes entries from the
	 * front.
	 */
	LinkedList<XSprite> awards = new LinkedList<XSprite>();

	/**
	 * Notice layer for EVENT_NOT_DUE, non-null only while it is open; while set it gets cycle
	 * ticks and the first look at touches.
	 */
	SecondPauseLayer sec_note = null;

	/**
	 * When true, actionPerformed runs even while i_motion is above 0.
	 */
	private boolean			b_force_touch = false;
	/**
	 * Value given at construction. With 0 the main driver is checked first for the level-max gift;
	 * any other value goes straight to the second-driver check.
	 */
	private int which_role = 0;

	public XGSDriverSelect(GameStateView parent, int role) {
		super(parent);
		this.which_role = role;
	}


	/**
	 * Shows a popup with the produce reward of the role at index in drivers_list. That index is
	 * the role id, because init fills the list in RoleManager order.
	 */
	private void popAward(int index) {
		String pic = null;
		Role role = drivers_list.get(index);

		// The picture names the reward kind: EXP and gold map directly, and items are split
		// further by item type.
		switch (role.getProduce().getProduceType()) {
		case Role.PRODUCE_EXP:
			pic = ResDefine.DRIVERVIEW.GUIDE_EXP_TEXT;
			break;
		case Role.PRODUCE_GOLD:
			pic = ResDefine.DRIVERVIEW.GUIDE_JINBI;
			break;
		case Role.PRODUCE_ITEM:
			switch (role.getProduce().getProduceItem()) {
			case Role.ITEM_MISSILE:
				pic = ResDefine.DRIVERVIEW.GUIDE_FEIDAN;
				break;
			case Role.ITEM_SHIELD:
				pic = ResDefine.DRIVERVIEW.GUIDE_HUDUN;
				break;
			}
			break;
		}

		XSprite spr_gift_bg = new XSprite(ResDefine.DRIVERVIEW.GUIDE_LINGQU_BG);
		spr_gift_bg.setPos(screen.getCenterX(),screen.getCenterY());
		// Starting at Y scale 0 lets the first step of the sequence below open the popup
		// vertically to full size.
		spr_gift_bg.setScaleY(0);
		addChild(spr_gift_bg);
		awards.add(spr_gift_bg);

		XNode node = new XNode();
		// The icon and count are built for every role but shown only when the role is unlocked, so
		// a locked role's popup shows just the background.
		node.setVisible(role.isUnlocked());
		node.init();
		XSprite spr_icon = new XSprite(pic);
		spr_icon.setAnchorPoint(0, 0.5f);
		node.addChild(spr_icon);

		XLabelAtlas labelCount = new XLabelAtlas(48, ResDefine.DRIVERVIEW.GUIDE_SHUZI_TEXT,
				role.getProduce().getCount()+"", 10);
		labelCount.setAnchorPoint(0, 0.5f);
		// The count sits at the icon's right edge, so the row spans the icon width plus the label
		// width.
		labelCount.setPos(spr_icon.getWidth(), 0);
		spr_icon.addChild(labelCount);

		node.setContentSize(spr_icon.getWidth()+labelCount.getWidth(), spr_icon.getHeight());
		// Shifting by half the combined width centres the row on the popup; a 60 px icon and a 40
		// px label move the node to x -50.
		node.setPos(-node.getWidth()*0.5f,0);
		spr_gift_bg.addChild(node);

		XSequence seq_popnum = null;
		// The popup takes 0.2 s to open, holds for 0.4 s and fades for 1.5 s, 2.1 s in all.
		seq_popnum = new XSequence(new XFiniteTimeMotion[]{
				new XScaleTo(0.2f,1,1),
				new XDelayTime(0.4f),
				new XFadeTo(1.5f, 0f)
		});
		seq_popnum.setDelegate(new XMotionDelegate() {
			@Override
			public  void	onMotionFinish(XMotion sender,XMotionNode target) {
				// On finish, the front entry of awards is detached from the scene and dropped from
				// the list. The empty check makes a finish after the list was emptied do nothing.
				if(awards!=null && !awards.isEmpty()) {
					awards.getFirst().removeFromParent();
					awards.removeFirst();
				}
			}
		});
		spr_gift_bg.runMotion(seq_popnum);

		if(awards!=null && !awards.isEmpty()) {
			for (int k =0;k<awards.size()-1;k++) {
				XSprite older = awards.get(k);
				awards.remove(k);
				older.removeFromParent();
			}
		}
	}

	@Override
	public	void	actionPerformed(XActionEvent event) {

		// While intro motions run, every event, including the back button, is dropped unless force
		// touch is on.
		if ( (i_motion > 0) && (!b_force_touch) ) {
			// should not process
			return;
		}

		if ( event.getSource()==btn_back) {
			parent.sendMessage(16777218, 0, 0, null);
		}else if ( event.getId() == DriverBox.EVENT_NOT_DUE ) {
			// The notice's listener removes it and clears sec_note, which stops cycle and
			// handleEvent from forwarding to it.
			sec_note = new SecondPauseLayer(3, new XActionListener() {
				@Override
				public void actionPerformed(XActionEvent event) {
					sec_note.removeFromParent();
					sec_note = null;
				}
			});
			addChild(sec_note);
		}else if(event.getId() < RoleManager.instance().getRoleCount()) {
			addComponent(new DriverInforLayer(RoleManager.instance().getRole(event.getId()), new XActionListener() {
				@Override
				public void actionPerformed(XActionEvent event) {
					drivers_box.checkCell();
				}
			}));
		}
		else if(event.getId() >= RoleManager.instance().getRoleCount() && event.getId()<DriverBox.EVENT_NOT_DUE) {
			int index = event.getId() - RoleManager.instance().getRoleCount();
			popAward(index);
			drivers_box.fresh();
		}
	}

	@Override
	public	void	cycle(float sec_motion) {
		// Each frame passes the elapsed time to the notice layer, the button group, the driver box
		// and the light animation, skipping any that is null.
		super.cycle(sec_motion);
		
		if (sec_note!=null) {
			sec_note.cycle(sec_motion);
		}
		if (buttons!= null)
		buttons.cycle();
		if (drivers_box!=null)
		drivers_box.cycle(sec_motion);
		
		if(shakeLightAm!=null)
			shakeLightAm.cycle(sec_motion);
	}
	
	public	void	flashStar() {
		
		// Each star starts invisible at a random spot at least 10 px from the sides and 30 px from
		// the top and bottom, then flashes once: 0.1 s fade in, 0.2 s fade out.
		for (int i=0;i<star_pics.length;i++) {
			final float	x = Utils.randomInRange(10,ScreenManager.sharedScreenManager().getWidth()-10);
			final float y = Utils.randomInRange(30,ScreenManager.sharedScreenManager().getHeight()-30);
			
			star_pics[i] = new XSprite(ResDefine.DRIVERVIEW.GUIDE_GUANG_TEX);

			star_pics[i].setPos(x,y);
			star_pics[i].setScale(1.8f);
			star_pics[i].setAlpha(0);
			addChild(star_pics[i]);
			XSequence seq_list = new XSequence(new XFiniteTimeMotion[]{
					new XFadeTo(0.1f, 1.0f),
					new XFadeTo(0.2f, 0f)});
			seq_list.setDelegate(new XMotionDelegate() {

				@Override
				public  void	onMotionFinish(XMotion sender,XMotionNode target) {
					// After each flash the star jumps to a new random spot with a 50 px vertical
					// margin, waits 0 to 5 s and flashes again. Passing this same delegate to the
					// new sequence makes the loop repeat for as long as the star's motions run.
					XNode spr = (XNode)target;
					spr.setPos(Utils.randomInRange(10,ScreenManager.sharedScreenManager().getWidth()-10),Utils.randomInRange(50,ScreenManager.sharedScreenManager().getHeight()-50));
					final XSequence fade_list = new XSequence(new XFiniteTimeMotion[]{
							new XFadeTo(0.1f,1.0f),
							new XFadeTo(0.2f,0f)
					});
					fade_list.setDelegate(this);
					XDelayTime timedelay = new XDelayTime(Utils.randomInRange(0.0f,5.0f));
					timedelay.setDelegate(new XMotionDelegate(){
						public void onMotionFinish(XMotion sender,XMotionNode target){
							((XNode)target).runMotion(fade_list);
						}
					});
					// The delay runs first, and its own delegate starts the flash, so the flashes
					// are spaced at random.
					spr.runMotion(timedelay);
				}
			});
			star_pics[i].runMotion(seq_list);
		}
	}
	
	@Override
	public	boolean handleEvent(XMotionEvent event) {
		// Touches go first to an open notice, then the base class, then the buttons, then the
		// driver box. The method returns true in every case, so no touch passes beyond this
		// screen.
		if (sec_note!=null) {
			if (sec_note.handleEvent(event)) {
				return true;
			}
		}
		if ( super.handleEvent(event) ) {
			return true;
		}
		if ( (buttons!= null) && buttons.handleEvent(event) ) {
			return true;
		}


		if (drivers_box!=null) {
			if (!drivers_box.handleEvent(event)) {
			}
		}
		
		return true;
	}

	@Override
	public	void	init() {
		super.init();
		
		int unlock_num = 0;
		
		for(int i = 0;i<RoleManager.instance().getRoleCount();i++) {
			Role role = RoleManager.instance().getRole(i);
			if(role.isUnlocked())
				unlock_num++;
		}

		// Adding the roles by index keeps each list position equal to its role id, which popAward
		// depends on.
		for(int i=0;i<RoleManager.instance().getRoleCount();i++) {
			Role role = RoleManager.instance().getRole(i);
			drivers_list.add(role);
		}

		XSprite bg = new XSprite(ResDefine.MODESELECTVIEW.MOSHI_BG);
		bg.setPos(screen.getCenterX(), screen.getCenterY());
		addChild(bg);

		XSprite spr_gun = new XSprite(ResDefine.SUMMARY.SUMMARY_GUANGXIAO);
		spr_gun.setPos(screen.getCenterX(),spr_gun.getHeight()/2-2);
		addChild(spr_gun);

		// The light animation is mirrored horizontally, attached to the background at its origin
		// and started on animation 0; cycle advances it.
		shakeLightAm = new XAnimationSprite(ResDefine.SUMMARY.JIESUAN_AM, ResDefine.SUMMARY.SUMMARY_SAICHE_TEX);
		shakeLightAm.setScaleX(-1);
		shakeLightAm.setPos(0,0);
		bg.addChild(shakeLightAm);
		shakeLightAm.getAnimationElement().startAnimation(0);

		drivers_box = new DriverBox(this, drivers_list);
		// Box x is half the spare width plus a sixth of the box width, and y is an eighth of its
		// height plus 45. For an 854 px background and a 600 px box, x = 127 + 100 = 227.
		drivers_box.setPos((bg.getWidth()-drivers_box.getWidth())*0.5f + drivers_box.getWidth()*0.16666667f,drivers_box.getHeight()*0.125f+ 45);
		addChild(drivers_box);

		node_top_btn = new XNode();
		node_top_btn.init();
		node_top_btn.setContentSize(854,100);
		// The bar's centre starts half its height above y 0, so the 100 px bar begins at y -50,
		// and the slide-in brings it to y 0.
		node_top_btn.setPos(screen.getCenterX(), -node_top_btn.getHeight()*0.5f);
		addChild(node_top_btn);

		border_top = new XSprite("img/3d_select/select_xuanguan1_bg.png");
		border_top.setPos(0, border_top.getHeight()*0.5f);
		border_top.setAlpha(0.6f);
		node_top_btn.addChild(border_top);
		
		XSprite spr_ding = new XSprite(ResDefine.DRIVERVIEW.GUIDE_DING_BG);
		spr_ding.setPos(0,-5);
		border_top.addChild(spr_ding);

		XSprite spr_dibg = new XSprite(ResDefine.DRIVERVIEW.GUIDE_DI_BG);
		spr_dibg.setPos(screen.getCenterX(), screen.getHeight() - spr_dibg.getHeight()*0.5f+12);
		addChild(spr_dibg);

		btn_back = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_BACK_BTN);
		// The button sits half a screen width left of the bar's centre, and the bar is placed at
		// the screen centre, which puts the button at the screen's left edge.
		btn_back.setPos(-screen.getWidth()/2f, 0);
		btn_back.setActionListener(this);
		buttons.addButton(btn_back);
		node_top_btn.addChild(btn_back);

		// The count is raised before the slide-in is created, so input is blocked from init
		// onwards.
		++i_motion;
		btn_back_in = new XMoveTo(0.2f, node_top_btn.getPosX(),0);
		btn_back_in.setDelegate(new XMotionDelegate()  {
			@Override
			public void onMotionFinish(XMotion sender, XMotionNode target) {
				// setUpTouchRage is called only after the bar reaches its final place.
				btn_back.setUpTouchRage();
				--i_motion;
				// After the slide-in, a level-max gift is offered to the main driver when
				// which_role is 0 and that driver exists and is below max level. Otherwise it goes
				// to the second driver under the same conditions. If neither holds, nothing is
				// shown.
				if(which_role == 0 && RoleManager.instance().getMainDriver()>=0 && !RoleManager.instance().getRole(RoleManager.instance().getMainDriver()).isMaxLevel()) {
					addComponent(new GiftLevelMax(RoleManager.instance().getMainDriver(), new XActionListener() {
						@Override
						public void actionPerformed(XActionEvent event) {
							// Accepting adds 100000 exp to the main driver and re-checks the box
							// cells. It then reads every record of the gift note data and shows
							// the eighth, so that file needs at least eight records. Finally it
							// plays the level sound and logs the driver index.
							RoleManager.instance().getRole(RoleManager.instance().getMainDriver()).addExp(100000);
							drivers_box.checkCell();
							Vector<StoryInfo> stories = new Vector<StoryInfo>();
							XDReader reader = XDReader.create("data/gift_note_data.xd");
							for (int i = 0; i < reader.getRecordCount(); i++) {
								StoryInfo story_info = new StoryInfo(reader);
								stories.add(story_info);
							}

							StoryLayer note = StoryLayer.create(stories.get(7),null);
							addComponent(note);
							SoundManager.instance().playSound("tar2_sound/Game_level.ogg");
							Debug.logToServer(String.format("max(%d)",RoleManager.instance().getMainDriver()), 9);
						}
					}));
				}
				else if(RoleManager.instance().getSecondDriver()>=0 && !RoleManager.instance().getRole(RoleManager.instance().getSecondDriver()).isMaxLevel()) {
					addComponent(new GiftLevelMax(RoleManager.instance().getSecondDriver(), new XActionListener() {
						@Override
						public void actionPerformed(XActionEvent event) {
							// Same steps as the main-driver branch, applied to the second driver.
							RoleManager.instance().getRole(RoleManager.instance().getSecondDriver()).addExp(100000);
							drivers_box.checkCell();
							Vector<StoryInfo> stories = new Vector<StoryInfo>();
							XDReader reader = XDReader.create("data/gift_note_data.xd");
							for (int i = 0; i < reader.getRecordCount(); i++) {
								StoryInfo story_info = new StoryInfo(reader);
								stories.add(story_info);
							}

							StoryLayer note = StoryLayer.create(stories.get(7),null);
							addComponent(note);
							SoundManager.instance().playSound("tar2_sound/Game_level.ogg");
							Debug.logToServer(String.format("max(%d)",RoleManager.instance().getSecondDriver()), 9);
						}
					}));
				}
			}
		});
		
                // Second count, for the 0.1 s delay. Its delegate lowers the count and then starts
                // the slide-in, so the bar moves 0.1 s after init.
                ++i_motion;
		XDelayTime d_time = new XDelayTime(0.1f);
		d_time.setDelegate(new XMotionDelegate()  {
			@Override
			public void onMotionFinish(XMotion sender, XMotionNode target) {
				--i_motion;
				node_top_btn.runMotion(btn_back_in);
			}
		});

		bg.runMotion(d_time);
		flashStar();
	}

	@Override
	public	void	onAnimationFinish(XAnimationSprite sender) {

	}

	@Override
	public void onMotionFinish(XMotion sender, XMotionNode target) {

	}
	@Override
	public void onBackPressed() {
		// Back acts like the back button only when no component layer is open, and it is still
		// subject to the i_motion block in actionPerformed.
		if (components.isEmpty()) {
			actionPerformed(new XActionEvent(btn_back));
		}
	}

	/**
	 * Lets a caller pass events through actionPerformed while intro motions are still counted.
	 */
	public void setForceTouch(boolean b_force_touch) {
		this.b_force_touch = b_force_touch;
	}
}
