/*
 * Builds and runs the home screen of a racing game state. It lays out the driver panel, the top
 * and bottom button bars and the side gift, wheel and video buttons. It routes every button press
 * through actionPerformed and shows at most one automatic popup per pass through showPopUp. init
 * must run first, because fresh, cycle and the touch-range delegates use sprites and buttons that
 * init creates. Shared progress, ticket, VIP and tutorial state is read from and written to the
 * UserData singleton. cycle advances hand-driven animations every frame and polls
 * RaceActivity.videoFinish, which hands a finished video ad to videoJump for a one-time reward.
 */
package com.raldador.tar2.xui.gamestate;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XAnimationSprite;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.motion.XTeachLayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldador.race.app.RaceActivity;
import com.raldador.race.data.ConfigUtils;
import com.raldador.race.data.DailyTasksGiftInfo;
import com.raldador.race.data.GameConfig;
import com.raldador.race.data.UserData;
import com.raldador.race.pay.CombatGame;
import com.raldador.race.pay.LibFortuneWheelSdk;
import com.raldador.race.service.Utils;
import com.raldador.race.view.CoverView;
import com.raldador.race.view.GameStateView;
import com.raldador.race.view.GameView;
import com.raldador.race.xui.components.GoldTicketTips;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.data.DailyLoginLayer;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.data.StoryInfo;
import com.raldador.tar2.role.RoleManager;
import com.raldador.tar2.xui.components.DailyTaskLiwuShow;
import com.raldador.tar2.xui.components.DailyTasksBox;
import com.raldador.tar2.xui.components.DailyTasksLayer;
import com.raldador.tar2.xui.components.GetPopLayer;
import com.raldador.tar2.xui.components.GiftCar10;
import com.raldador.tar2.xui.components.GiftCar15;
import com.raldador.tar2.xui.components.GiftCar30;
import com.raldador.tar2.xui.components.GiftMananger;
import com.raldador.tar2.xui.components.LiwuCell;
import com.raldador.tar2.xui.components.LuckLayer;
import com.raldador.tar2.xui.components.StoryLayer;
import com.raldador.tar2.xui.components.SummaryGiftManager;
import com.raldador.tar2.xui.components.VipLayer;
import com.raldador.tools.Debug;
import com.raldador.tools.XDReader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class XGSHome extends XGSGameStateBase
{
	/**
	 * Message id sent to parent by fresh, with the selected car index as its first argument.
	 */
	public static final int MSG_CHANGE_CAR = 11;

	public XGSHome(GameStateView parent)
	{
		super(parent);
	}

	/**
	 * Holds every clickable button of this screen; handleEvent, cycle and the back dialog all act
	 * on the whole group at once.
	 */
	private XButtonGroup buttons = new XButtonGroup();

	//礼物列表
	ArrayList<LiwuCell> liwu_list = new ArrayList<LiwuCell>();
	/**
	 * This list is taken from the UserData singleton when the object is built, not copied, so
	 * hasTaskRewardToTake sees its current contents.
	 */
	ArrayList<DailyTasksGiftInfo> taskgift_lists = UserData.instance().taskgift_lists;
	private XNode node_bottom_btn = null;
	private XNode node_top_btn = null;
	private XNode node_left_btn = null;

	private XNode node = null;
	private Boolean unclock = false;
	private XButton btn_back = null;
	public XButton btn_luck = null;
	private XButton btn_achi = null;
	private XButton btn_vip = null;
	private XButton btn_combat = null;
	public XButton btn_gold_game = null;
	private XButton btn_star_team = null;
	private XButton btn_star_team2 = null;
	public XButton btn_go = null;
	private XButton btn_giftpackage = null;
	private XAnimationSprite newPic = null;
	private XAnimationSprite huabian0 = null;
	public XButton btn_upgrade = null;
	public XButton btn_MainRole = null;
	public XButton btn_SndRole = null;
	public XButton btn_arena = null;
	public XButton btn_zhuanpan = null;
	public XAnimationSprite zhuanpan_am = null;

	public XSprite starBg = null;
	public XSprite starBg2 = null;
	public XSprite star = null;
	public XSprite text_star = null;
	private XSprite text_star1 = null;
	private XSprite text_star2 = null;
	private XSprite star2 = null;
	private XSprite lv_tex = null;
	private XSprite lv_tex2 = null;
	XSprite remind_luck = null;
	XSprite remind_gold_game = null;
	XSprite remind_vip = null;
	XSprite remind_task = null;

	private XSprite text_car_level = null;
	private XSprite text_car_name = null;

	// 动画
	XAnimationSprite am_light_round = null;
	XAnimationSprite am_gift = null;
	private XAnimationSprite am_go = null;

	// 背景
	XSprite bg_car_name = null;

	// 移入动作
	XMotion car_name_in = null;
	XMotion bottom_bg_in = null;
	XMotion top_bg_in = null;
	XMotion btn_back_in = null;
	XMotion left_role_in = null;

	private XSprite spriteNew = null;
	// 教程
	XTeachLayer teach = null;

	/**
	 * 0 when the main-driver slot is selected and 1 for the second-driver slot; it is passed along
	 * when the team button is pressed.
	 */
	private int which_role = 0;

	private XButton videoBtn = null;
	public Boolean videoFinish = false;
	/**
	 * Set true once videoJump has added the reward popup, so a video that stays marked finished
	 * over many frames still yields one reward.
	 */
	public Boolean hasGift = false;

	/** The video ad's 20 s timeout, set by startVideoTimeout; null until a video starts on this screen. */
	private Timer videoTimer;
	/**
	 * 金币模式弹出教程
	 */
	private void addGoldTeach()
	{
		// Tutorial id 12 is the gold-mode tutorial; once setGameTeach(12) has run, this method
		// does nothing.
		if(!UserData.instance().isGameTeach(12))
		{
			Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
			XDReader gts = XDReader.create(ResDefine.GameTeachRes.DATA_STORY);
			for (int i = 0; i < gts.getRecordCount(); i++)
			{StoryInfo info = new StoryInfo(gts);vec_tstory.add(info);}
			
			// Every record of the story file is read into the vector in order, and record 5 is
			// shown, so the file must hold at least six records.
			final StoryLayer teach1 = StoryLayer.create(vec_tstory.get(5), new XActionListener(){
				@Override
				public void actionPerformed(XActionEvent actionEvent)
				{
					// Built only after the story popup closes. While teach is non-null,
					// handleEvent sends all input to it, and the gold button handler removes it
					// again.
					teach = new XTeachLayer(0, btn_gold_game);
					AnimationElement armGold = new AnimationElement(ResDefine.GameTeachRes.AM_TEACH_DONGHUA4, 
							new String[]{ResDefine.GameTeachRes.PNG_TEACH_DONGHUA4, ResDefine.GameTeachRes.PNG_ARROW});
					armGold.startAnimation(0);
					armGold.setPosX(-1.0f);
					armGold.setPosY(btn_gold_game.getHeight()/2 +5);
					teach.addAnim(armGold);
					addChild(teach);
					// Marked done at the moment the overlay appears, not when the player taps, so
					// the tutorial is not shown again on the next visit.
					UserData.instance().setGameTeach(12);
				}});
			addComponent(teach1);
		}
		

	}
	
	private boolean isFreeLuck()
	{
		// A free draw is available when the stored free-luck time has passed, or when the luck
		// count is 0. Either condition alone is enough.
		if (System.currentTimeMillis() >= UserData.instance().getTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID)
			|| UserData.instance().getCountValue(ResDefine.STORE.LUCK_TIME) == 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * 依次弹出教程、登录奖励、争霸赛、VIP或礼包界面
	 */
	private void showPopUp()
	{
		UserData data = UserData.instance();
		// The branches form a priority chain, and only the first matching popup is shown per call.
		// The order is gold tutorial, daily login reward, tournament start, the one-time VIP
		// screen, and then alternating VIP and gift screens.
		if (!data.isGameTeach(12))
		{
			// 如果未完成金币教程
			addGoldTeach();
		}
		else if(System.currentTimeMillis() >= UserData.instance().getDailyLastTime()
				&& data.getLevelScore(4) > 0)
		{
			//每日登陆奖励
			addComponent(new DailyLoginLayer(new XActionListener()
			{
				
				// Closing the login reward refreshes the screen and runs the chain again, so the
				// next popup in priority order can appear straight after it.
				@Override
				public void actionPerformed(XActionEvent actionEvent)
				{
					fresh();
					showPopUp();
				}
			}));
		}
		else if (UserData.instance().combat_b_open && UserData.instance().getLevelScore(3) > 0 && ConfigUtils.isBlackAndWhite == false)
		{
			// Clearing combat_b_open right after starting keeps the tournament from auto-starting
			// again on the next visit, until other code sets the flag once more.
			CombatGame.getInstance().startCombat(1);
			UserData.instance().combat_b_open = false;
		}
		else if(!data.isBtnGeted(ResDefine.STORE.SHOW_VIP))
		{
			// VIP users get their collectable VIP reward popup; other users get the VIP purchase
			// screen.
			if (data.isVip())
			{
				addComponent(GetPopLayer.createVip(new XActionListener()
				{
					@Override
					public void actionPerformed(XActionEvent actionEvent)
					{
						fresh();
					}
				}));
			}
			else
			{			
				addComponent(new VipLayer(null));
			}
		}
		//走黑白屏的，交替弹出VIP和礼包界面
		else if(ConfigUtils.isBlackAndWhite)
		{
			// init increments blackIndex after calling this method, so the branch flips on each
			// entry. For example, a blackIndex of 4 takes the even branch and the next entry, at
			// 5, takes the odd one.
			if((UserData.blackIndex % 2 ) == 0)
			{
				//如果是VIP用户，就去掉VIP界面，弹出礼包界面
				if(!data.isVip())
				{
					addComponent(new VipLayer(null));
				}
				else
				{
					if (!UserData.instance().isGiftBuyed(ResDefine.STORE.GIFT_30))
					{
						// The same flow is used by the gift button for NET_INDEX 0. An event id of
						// 5 from the gift screen opens story record 10, and closing that record
						// sends the 30 gift car id to parent.
						final SummaryGiftManager gifts = new SummaryGiftManager();
						GiftCar30 car = new GiftCar30(new XActionListener()
						{
							@Override
							public void actionPerformed(XActionEvent actionEvent)
							{
								// fresh runs for every event id, not only 5, so the gift button
								// and red dots update whatever way the gift screen was left.
								if (actionEvent.getId() == 5)
								{
									Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
									XDReader gts = XDReader.create("data/gift_note_data.xd");
									for (int i = 0; i < gts.getRecordCount(); i++)
									{
										StoryInfo info = new StoryInfo(gts);
										vec_tstory.add(info);
									}
									StoryLayer textBoxLayer = StoryLayer.create(vec_tstory.get(10), new XActionListener()
									{
										@Override
										public void actionPerformed(XActionEvent actionEvent)
										{
											parent.sendMessage(67108869, gifts.getGiftCarID(30), 0, null);
										}
									});
									addComponent(textBoxLayer);
								}
								fresh();
							}
						});
						addComponent(car);
						// Here this is the home state itself, because the call sits outside the
						// anonymous listener.
						car.addGiftMgr(new GiftMananger(3, this, car));
					}
				}
			}	
			else if((UserData.blackIndex % 2) == 1)
			{
				//如果礼包未买，弹出礼包界面
				if(!UserData.instance().isGiftBuyed(ResDefine.STORE.GIFT_30))
				{
					// In the odd turn, the gift screen takes priority and the VIP screen appears
					// only once the 30 gift has been bought.
					final SummaryGiftManager gifts = new SummaryGiftManager();
					GiftCar30 car = new GiftCar30(new XActionListener()
					{
						@Override
						public void actionPerformed(XActionEvent actionEvent)
						{
							if (actionEvent.getId() == 5)
							{
								Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
								XDReader gts = XDReader.create("data/gift_note_data.xd");
								for (int i = 0; i < gts.getRecordCount(); i++)
								{
									StoryInfo info = new StoryInfo(gts);
									vec_tstory.add(info);
								}
								StoryLayer textBoxLayer = StoryLayer.create(vec_tstory.get(10), new XActionListener()
								{
									@Override
									public void actionPerformed(XActionEvent actionEvent)
									{
										parent.sendMessage(67108869, gifts.getGiftCarID(30), 0, null);
									}
								});
								addComponent(textBoxLayer);
							}
							fresh();
						}
					});
					addComponent(car);
					car.addGiftMgr(new GiftMananger(3, this, car));
				}
				//如果VIP未买，弹出VIP界面
				else if(!UserData.instance().isVip())
				{
					addComponent(new VipLayer(null));
				}	
			}
		}
	}

	/**
	 * 创建车手造型和名字图片
	 */
	public void RoleInformation(int main_driver)
	{
		String sprite_file = ResDefine.HOMEVIEW.JIDI_STAR_NONE;
		//类型造型X轴偏移
		int x_main;
		x_main = 137;
		//名字图片
		String driver_name = ResDefine.HOMEVIEW.JIDI_DAIRENMING;
		//车手等级（非图片）
		int main_level = 0;
		// A negative index means no main driver. In that case the placeholder portrait and name
		// are kept, offset to x = 137.
		if (main_driver >= 0)
		{
			sprite_file = RoleManager.instance().getRole(main_driver).getRolePic();
			x_main = 0;
			driver_name = RoleManager.instance().getRole(main_driver).getNamePic();
			main_level = RoleManager.instance().getRole(main_driver).getLevel() ;
		}
		star = new XSprite(sprite_file);
		star.setAnchorPoint(0.5f, 0.5f);
		star.setPos(x_main, -40);
		star.setScale(0.5f);
		text_star = new XSprite(driver_name);
		text_star.setPos(-46, 85);
		text_star.setScale(0.8f);
	}

	/**
	 * 是否有可领奖励
	 */
	public boolean hasTaskRewardToTake()
	{
		Boolean task_isget = false;
		DailyTasksBox box = new DailyTasksBox(this, null);
		// The activity total is read from a freshly built DailyTasksBox, and that box is not added
		// to the screen.
		if (box.getTotal_huoyuedu() > 0)
		{
			// The loop stops at the first reward tier whose target the total has reached and whose
			// reward is not yet taken. So the result is true exactly when such a tier exists, and
			// false for an empty list or a total of 0.
			for (int i = 0; i < taskgift_lists.size(); i++)
			{
				if (box.getTotal_huoyuedu() >= taskgift_lists.get(i).getTarget())
				{
					// The tier position i in the list serves as the reward index in UserData.
					if (!UserData.instance().isDailyTaskActiveReward(i))
					{
						task_isget = true;break;
					}
					else
					{
						task_isget = false;
					}
				}
			}
		}
		return task_isget;
	}

	@Override
	public void actionPerformed(XActionEvent e)
	{
		// 返回
		if (e.getSource() == btn_back)
		{
			Debug.logd("tar2_homebtn", "btn_back");
			// Loading is marked incomplete and every button is disabled before the dialog opens.
			// This stops further taps on the screen while the question is pending.
			parent.setCompleteLoaded(false);
			this.buttons.setEnableOnAllButtons(false);
			parent.postMessage(new Runnable()
			{
				public void run()
				{
					new AlertDialog.Builder(RaceActivity.getInstance())//
							.setTitle("返回封面")//
							.setMessage("确定要返回封面吗？")//
							.setCancelable(false)//
							.setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface di, int which)
								{
									try
									{
										// Cancel restores both the loaded flag and the buttons.
										// Any exception here is swallowed, so the dialog still
										// closes.
										parent.setCompleteLoaded(true);
										buttons.setEnableOnAllButtons(true);
									}
									catch (Exception e)
									{
									}
									;
								}
							})//
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										parent.setCompleteLoaded(true);
										// Confirm leaves this state for a new CoverView, after
										// marking loading complete.
										RaceActivity.getInstance().changeGameState(new CoverView());
									}
									catch (Exception e)
									{
									}
								}
							})//
							.show();
				}
			});

		} // 竞技场
		else if (e.getSource() == btn_arena)
		{
			// Score checks use a zero-based level index, one less than the level number in the
			// toast text. Here index 6 matches level 7.
			if (UserData.instance().getLevelScore(6) > 0)
			{
				parent.sendMessage(16777229, 0, 0, null);
			}
			else
			{
				RaceActivity.getInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(Utils.getActivity(), "竞技场在第7关后开启", Toast.LENGTH_LONG).show();
					}
				});
			}

		}// 争霸赛
		else if (e.getSource() == btn_combat)
		{
			// The tournament starts only when CombatGame is initialised and level index 3 has a
			// score. Otherwise the toast explains which of the two conditions failed.
			if (CombatGame.getInstance().isInit() && UserData.instance().getLevelScore(3) > 0)
			{
				CombatGame.getInstance().startCombat(0);
			}
			else
			{
				RaceActivity.getInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The conditions are evaluated again inside the UI runnable, so the
						// message matches the state at the time it runs.
						if (CombatGame.getInstance().isInit() && UserData.instance().getLevelScore(3) <= 0)
						{
							Toast.makeText(Utils.getActivity(), "通过第4关后开启该功能！", Toast.LENGTH_LONG).show();
						}
						else if (!CombatGame.getInstance().isInit())
						{
							Toast.makeText(Utils.getActivity(), "争霸赛尚未开启！", Toast.LENGTH_LONG).show();
						}
					}
				});
			}

		}// 金币模式
		else if (e.getSource() == btn_gold_game)
		{
			// Pressing the gold button ends the gold tutorial overlay if it is still up.
			if (this.teach != null)
			{
				this.teach.removeFromParent();
				this.teach = null;
			}
			int current_ticket = UserData.instance().getCountValue(ResDefine.STORE.GOLD_MODE_TICKET);
			// A race costs one ticket. With 3 tickets the game starts at the current cross stage
			// and 2 is stored. With 0 tickets the ticket tips popup opens instead.
			if (current_ticket >= 1)
			{
				UserData.instance().setComeFromFlag(1);
				UserData.instance().setCurrentLevel(UserData.instance().getCrossNowStage());
				RaceActivity.getInstance().changeGameState(new GameView());
				current_ticket--;
				UserData.instance().setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, current_ticket);
			}
			else
			{
				addComponent(new GoldTicketTips(new XActionListener()
				{
					
					@Override
					public void actionPerformed(XActionEvent actionEvent)
					{
						fresh();
					}
				}));
			}
		}// 夺宝
		else if (e.getSource() == btn_luck)
		{
			// The button exists at every level, but below level index 5 it only shows a toast, and
			// the greyed image set in init matches this case.
			if(UserData.instance().getLevelScore(5) > 0)
			{
				addComponent(new LuckLayer(parent, new XActionListener()
				{
					@Override
					public void actionPerformed(XActionEvent actionEvent)
					{
						fresh();
					}
				}));
			}
			else
			{
				//Toast
				RaceActivity.getInstance().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(Utils.getActivity(), "夺宝在第6关后开启", Toast.LENGTH_LONG).show();
					}
				});
			}

		}
		// 每日任务
		else if (e.getSource() == btn_achi)
		{
			addComponent(new DailyTasksLayer(new XActionListener()
			{
				@Override
				public void actionPerformed(XActionEvent actionEvent)
				{
					fresh();
				}
			}, this));

		}// vip礼包
		else if (e.getSource() == btn_vip)
		{
			if (UserData.instance().isVip())
			{
				addComponent(GetPopLayer.createVip(new XActionListener()
				{
					@Override
					public void actionPerformed(XActionEvent actionEvent)
					{
						fresh();
					}
				}));
			}
			else
			{			
				addComponent(new VipLayer(null));
			}
		}//车队
		else if (e.getSource() == btn_star_team)
		{
			Debug.logd("tar2_homebtn", "btn_star_team");
			// Sends which_role along, 0 or 1, depending on which slot was last selected.
			parent.sendMessage(16777222, which_role, 0, null);

		} // 开始比赛
		else if (e.getSource() == btn_go)
		{
			
			Debug.logd("tar2_homebtn", "btn_go");
			parent.sendMessage(16777224, 0, 0, null);

		} // 礼包
		else if (e.getSource() == btn_giftpackage)
		{
			
			// Opening the gift marks it as seen, and the next fresh hides the new badge.
			UserData.instance().setBtnGeted(ResDefine.STORE.GIFT_NEW);
			final SummaryGiftManager gifts = new SummaryGiftManager();
			// NET_INDEX selects which of the three gift offers is used. Cases 1 and 2 follow the
			// case 0 flow but pair with event ids 6 and 7 and with story records 9 and 8. Any
			// other value shows nothing.
			switch (ConfigUtils.NET_INDEX)
			{
			case 0:
				if (!UserData.instance().isGiftBuyed(ResDefine.STORE.GIFT_30))
				{
					GiftCar30 car = new GiftCar30(new XActionListener()
					{
						@Override
						public void actionPerformed(XActionEvent actionEvent)
						{
							if (actionEvent.getId() == 5)
							{
								Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
								XDReader gts = XDReader.create("data/gift_note_data.xd");
								for (int i = 0; i < gts.getRecordCount(); i++)
								{
									StoryInfo info = new StoryInfo(gts);
									vec_tstory.add(info);
								}
								final StoryLayer textBoxLayer = StoryLayer.create(vec_tstory.get(10), new XActionListener()
								{
									@Override
									public void actionPerformed(XActionEvent actionEvent)
									{
										parent.sendMessage(67108869, gifts.getGiftCarID(30), 0, null);
									}
								});
								addComponent(textBoxLayer);
							}
							fresh();
						}
					});
					addComponent(car);
					car.addGiftMgr(new GiftMananger(3, this, car));
				}
				break;
			case 1:
				
				if (!UserData.instance().isGiftBuyed(ResDefine.STORE.GIFT_15))
				{
					GiftCar15 car = new GiftCar15(new XActionListener()
					{
						@Override
						public void actionPerformed(XActionEvent actionEvent)
						{
							if (actionEvent.getId() == 6)
							{
								Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
								XDReader gts = XDReader.create("data/gift_note_data.xd");
								for (int i = 0; i < gts.getRecordCount(); i++)
								{
									StoryInfo info = new StoryInfo(gts);
									vec_tstory.add(info);
								}
								StoryLayer textBoxLayer = StoryLayer.create(vec_tstory.get(9), new XActionListener()
								{
									@Override
									public void actionPerformed(XActionEvent actionEvent)
									{
										parent.sendMessage(67108869, gifts.getGiftCarID(15), 0, null);
									}
								});
								addComponent(textBoxLayer);
							}
							fresh();
						}
					});
					addComponent(car);
					car.addGiftMgr(new GiftMananger(2, this, car));
				}
				break;
			case 2:
				if (!UserData.instance().isGiftBuyed(ResDefine.STORE.GIFT_10))
				{
					GiftCar10 car = new GiftCar10(new XActionListener()
					{
						@Override
						public void actionPerformed(XActionEvent actionEvent)
						{
							if (actionEvent.getId() == 7)
							{
								Vector<StoryInfo> vec_tstory = new Vector<StoryInfo>();
								XDReader gts = XDReader.create("data/gift_note_data.xd");
								for (int i = 0; i < gts.getRecordCount(); i++)
								{
									StoryInfo info = new StoryInfo(gts);
									vec_tstory.add(info);
								}
								StoryLayer textBoxLayer = StoryLayer.create(vec_tstory.get(8), new XActionListener()
								{
									@Override
									public void actionPerformed(XActionEvent actionEvent)
									{
										parent.sendMessage(67108869, gifts.getGiftCarID(10), 0, null);
									}
								});
								addComponent(textBoxLayer);
							}
							fresh();
						}
					});
					addComponent(car);
					car.addGiftMgr(new GiftMananger(1, this, car));
				}
				break;
			}

			// 升级
		}
		else if (e.getSource() == btn_upgrade)
		{

			parent.sendMessage(16777217, -1, 0, null);
		}
		else if (e.getSource() == btn_MainRole)
		{
			//显示主驾位
			starBg.setVisible(true);
			// Only one slot background is visible at a time. The slot buttons are children of
			// these backgrounds, so the hidden slot's button is hidden with it.
			starBg2.setVisible(false);
			which_role = 0;
		}
		else if (e.getSource() == btn_SndRole)
		{
			//显示副驾位
			starBg.setVisible(false);
			starBg2.setVisible(true);
			which_role = 1;
		}
		//转盘
		else if (e.getSource() == btn_zhuanpan)
        {
            // The draw is started by sending message 1 to the wheel SDK's handler. Without the
            // SDK, a short toast is posted through XTool's handler.
            if(LibFortuneWheelSdk.getInstance().checkLibFortuneWheelSdk())
            {
                Handler handler = LibFortuneWheelSdk.getInstance().getLibFortuneWheelHandler();
                // 开始抽
                Message msg = handler.obtainMessage(1);
                handler.sendMessage(msg);
            }
            else
            {
            	XTool.getHandler().post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(Utils.getActivity(), "渠道无抽奖活动", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }else if(e.getSource() == videoBtn){
			// The ad starts only on Wi-Fi. Clearing hasGift and the shared finished flag first
			// lets this new video earn a reward.
			if (RaceActivity.isWifi())
			{
				try {
					hasGift = false;
					RaceActivity.videoFinish = false;
					RaceActivity.getInstance().videoAd.startAd();
					// The 20 s timeout is armed only if startAd returned without throwing, and a
					// failure in either call is silently ignored.
					startVideoTimeout();

				}catch (Exception e1){

				}
			}else {
				RaceActivity.instance.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(RaceActivity.instance, "请连接WIFI后再次尝试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void cycle(float elapsed)
	{
		// These animations are not advanced on their own; each must be cycled here every frame, or
		// it stays frozen.
		super.cycle(elapsed);
		if (buttons != null)
		{
			buttons.cycle();
		}
		if (am_light_round != null)
		{
			am_light_round.cycle(elapsed);
		}

		if (am_gift != null)
		{
			// With TAR2_MI set, the gift and new-badge animations are never advanced and stay on
			// their first frame.
			if (!ConfigUtils.TAR2_MI)
			{
				am_gift.cycle(elapsed);
			}
		}

		if (am_go != null)
		{
			am_go.cycle(elapsed);
		}

		if(newPic != null)
		{
			if(!ConfigUtils.TAR2_MI)
			{
				newPic.cycle(elapsed);
			}
		}
		
		if(huabian0 != null)
		{
			huabian0.cycle(elapsed);
		}
		if(zhuanpan_am != null){
			zhuanpan_am.cycle(elapsed);
		}

		// Polled every frame; videoJump itself ensures that a flag left set only adds the reward
		// popup once.
		if(RaceActivity.videoFinish){
			videoJump();}
	}

	/**
	 * 刷新礼包按钮和红点
	 */
	public void fresh()
	{
		if (parent != null)
		{
			//刷新是否有新车未领奖
			newPic.setVisible(!UserData.instance().isBtnGeted(ResDefine.STORE.GIFT_NEW));
			// Asks parent to show the currently selected car again, since a popup may have changed
			// the selection.
			parent.sendMessage(MSG_CHANGE_CAR, UserData.instance().getSelectCar(), 0, null);
			GameConfig.instance().getCarInfo(UserData.instance().getSelectCar()); 

			SummaryGiftManager gifts = new SummaryGiftManager();
			GameConfig config = GameConfig.instance();
			// The gift button shows only while the gift car for the active NET_INDEX is still
			// locked. For example, with NET_INDEX 1 it depends only on the 15 gift car.
			btn_giftpackage.setVisible((ConfigUtils.NET_INDEX == 0 && !config.getCarInfo(gifts.getGiftCarID(30)).isUnlocked())
				|| (ConfigUtils.NET_INDEX == 1 && !config.getCarInfo(gifts.getGiftCarID(15)).isUnlocked())
				||(ConfigUtils.NET_INDEX == 2 && !config.getCarInfo(gifts.getGiftCarID(10)).isUnlocked()));
			
			//更新红点
			if(remind_luck != null)
			{
				remind_luck.setVisible(isFreeLuck());
			}
			if(remind_task != null)
			{
				remind_task.setVisible(hasTaskRewardToTake());
			}
			// Red dots: gold mode lights up with at least one ticket, and VIP lights up once the
			// stored VIP collect time has passed.
			remind_gold_game.setVisible(UserData.instance().getCountValue(ResDefine.STORE.GOLD_MODE_TICKET) > 0);
			remind_vip.setVisible(System.currentTimeMillis() >= UserData.instance().getTimeCount(ResDefine.STORE.TIME_VIP_GET_ID));
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		// 检测有没有层需要处理事件
		if (this.teach != null)
		{
			// While a tutorial overlay is up, it receives every event and popups and buttons get
			// none.
			teach.handleEvent(event);
		}
		else
		{
			if (super.handleEvent(event))
			{
				return true;
			}
			// 外层按钮
			if (buttons != null)
			{
				if (buttons.handleEvent(event))
				{
					return true;
				}
			}
		}
		// Always returns true, so no touch passes through this state to anything behind it.
		return true;
	}

	/**
	 * 初始化主界面
	 */
	@Override
	public void init()
	{
		super.init();

		// Any reward flag left from an earlier visit is cleared, so a stale finished video does
		// not grant a gift on entry.
		hasGift = false;
		RaceActivity.videoFinish = false;

		int main_driver = RoleManager.instance().getMainDriver();
		int secondDriver = RoleManager.instance().getSecondDriver();
		/* 左侧车手栏 */
		node_left_btn = new XNode();
		node_left_btn.init();
		node_left_btn.setContentSize(300, 380);
		// The left panel starts half off the left edge, centred vertically on a 380 px tall box.
		// left_role_in later slides it in.
		node_left_btn.setPos(-node_left_btn.getWidth() / 2, screen.getCenterY() - 190);
		addChild(node_left_btn);

		starBg = new XSprite(ResDefine.HOMEVIEW.JIDI_ZHUJIA);
		starBg.setPos(-starBg.getWidth() / 2 + 10, starBg.getHeight() - 108);
		node_left_btn.addChild(starBg);
		
		starBg2 = new XSprite(ResDefine.HOMEVIEW.JIDI_FUJIA);
		starBg2.setPos(-starBg2.getWidth() / 2 + 10, starBg2.getHeight() - 108);
		starBg2.setVisible(false);
		node_left_btn.addChild(starBg2);
		
		//左边栏按钮
		btn_MainRole = XButton.createNoImgButton(70,  - 150, 60, 110);
		btn_MainRole.setActionListener(this);
		buttons.addButton(btn_MainRole);
		starBg.addChild(btn_MainRole);
		btn_SndRole = XButton.createNoImgButton(70,  - 20, 60, 110);
		btn_SndRole.setActionListener(this);
		buttons.addButton(btn_SndRole);
		starBg2.addChild(btn_SndRole);
		
		String sprite_file = ResDefine.HOMEVIEW.JIDI_STAR_NONE;
		int mainCarPos_X;// 主驾驶位置X
		mainCarPos_X = 137;
		int main_level = 0;// 主驾驶车手等级
		if (main_driver >= 0)
		{
			Debug.logd("tar2_home", "main_driver:" + main_driver);
			sprite_file = RoleManager.instance().getRole(main_driver).getRolePic();
			mainCarPos_X = -22;
			main_level = RoleManager.instance().getRole(main_driver).getLevel() + 1;
		}

		XSprite star = new XSprite(sprite_file);
		star.setAnchorPoint(0.5f, 0.5f);
		star.setPos(mainCarPos_X, -10);
		star.setScale(0.75f);
		starBg.addChild(star);
		// Clips the portrait to 100 px on either side of its centre and to the background's
		// height, so it cannot spill past the slot frame.
		Rect r = new Rect(-100, -starBg.getHeight() / 2, 100, starBg.getHeight() / 2);
		star.setClipRect(r);

		// 主驾车手等级框
		lv_tex = new XSprite(ResDefine.HOMEVIEW.JIDI_LV);
		lv_tex.setPos(36, -30);
		lv_tex2 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV);
		lv_tex2.setPos(36, -30);

		XSprite che_shou = new XSprite(ResDefine.HOMEVIEW.JIDI_CHESHOU);
		che_shou.setPos(-21, starBg.getHeight() / 2 - che_shou.getHeight() / 2 - 7);
		starBg.addChild(che_shou);

		XSprite text_lv2 = null;
		XSprite text_lv3 = null;
		// 未到最高等级时显示两位等级数字
		if (main_driver >= 0 && !RoleManager.instance().getRole(main_driver).isMaxLevel())
		{

			// The shown level is the role level plus 1, split into tens and units digit images.
			// For example, role level 11 shows 12, using entries 1 and 2.
			int g = main_level / 10;
			int s = main_level % 10;
			text_lv2 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[g]);
			text_lv2.setScale(0.6f);
			text_lv2.setPos(62, -35);
			che_shou.addChild(text_lv2);

			text_lv3 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[s]);
			text_lv3.setScale(0.6f);
			text_lv3.setPos(77, -35);
			che_shou.addChild(text_lv3);

			lv_tex.setVisible(true);
		}
		else
		{
			// Entry 10 of the level text images is used in place of digits. This branch also runs
			// when there is no main driver, which hides the level frame.
			XSprite MaxLevel = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[10]);
			MaxLevel.setPos(73, -35);
			MaxLevel.setScale(0.6f);
			che_shou.addChild(MaxLevel);
			// 因为已经MaxLevel，所以重新设置显示图标
			lv_tex.setVisible(false);

		}

		sprite_file = ResDefine.HOMEVIEW.JIDI_STAR_NONE;
		int secondCarPos_X = -15;// 副驾驶位置X
		int second_level = 0;// 副驾驶车手等级
		if (secondDriver >= 0)
		{
			sprite_file = RoleManager.instance().getRole(secondDriver).getRolePic();
			secondCarPos_X = -22;
			second_level = RoleManager.instance().getRole(secondDriver).getLevel() + 1;
		}

		star2 = new XSprite(sprite_file);
		star2.setAnchorPoint(0.5f, 0.5f);
		star2.setPos(secondCarPos_X, star.getPosY());
		star2.setScale(0.75f);
		starBg2.addChild(star2);
		//裁掉不应该显示的部分
		Rect r2 = new Rect(-100, -starBg.getHeight() / 2, 100, starBg.getHeight() / 2);
		star2.setClipRect(r2);

		XSprite text_lv_fus = new XSprite(ResDefine.HOMEVIEW.JIDI_CHESHOU);
		text_lv_fus.setPos(-21, starBg2.getHeight() / 2 - text_lv_fus.getHeight() / 2 - 7);
		starBg2.addChild(text_lv_fus);

		// 副驾等级数字
		XSprite text_lv_fu3 = null;
		XSprite text_lv_fu4 = null;

		// 等级最高
		if (secondDriver >= 0 && RoleManager.instance().getRole(secondDriver).isMaxLevel())
		{
			XSprite MaxLevel2 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[10]);
			MaxLevel2.setPos(73, -35);
			MaxLevel2.setScale(0.6f);
			text_lv_fus.addChild(MaxLevel2);
			lv_tex2.setVisible(false);
		}
		else
		{
			// With no second driver, second_level stays 0, so the digits 0 and 0 appear and the
			// level frame stays visible.
			int g = second_level / 10;
			int s = second_level % 10;
			text_lv_fu3 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[g]);
			text_lv_fu3.setScale(0.6f);
			text_lv_fu3.setPos(62, -35);
			text_lv_fus.addChild(text_lv_fu3);

			text_lv_fu4 = new XSprite(ResDefine.HOMEVIEW.JIDI_LV_TEXT[s]);
			text_lv_fu4.setScale(0.6f);
			text_lv_fu4.setPos(77, -35);
			text_lv_fus.addChild(text_lv_fu4);

			lv_tex2.setVisible(true);
		}

		/* 顶端横幅按钮 */
		// 返回按钮
		btn_back = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_BACK_BTN);
		// Starts exactly one width off the left edge and slides to x = 7 through btn_back_in.
		btn_back.setPos(-btn_back.getWidth(), 7);
		btn_back.setActionListener(this);
		buttons.addButton(btn_back);
		addChild(btn_back);
		// The motion objects are only created here. The delayed motion at the end of init starts
		// them, and each delegate calls setUpTouchRage only after its slide ends.
		btn_back_in = new XMoveTo(0.2f, 7, 7);
		btn_back_in.setDelegate(new XMotionDelegate()
		{
			@Override
			public void onMotionFinish(XMotion motion, XMotionNode node)
			{
				btn_back.setUpTouchRage();
			}
		});

		node = new XNode();
		node.init();
		node.setContentSize((int) screen.getWidth(), (int) screen.getHeight());
		node.setPos(0, 0);
		addChild(node);

		// 移入名字图片
		String text_starWrite = ResDefine.HOMEVIEW.JIDI_DAIRENMING;
		// 得到已经改成图片的名字
		if (main_driver >= 0)
		{
			text_starWrite = RoleManager.instance().getRole(main_driver).getNamePic();
		}

		// 主驾车手名
		text_star1 = new XSprite(text_starWrite);
		text_star1.setPos(-43, -32);
		che_shou.addChild(text_star1);

		// 副驾车手名，没有车手时显示待任命
		String text_starWrite2 = ResDefine.HOMEVIEW.JIDI_DAIRENMING;
		if (secondDriver >= 0)
		{
			text_starWrite2 = RoleManager.instance().getRole(secondDriver).getNamePic();
		}

		text_star2 = new XSprite(text_starWrite2);
		text_star2.setPos(-43, -32);
		if (secondDriver >= 0)
		{
			text_star2.setScale(1.0f);
		}
		else
		{
			text_star2.setScale(0.7f);
		}
		text_lv_fus.addChild(text_star2);

		// 替换车队按钮
		btn_star_team = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU2);
		btn_star_team.setPos(-btn_star_team.getWidth() / 2, -25);
		// The hit area is made much larger than the button image, reaching up across most of the
		// slot background.
		btn_star_team.setTouchRange(-20, -starBg.getHeight() + 80, 190, starBg.getHeight());
		btn_star_team.setActionListener(this);
		buttons.addButton(btn_star_team);
		che_shou.addChild(btn_star_team);
		text_lv_fus.addChild(btn_star_team);

		XSprite gen_huan = new XSprite(ResDefine.HOMEVIEW.JIDI_GENGHUANROLE);
		gen_huan.setPos(btn_star_team.getWidth() / 2, btn_star_team.getHeight() / 2 + 3);
		btn_star_team.addChild(gen_huan);

		// 等级框的加入
		che_shou.addChild(lv_tex);
		text_lv_fus.addChild(lv_tex2);

		// 新年
		// 左下角门饰
		XSprite newyear_2 = new XSprite(ResDefine.HOMEVIEW.JIDI_NEWYEAR2);
		newyear_2.setPos(-starBg.getWidth() / 2 + newyear_2.getWidth() / 2 - 2, -starBg.getHeight() / 2
			+ newyear_2.getHeight() / 2 - 13);
		starBg.addChild(newyear_2);
		starBg2.addChild(newyear_2);
		// 灯泡
		XSprite newyear_deng = new XSprite(ResDefine.HOMEVIEW.JIDI_NEWYEAR3);
		newyear_deng.setPos(-starBg.getWidth() / 2 + newyear_deng.getWidth() / 2, starBg.getHeight() / 2
			- newyear_deng.getHeight() / 2 + 12);
		starBg.addChild(newyear_deng);
		starBg2.addChild(newyear_deng);

		// Moves the left panel by the slot background's width. The starting x of minus half the
		// 300 px node puts it on screen.
		left_role_in = new XMoveTo(0.2f, starBg.getWidth(), 0);

		left_role_in.setDelegate(new XMotionDelegate()
		{
			@Override
			public void onMotionFinish(XMotion motion, XMotionNode node)
			{
				btn_MainRole.setUpTouchRage();
				btn_SndRole.setUpTouchRage();
				btn_star_team.setUpTouchRage();
			}
		});

		/* 底部主功能点击框 */
		// 底部主背景
		node_bottom_btn = new XNode();
		node_bottom_btn.init();
		node_bottom_btn.setContentSize(800, 100);
		// The bottom bar starts half its height below the screen. bottom_bg_in moves it to 8 px
		// above the bottom edge, to a centre of screen height minus 58.
		node_bottom_btn.setPos(screen.getCenterX() + 34, screen.getHeight() + node_bottom_btn.getHeight() * 0.5f);
		addChild(node_bottom_btn);

		bottom_bg_in = new XMoveTo(0.2f, node_bottom_btn.getPosX(), screen.getHeight() - node_bottom_btn.getHeight()
			* 0.5f - 8);

		bottom_bg_in.setDelegate(new XMotionDelegate()
		{
			@Override
			public void onMotionFinish(XMotion motion, XMotionNode node)
			{

				btn_go.setUpTouchRage();
				if (btn_combat != null)
				{
					btn_combat.setUpTouchRage();
				}
				btn_gold_game.setUpTouchRage();
				if (btn_arena != null)
				{
					btn_arena.setUpTouchRage();
				}
			}
		});

		// 开始比赛按钮
		btn_go = XButton.createNoImgButton((int) (node_bottom_btn.getWidth() * 0.5f) - 238, -28, 238, 120);
		// In the 800 px bar, the go area starts at 400 - 238 = 162 and is 238 px wide.
		btn_go.setActionListener(this);
		buttons.addButton(btn_go);
		node_bottom_btn.addChild(btn_go);
		am_go = new XAnimationSprite(ResDefine.HOMEVIEW.AM_CHUFA, ResDefine.HOMEVIEW.PNG_CHUFA);
		am_go.setPos(235, 96);
		btn_go.addChild(am_go);
		am_go.getAnimationElement().startAnimation(0, true);

		// 精典赛文字
		XSprite ty_text = new XSprite(ResDefine.HOMEVIEW.JIDI_JINGDIANSAI_TEXT);
		ty_text.setPos(btn_go.getWidth() * 0.5f + 45, btn_go.getHeight() * 0.5f - 7);
		btn_go.addChild(ty_text);

		if (UserData.instance().getLevelScore(6) > 0)
		{
			btn_arena = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DALAN);
			// Buttons are chained right to left from btn_go. Each one sits one width to the left
			// of the previous one, overlapping by 14, 9 and 8 px respectively.
			btn_arena.setPos(btn_go.getPosX() - btn_arena.getWidth() + 14, -5);
			btn_arena.setActionListener(this);
			buttons.addButton(btn_arena);
			node_bottom_btn.addChild(btn_arena);

			XSprite jjc_btn = new XSprite(ResDefine.HOMEVIEW.JIDI_JINGJICHANG_BTN);
			jjc_btn.setPos(btn_arena.getWidth() / 2 + 7, btn_arena.getHeight() / 2 - 3);
			btn_arena.addChild(jjc_btn);
		}
		else
		{
			// Below level index 6 the arena uses the grey image but stays clickable, and the click
			// shows a toast.
			btn_arena = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DAHUI);
			btn_arena.setPos(btn_go.getPosX() - btn_arena.getWidth() + 14, -5);
			node_bottom_btn.addChild(btn_arena);
			btn_arena.setActionListener(this);
			buttons.addButton(btn_arena);
			
			XSprite jjc_btn = new XSprite(ResDefine.HOMEVIEW.JIDI_JINGJICHANG2_BTN);
			jjc_btn.setPos(btn_arena.getWidth() / 2 + 7, btn_arena.getHeight() / 2 - 3);
			btn_arena.addChild(jjc_btn);
		}

		//争霸塞
		btn_combat = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DALAN);
		// btn_combat is always created and registered, so the tournament checks happen only when
		// it is pressed.
		btn_combat.setPos(btn_arena.getPosX() - btn_combat.getWidth() + 9, btn_arena.getPosY());
		btn_combat.setActionListener(this);
		buttons.addButton(btn_combat);
		node_bottom_btn.addChild(btn_combat);

		XSprite zbs = new XSprite(ResDefine.HOMEVIEW.JIDI_ZHENGBASAI);
		zbs.setPos(zbs.getWidth() / 2 + 10, zbs.getHeight() / 2 - 3);
		btn_combat.addChild(zbs);

		//黄金塞
		btn_gold_game = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DALAN);
		btn_gold_game.setPos(btn_combat.getPosX() - btn_gold_game.getWidth() + 8, btn_combat.getPosY());
		btn_gold_game.setActionListener(this);
		buttons.addButton(btn_gold_game);
		node_bottom_btn.addChild(btn_gold_game);
		
		XSprite gold_text = new XSprite(ResDefine.HOMEVIEW.JIDI_HUANGJINSAI);
		gold_text.setPos(btn_gold_game.getWidth() / 2 - 7, btn_gold_game.getHeight() / 2 - 8);
		btn_gold_game.addChild(gold_text);
		
		remind_gold_game = new XSprite(ResDefine.HOMEVIEW.JIDI_HONGDIAN);
		remind_gold_game.setPos(btn_gold_game.getWidth() - 14, 10);
		// Each red dot is first set here and updated again in fresh.
		remind_gold_game.setVisible(UserData.instance().getCountValue(ResDefine.STORE.GOLD_MODE_TICKET) > 0);
		btn_gold_game.addChild(remind_gold_game);

		/* 顶部横幅厚背景 */
		node_top_btn = new XNode();
		node_top_btn.init();
		node_top_btn.setContentSize(304, 52);
		// The top bar starts fully above the screen and top_bg_in slides it down to y = 6.
		node_top_btn.setPos(72,-node_top_btn.getHeight());
		addChild(node_top_btn);

		top_bg_in = new XMoveTo(0.2f, node_top_btn.getPosX(), 6);
		top_bg_in.setDelegate(new XMotionDelegate()
		{
			@Override
			public void onMotionFinish(XMotion motion, XMotionNode node)
			{
				if (btn_achi != null)
				{
					btn_achi.setUpTouchRage();
				}
				if (btn_luck != null)
				{
					btn_luck.setUpTouchRage();
				}
				if (btn_vip != null)
				{
					btn_vip.setUpTouchRage();
				}
			}
		});

		// 每日任务按钮
		btn_achi = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_LAN);
		btn_achi.setPos(0, -2);
		btn_achi.setActionListener(this);
		buttons.addButton(btn_achi);
		node_top_btn.addChild(btn_achi);

		XSprite jiang_bei = new XSprite(ResDefine.HOMEVIEW.JIDI_JIANGBEI_TEXT);
		jiang_bei.setPos(btn_achi.getWidth() / 2 - 5, btn_achi.getHeight() / 2 - 3);
		btn_achi.addChild(jiang_bei);
		
		remind_task = new XSprite(ResDefine.HOMEVIEW.JIDI_HONGDIAN);
		remind_task.setPos(btn_achi.getWidth() - 17, 8);
		// The initial state comes from hasTaskRewardToTake, the same check that fresh uses.
		remind_task.setVisible(hasTaskRewardToTake());
		btn_achi.addChild(remind_task);

		if(UserData.instance().getLevelScore(5) > 0)
		{
			btn_luck = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_LAN);
			// Top buttons are chained left to right, each placed one width minus 15 px after the
			// previous.
			btn_luck.setPos(btn_achi.getPosX() + btn_luck.getWidth() - 15, btn_achi.getPosY());
			btn_luck.setActionListener(this);
			buttons.addButton(btn_luck);
			node_top_btn.addChild(btn_luck);

			XSprite mian_fei = new XSprite(ResDefine.HOMEVIEW.JIDI_DUOBAO_TEXT);
			mian_fei.setPos(btn_luck.getWidth() / 2 - 5, btn_luck.getHeight() / 2 - 5);
			btn_luck.addChild(mian_fei);
			
			remind_luck = new XSprite(ResDefine.HOMEVIEW.JIDI_HONGDIAN);
			remind_luck.setPos(btn_luck.getWidth() - 17, 8);
			remind_luck.setVisible(isFreeLuck());
			btn_luck.addChild(remind_luck);
		}
		else
		{
			btn_luck = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_HUI);
			btn_luck.setPos(btn_achi.getPosX() + btn_luck.getWidth() - 15, btn_achi.getPosY());
			btn_luck.setActionListener(this);
			buttons.addButton(btn_luck);
			node_top_btn.addChild(btn_luck);

			XSprite mian_fei = new XSprite(ResDefine.HOMEVIEW.JIDI_DUOBAO2_TEXT);
			mian_fei.setPos(btn_luck.getWidth() / 2 - 5, btn_luck.getHeight() / 2 - 5);
			btn_luck.addChild(mian_fei);
		}

		// vip按钮
		btn_vip = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_HUANG);
		// btn_vip is placed after btn_luck, which is always set by one of the two branches above.
		btn_vip.setPos(btn_luck.getPosX() + btn_vip.getWidth() - 15, btn_luck.getPosY());
		btn_vip.setActionListener(this);
		buttons.addButton(btn_vip);
		node_top_btn.addChild(btn_vip);

		XSprite vip = new XSprite(ResDefine.HOMEVIEW.JIDI_VIP);
		vip.setPos(btn_vip.getWidth() / 2 - 5, btn_vip.getHeight() / 2 - 5);
		btn_vip.addChild(vip);
		
		remind_vip = new XSprite(ResDefine.HOMEVIEW.JIDI_HONGDIAN);
		remind_vip.setPos(btn_vip.getWidth() - 17, 8);
		remind_vip.setVisible(System.currentTimeMillis() >= UserData.instance().getTimeCount(ResDefine.STORE.TIME_VIP_GET_ID));
		btn_vip.addChild(remind_vip);

		// 动画
		huabian0 = new XAnimationSprite(ResDefine.HOMEVIEW.JIDI_NEWYEAR_AM, ResDefine.HOMEVIEW.JIDI_NEWYEAR);
		huabian0.setPos(screen.getRight() - 155, 140);
		node.addChild(huabian0, 0);
		huabian0.getAnimationElement().startAnimation(0, true);
		//改装文字
		XSprite xstext = new XSprite(ResDefine.HOMEVIEW.GAME_GAIZHUANG_TEXT);
		xstext.setPos(screen.getCenterX() + xstext.getWidth() / 2 - 100, screen.getCenterY() + 65 + 45);
		node.addChild(xstext);
		// Fades the text to fully transparent and back every 0.8 s, repeating forever.
		XSequence blink = new XSequence(new XFadeTo(0.4f, 0), new XFadeTo(0.4f, 1));
		xstext.runMotion(new XRepeatForever(blink));
		// 新车礼包

		SummaryGiftManager gifts = new SummaryGiftManager();
		GameConfig config = GameConfig.instance();
		btn_giftpackage = XButton.createNoImgButton((int) (screen.getRight() - 140), (int) (screen.getBottom() - 195),
				126, 82);
		btn_giftpackage.setActionListener(this);

		// Uses the same NET_INDEX and locked-car rule that fresh applies later.
		btn_giftpackage.setVisible((ConfigUtils.NET_INDEX == 0 && !config.getCarInfo(gifts.getGiftCarID(30)).isUnlocked())
			|| (ConfigUtils.NET_INDEX == 1 && !config.getCarInfo(gifts.getGiftCarID(15)).isUnlocked())
			|| (ConfigUtils.NET_INDEX == 2 && !config.getCarInfo(gifts.getGiftCarID(10)).isUnlocked()));

		buttons.addButton(btn_giftpackage);
		node.addChild(btn_giftpackage, 1);
		am_gift = new XAnimationSprite(ResDefine.HOMEVIEW.AM_LIBAODONGHUA, ResDefine.HOMEVIEW.LIBAODONGHUA);
		am_gift.setPos(63, 41);
		btn_giftpackage.addChild(am_gift);
		am_gift.getAnimationElement().startAnimation(0);
		newPic = new XAnimationSprite(ResDefine.HOMEVIEW.JIDI_NEW_AM, ResDefine.HOMEVIEW.JIDI_NEW);
		newPic.setPos(30,  - 35);
		newPic.setScale(0.6f);
		newPic.setVisible(!UserData.instance().isBtnGeted(ResDefine.STORE.GIFT_NEW));
		am_gift.addChild(newPic);
		newPic.getAnimationElement().startAnimation(0);
		// The pulse runs only without TAR2_MI, matching cycle, which also skips this animation in
		// that case.
		if (!ConfigUtils.TAR2_MI)
		{
			XSequence pulse = new XSequence(new XScaleTo(0.3f, 0.9f), new XScaleTo(0.3f, 0.85f));
			XRepeatForever repeat = new XRepeatForever(pulse);
			am_gift.runMotion(repeat);
		}
		
		// The video button exists only when video is enabled; otherwise videoBtn stays null and
		// its branch in actionPerformed never matches.
		if(ConfigUtils.isShowVideo){
			videoBtn = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_VIDEO);
			videoBtn.setPos(((int) (screen.getRight() - 130)), ((int) (screen.getTop() + 34)));
			videoBtn.setActionListener(this);
			buttons.addButton(videoBtn);
			addChild(videoBtn);
		}

		// The wheel needs both the SDK and its button status to be enabled. Otherwise btn_zhuanpan
		// and zhuanpan_am stay null and cycle skips them.
		if(LibFortuneWheelSdk.getInstance().checkLibFortuneWheelSdk() && LibFortuneWheelSdk.getInstance().getLibFortuneWheelBtnStatus())
		{
			btn_zhuanpan = XButton.createNoImgButton((int) (screen.getRight() - 140), (int) (screen.getBottom() - 325),
					126, 82);
			btn_zhuanpan.setActionListener(this);


			buttons.addButton(btn_zhuanpan);
			node.addChild(btn_zhuanpan, 1);

			zhuanpan_am = new XAnimationSprite(ResDefine.HOMEVIEW.JIDI_ZHUANPAN_AM, ResDefine.HOMEVIEW.JIDI_ZHUANPAN_TEX);
			zhuanpan_am.setPos(63, 41);
			btn_zhuanpan.addChild(zhuanpan_am);
			zhuanpan_am.getAnimationElement().startAnimation(0);
		}

		// 升级按钮
		btn_upgrade = XButton.createNoImgButton(380, 128, 360, 250);

		btn_upgrade.setActionListener(this);
		buttons.addButton(btn_upgrade);
		addChild(btn_upgrade);

		XDelayTime dt = new XDelayTime(0.1f);
		// 增加各个按钮的动画效果

		dt.setDelegate(new XMotionDelegate()
		{
			@Override
			public void onMotionFinish(XMotion motion, XMotionNode node)
			{
				btn_back.runMotion(btn_back_in);
				node_bottom_btn.runMotion(bottom_bg_in);
				node_top_btn.runMotion(top_bg_in);
				node_left_btn.runMotion(left_role_in);
			}
		});
		// After a 0.1 s delay on btn_back, the four slide-in motions start together.
		btn_back.runMotion(dt);

		// Runs after all sprites exist, because the tutorial overlay and later popups rely on
		// btn_gold_game and the other buttons already being built.
		showPopUp();

		// Incremented after showPopUp, so the next entry to this screen takes the other VIP or
		// gift branch.
		UserData.blackIndex++;

	}

	@Override
	public void onAnimationFinish(XAnimationSprite animationSprite)
	{

	}

	@Override
	public void onBackPressed()
	{
		// Back acts only when no popup component is open. It then behaves like a tap on btn_back
		// and opens the return dialog.
		if (this.components.isEmpty())
		{
			actionPerformed(new XActionEvent(btn_back));
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node)
	{

	}

	/**
	 * After 20000 ms (20 s) this destroys the video ad and shows a timeout toast, unless videoJump
	 * cancels it when the video completes. The TimerTask runs on the Timer's own thread, which is
	 * why the toast is posted with runOnUiThread.
	 */
	public void startVideoTimeout()
	{
		videoTimer = new Timer();
		TimerTask timeoutTask = new TimerTask()
		{
			@Override
			public void run()
			{
				RaceActivity.getInstance().videoAd.destory();
				RaceActivity.instance.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(RaceActivity.instance, "获取广告超时，请在保证网络通畅后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
		videoTimer.schedule(timeoutTask, 20000);


	}

	public void videoJump()
	{
		// Reached from cycle while RaceActivity.videoFinish is true. hasGift stays true until the
		// next video starts, so this body runs once per video.
		if(hasGift == false){
			if (videoTimer != null)
				videoTimer.cancel();
			// The reward shown is chosen by XTool.getNextRnd(0, 6), and closing the popup runs no
			// extra code.
			DailyTaskLiwuShow liwushow = new DailyTaskLiwuShow(XTool.getNextRnd(0, 6), new XActionListener()
			{
				@Override
				public void actionPerformed(XActionEvent actionEvent)
				{
				}
			}, false);
			addComponent(liwushow);
			hasGift = true;
		}
	}
}
