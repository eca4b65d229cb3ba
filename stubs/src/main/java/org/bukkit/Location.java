// Stand-in for the Bukkit API, not the real thing (see README.md).
package org.bukkit;

public class Location {
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	// A chunk is 16 blocks wide: the block coordinate shifted right by 4.
	public Chunk getChunk() {
		return world.getChunkAt((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
	}

	/**
	 * Prints "x y z world", unlike Bukkit's labelled Location{world=...} text.
	 */
	public String toString() {
		return x + " " + y + " " + z + " " + world.getName();
	}
}
