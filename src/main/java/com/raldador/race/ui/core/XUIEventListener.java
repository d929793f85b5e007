package com.raldador.race.ui.core;

/**
 * What the 2D layer tells its host: its surface is ready, a button event, a sub-state change.
 */
public interface XUIEventListener
{
	void onXUIInitialized();

	void onXUIButtonEvent(int id);

	void onXUISubStateChanged(int sub_state);
}
