// Stand-in for the Bukkit API, not the real thing (see README.md): a flat world of one biome whose ground
// tops out at y=63, with air above, plus the blocks placed or removed since the server started.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

public class World {
	private final String name;
	private final UUID uid;
	private final Biome biome;
	private final Material top, ground;
	private final Map<String, Material> changed = new HashMap<String, Material>();

	public World(String name, Biome biome, Material top, Material ground) {
		this.name = name;
		// Derived from the name, so claims stored by UID find their world again after a restart.
		this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
		this.biome = biome;
		this.top = top;
		this.ground = ground;
	}

	public String getName() {
		return name;
	}

	public UUID getUID() {
		return uid;
	}

	public Biome getBiome(int x, int z) {
		// Ignores x and z; in Bukkit the biome can change from column to column.
		return biome;
	}

	public Chunk getChunkAt(int x, int z) {
		return new Chunk(this, x, z);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getType(int x, int y, int z) {
		Material type = changed.get(x + " " + y + " " + z);
		if (type != null) {
			return type;
		} else if (y > 63) {
			return Material.AIR;
		} else if (y == 63) {
			return top;
		}
		return ground;
	}

	public void setType(int x, int y, int z, Material type) {
		changed.put(x + " " + y + " " + z, type);
	}
}
