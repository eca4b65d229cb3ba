// Stand-in for the Bukkit API, not the real thing (see README.md): a player or another entity takes down a
// painting or frame.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Gives an Entity, not a Hanging, and no removal cause.
 */
public class HangingBreakByEntityEvent extends Event {
	private final Entity hanging;
	private final Entity remover;

	public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
		this.hanging = hanging;
		this.remover = remover;
	}

	public Entity getEntity() {
		return hanging;
	}

	public Entity getRemover() {
		return remover;
	}
}
