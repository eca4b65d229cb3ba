// Stand-in for the Bukkit API, not the real thing (see README.md): a hostile creature, such as a zombie.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Creature {
	public Monster(Location location) {
		super(location);
	}
}
