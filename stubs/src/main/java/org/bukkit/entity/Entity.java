// Stand-in for the Bukkit API, not the real thing (see README.md): anything in a world that is not a block;
// a plain Entity is neither monster, creature nor player (an armor stand, a painting).
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
	private Location location;

	public Entity(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}
}
