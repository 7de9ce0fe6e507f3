// Stand-in for the Bukkit API (no registry here serves it): only what the project calls.
package org.bukkit.event;

//stand-in: every event the project handles can be cancelled, so the flag is kept here
public abstract class Event
{
	private boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
