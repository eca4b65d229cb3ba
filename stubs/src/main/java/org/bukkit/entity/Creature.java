// Stand-in for the Bukkit API, not the real thing (see README.md): a living creature, such as a cow.
package org.bukkit.entity;

import org.bukkit.Location;

public class Creature extends Entity {
	public Creature(Location location) {
		super(location);
	}
}
