// Stand-in for the Bukkit API, not the real thing (see README.md): the materials MyPlugin names, and a few
// to build with.
package org.bukkit;

public enum Material {
	AIR, STONE, COBBLESTONE, DIRT, GRASS, GRAVEL, SAND, NETHERRACK, SOUL_SAND, ENDER_STONE,
	WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA, FIRE, APPLE, STICK,
	MELON_BLOCK, PUMPKIN, CAKE_BLOCK,
	ARMOR_STAND, DIODE, DIODE_BLOCK_OFF, DIODE_BLOCK_ON, COMMAND, COMMAND_CHAIN, COMMAND_MINECART,
	COMMAND_REPEATING, DISPENSER, DROPPER, HOPPER, ITEM_FRAME, NOTE_BLOCK, PISTON_BASE, PISTON_STICKY_BASE,
	REDSTONE_COMPARATOR, REDSTONE_COMPARATOR_OFF, REDSTONE_COMPARATOR_ON, SIGN, SIGN_POST, STRUCTURE_BLOCK, TNT;

	// Sand and gravel fall when nothing holds them up.
	public boolean hasGravity() {
		return this == SAND || this == GRAVEL;
	}

	public boolean isEdible() {
		return this == APPLE;
	}
}
