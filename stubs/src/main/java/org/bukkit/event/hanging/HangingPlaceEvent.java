// Stand-in for the Bukkit API, not the real thing (see README.md): a player hangs a painting or frame.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Gives an Entity, not a Hanging; no block or face.
 */
public class HangingPlaceEvent extends Event {
	private final Entity hanging;
	private final Player player;

	public HangingPlaceEvent(Entity hanging, Player player) {
		this.hanging = hanging;
		this.player = player;
	}

	public Entity getEntity() {
		return hanging;
	}

	public Player getPlayer() {
		return player;
	}
}
