/*
 * Asset paths are grouped by screen, and STORE holds the numeric ids that saved values are kept
 * under. Nothing here is computed: every field is a fixed string, number or array that callers
 * pass to loaders or to UserData. The ids inside STORE are all distinct. Elsewhere, DailyTasksBox
 * takes counts 40 to 45 and DriverBox takes times from 50 up, so those numbers are already taken
 * in those stores.
 */
package com.raldador.tar2.data;

/**
 * Asset paths of the screens and the ids the game stores its records under.
 * Images are under img/, animation data (.am) under anim/, story data under data/.
 */
public class ResDefine
{
	/**
	 * Ids of stored values: counts (UserData.getCountValue), times (getTimeCount), flags
	 * (isBtnGeted) and purchases (isGiftBuyed, the ids RaldadorPay.pay takes).
	 */
	public static class STORE
	{
		// counts
		public static final int GOLD_MODE_TICKET = 0;
		/** Luck tries taken so far; 0 means the first try is still free. */
		public static final int LUCK_TIME = 1;
		// times (ms since the epoch after which the thing is due)
		public static final int TIME_FREE_LUCK_ID = 2;
		/**
		 * Times are milliseconds as System.currentTimeMillis gives them. DailyLoginLayer and
		 * DriverBox treat a thing as due when now is at or past the stored value, so a time in the
		 * past means due at once.
		 */
		public static final int TIME_VIP_GET_ID = 3;
		/** When the fortune wheel's next free draw is due. */
		public static final int TIME_WHEEL_ID = 6;
		/** Best combat time of each of the five combat levels. */
		public static final int[] TIME_COBAT_BEST_ID = {20, 21, 22, 23, 24};
		// flags
		public static final int SHOW_VIP = 4;
		public static final int GIFT_NEW = 5;
		// purchases
		public static final int GIFT_10 = 9;
		/**
		 * Purchase ids here run 9 to 11. GoldTicketTips.PAY_TICKETS pays with 13, which is outside
		 * this list.
		 */
		public static final int GIFT_15 = 10;
		public static final int GIFT_30 = 11;
	}

	/**
	 * Every image path here is under img/home/, and the five .am animation files are under anim/.
	 */
	public static class HOMEVIEW
	{
		public static final String JIDI_ZHUJIA = "img/home/jidi_zhujia.png";
		public static final String JIDI_FUJIA = "img/home/jidi_fujia.png";
		public static final String JIDI_STAR_NONE = "img/home/jidi_star_none.png";
		public static final String JIDI_DAIRENMING = "img/home/jidi_dairenming.png";
		public static final String JIDI_LV = "img/home/jidi_lv.png";
		public static final String JIDI_CHESHOU = "img/home/jidi_cheshou.png";
		/** Level digits 0..9, then the max level image at index 10. */
		public static final String[] JIDI_LV_TEXT = {
			"img/home/jidi_lv_0.png", "img/home/jidi_lv_1.png", "img/home/jidi_lv_2.png",
			"img/home/jidi_lv_3.png", "img/home/jidi_lv_4.png", "img/home/jidi_lv_5.png",
			"img/home/jidi_lv_6.png", "img/home/jidi_lv_7.png", "img/home/jidi_lv_8.png",
			"img/home/jidi_lv_9.png", "img/home/jidi_lv_max.png"};
		public static final String JIDI_BACK_BTN = "img/home/jidi_back_btn.png";
		public static final String JIDI_ANNIU2 = "img/home/jidi_anniu2.png";
		public static final String JIDI_GENGHUANROLE = "img/home/jidi_genghuanrole.png";
		public static final String JIDI_NEWYEAR2 = "img/home/jidi_newyear2.png";
		public static final String JIDI_NEWYEAR3 = "img/home/jidi_newyear3.png";
		public static final String JIDI_NEWYEAR = "img/home/jidi_newyear.png";
		public static final String JIDI_NEWYEAR_AM = "anim/jidi_newyear.am";
		/**
		 * AM_CHUFA and PNG_CHUFA share the base name chufa, one under anim/ and one under
		 * img/home/.
		 */
		public static final String AM_CHUFA = "anim/chufa.am";
		public static final String PNG_CHUFA = "img/home/chufa.png";
		public static final String JIDI_JINGDIANSAI_TEXT = "img/home/jidi_jingdiansai_text.png";
		public static final String JIDI_ANNIU_DALAN = "img/home/jidi_anniu_dalan.png";
		public static final String JIDI_ANNIU_DAHUI = "img/home/jidi_anniu_dahui.png";
		public static final String JIDI_ANNIU_DAHUANG = "img/home/jidi_anniu_dahuang.png";
		public static final String JIDI_ANNIU_LAN = "img/home/jidi_anniu_lan.png";
		public static final String JIDI_ANNIU_HUI = "img/home/jidi_anniu_hui.png";
		public static final String JIDI_ANNIU_HUANG = "img/home/jidi_anniu_huang.png";
		public static final String JIDI_JINGJICHANG_BTN = "img/home/jidi_jingjichang_btn.png";
		public static final String JIDI_JINGJICHANG2_BTN = "img/home/jidi_jingjichang2_btn.png";
		public static final String JIDI_ZHENGBASAI = "img/home/jidi_zhengbasai.png";
		public static final String JIDI_HUANGJINSAI = "img/home/jidi_huangjinsai.png";
		public static final String JIDI_HONGDIAN = "img/home/jidi_hongdian.png";
		public static final String JIDI_JIANGBEI_TEXT = "img/home/jidi_jiangbei_text.png";
		public static final String JIDI_DUOBAO_TEXT = "img/home/jidi_duobao_text.png";
		public static final String JIDI_DUOBAO2_TEXT = "img/home/jidi_duobao2_text.png";
		public static final String JIDI_VIP = "img/home/jidi_vip.png";
		public static final String GAME_GAIZHUANG_TEXT = "img/home/game_gaizhuang_text.png";
		public static final String AM_LIBAODONGHUA = "anim/libaodonghua.am";
		public static final String LIBAODONGHUA = "img/home/libaodonghua.png";
		public static final String JIDI_NEW_AM = "anim/jidi_new.am";
		public static final String JIDI_NEW = "img/home/jidi_new.png";
		public static final String JIDI_VIDEO = "img/home/jidi_video.png";
		/**
		 * The _TEX suffix marks a png path, here and in SUMMARY_SAICHE_TEX and
		 * CARPORT_JIANTOU_TEX. This one shares its base name with JIDI_ZHUANPAN_AM.
		 */
		public static final String JIDI_ZHUANPAN_AM = "anim/jidi_zhuanpan.am";
		public static final String JIDI_ZHUANPAN_TEX = "img/home/jidi_zhuanpan.png";
	}

	/**
	 * Tutorial assets: one .xd data file under data/, one .am animation, and two images under
	 * img/teach/.
	 */
	public static class GameTeachRes
	{
		/** The tutorial story records; record 5 is the gold mode tutorial. */
		public static final String DATA_STORY = "data/teach_story_data.xd";
		/**
		 * The animation and PNG_TEACH_DONGHUA4 share the base name teach_donghua4.
		 */
		public static final String AM_TEACH_DONGHUA4 = "anim/teach_donghua4.am";
		public static final String PNG_TEACH_DONGHUA4 = "img/teach/teach_donghua4.png";
		public static final String PNG_ARROW = "img/teach/arrow.png";
	}

	public static class CombatSelect
	{
		/**
		 * It has five entries, as many as STORE.TIME_COBAT_BEST_ID. An index outside 0 to 4 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static final String[] SELECT_GUANKA_CHOSE = {
			"img/combat_select/guanka_chose_0.png", "img/combat_select/guanka_chose_1.png",
			"img/combat_select/guanka_chose_2.png", "img/combat_select/guanka_chose_3.png",
			"img/combat_select/guanka_chose_4.png"};
	}

	/**
	 * All of these are under img/driver/, the same folder DriverBox loads its cell and collect
	 * button images from.
	 */
	public static class DRIVERVIEW
	{
		public static final String GUIDE_EXP_TEXT = "img/driver/guide_exp_text.png";
		public static final String GUIDE_JINBI = "img/driver/guide_jinbi.png";
		public static final String GUIDE_FEIDAN = "img/driver/guide_feidan.png";
		public static final String GUIDE_HUDUN = "img/driver/guide_hudun.png";
		public static final String GUIDE_LINGQU_BG = "img/driver/guide_lingqu_bg.png";
		/** Digit atlas, ten digits side by side. */
		public static final String GUIDE_SHUZI_TEXT = "img/driver/guide_shuzi_text.png";
		public static final String GUIDE_GUANG_TEX = "img/driver/guide_guang.png";
		public static final String GUIDE_DING_BG = "img/driver/guide_ding_bg.png";
		public static final String GUIDE_DI_BG = "img/driver/guide_di_bg.png";
	}

	public static class GIFTPACKAGE
	{
		public static final String MANJI_BUY_BTN = "img/gift/manji_buy_btn.png";
	}

	public static class MODESELECTVIEW
	{
		/**
		 * This is the only .jpg path in the class; every other image path ends in .png.
		 */
		public static final String MOSHI_BG = "img/mode/moshi_bg.jpg";
	}

	/**
	 * Three images under img/summary/ and one animation, anim/jiesuan.am.
	 */
	public static class SUMMARY
	{
		/** Digit atlas of 0..9 and ':' side by side. */
		public static final String COMM_SHUZI_TEXT = "img/summary/comm_shuzi_text.png";
		public static final String SUMMARY_GUANGXIAO = "img/summary/summary_guangxiao.png";
		public static final String JIESUAN_AM = "anim/jiesuan.am";
		public static final String SUMMARY_SAICHE_TEX = "img/summary/summary_saiche.png";
	}

	/**
	 * One animation under anim/ and one image under img/upgrade/.
	 */
	public static class UPGRADEVIEW
	{
		public static final String JIANTOU_AM = "anim/jiantou.am";
		public static final String CARPORT_JIANTOU_TEX = "img/upgrade/carport_jiantou.png";
	}
}
