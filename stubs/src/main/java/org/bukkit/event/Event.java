// Stand-in for the Bukkit API, not the real thing (see README.md): every event MyPlugin handles can be
// cancelled.
package org.bukkit.event;

public class Event {
	private boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
