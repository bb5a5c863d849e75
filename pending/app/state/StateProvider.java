package app.state;

import core.StateSource;

public final class StateProvider
{
	public static final StateProvider INSTANCE=new StateProvider();

	/**
	 * Reads the value from StateSource on every call and never caches it.
	 */
	public int getState()
	{
		return StateSource.currentState();
	}
}
