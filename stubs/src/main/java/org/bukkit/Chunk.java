// Stand-in for the Bukkit API, not the real thing (see README.md): a 16x16 column of a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk {
	private final World world;
	private final int x, z;

	public Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	// x and z are relative to the chunk, 0 to 15.
	public Block getBlock(int x, int y, int z) {
		return world.getBlockAt(this.x * 16 + x, y, this.z * 16 + z);
	}

	// The stand-in's worlds are always loaded.
	public void load() {
	}
}
