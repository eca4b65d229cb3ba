// Stand-in for the Bukkit API, not the real thing (see README.md): the biome of each of the three worlds.
package org.bukkit.block;

public enum Biome {
	PLAINS, HELL, SKY
}
