/*
 * Checks that UserData's saved values survive a second init and load, and that a fresh save starts
 * with one gold-mode ticket, car 0 unlocked and a sum score of five empty results.
 */
package com.raldador.race.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldador.tar2.data.ResDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest
{
	@Test
	public void savedValuesOutliveARestartAndTheStartTicketComesOnce()
	{
		Context app = RuntimeEnvironment.getApplication();
		UserData u = UserData.instance();
		u.init(app);
		u.load();
		assertEquals(1, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		assertTrue(u.isCarUnlocked(0));
		assertEquals(5 * UserData.COMBAT_NO_RESULT, u.getSumScore());
		u.setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, 0);
		u.setCarUnlocked(9);
		u.setCombatVsResult(0, 60000);
		u.init(app);
		u.load();
		assertEquals(0, u.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET));
		// Result 0 at 60000 replaces one of the five empty results. With car 9 now unlocked, the
		// sum also drops COMBAT_CAR_BONUS.
		assertEquals(60000 + 4 * UserData.COMBAT_NO_RESULT - UserData.COMBAT_CAR_BONUS, u.getSumScore());
	}
}
