package com.raldador.race.view;

import android.os.Message;

import com.raldador.race.data.GameConfig;
import com.raldador.race.data.UserData;
import com.raldador.race.service.CarModelCache;
import com.raldador.tar2.xui.gamestate.XGSDriverSelect;
import com.raldador.tar2.xui.gamestate.XGSHome;

/**
 * The home screen's view: it hosts XGSHome and the screens it opens, and follows their messages.
 */
public class HomeView extends GameStateView
{
	public static final int MSG_UPGRADE = 16777217;
	public static final int MSG_HOME = 16777218;
	public static final int MSG_DRIVER_SELECT = 16777222;
	public static final int MSG_CLASSIC_RACE = 16777224;
	public static final int MSG_ARENA = 16777229;
	public static final int MSG_GIFT_CAR = 67108869;

	@Override
	protected void init()
	{
		showCar(UserData.instance().getSelectCar());
		setState(new XGSHome(this));
	}

	/** Makes the car's model ready for the 3D layer to show over the garage. */
	private void showCar(int car)
	{
		CarModelCache.instance().getCarModel(car);
	}

	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_DRIVER_SELECT:
			setState(new XGSDriverSelect(this, msg.arg1));
			break;
		case MSG_HOME:
			setState(new XGSHome(this));
			break;
		case MSG_CLASSIC_RACE:
			UserData.instance().setCurrentLevel(UserData.instance().getCrossNowStage());
			activity.changeGameState(new GameView());
			break;
		case MSG_GIFT_CAR:
			UserData.instance().setSelectCar(msg.arg1);
			showCar(msg.arg1);
			break;
		case XGSHome.MSG_CHANGE_CAR:
			showCar(msg.arg1);
			break;
		case MSG_UPGRADE:
			// arg1 -1: the garage opens on the selected car
			int car = UserData.instance().getSelectCar();
			activity.changeGameState(new GameView("Garage: " + GameConfig.instance().getCarInfo(car).name));
			break;
		case MSG_ARENA:
			activity.changeGameState(new GameView("Arena race"));
			break;
		}
	}
}
