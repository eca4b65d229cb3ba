// Stand-in for the Bukkit API, not the real thing (see README.md): what a player holds; AIR when a hand is empty.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * A class here, where Bukkit's is an interface with slots.
 */
public class PlayerInventory {
	private ItemStack mainHand = new ItemStack(Material.AIR);
	private ItemStack offHand = new ItemStack(Material.AIR);

	public ItemStack getItemInMainHand() {
		return mainHand;
	}

	public ItemStack getItemInOffHand() {
		return offHand;
	}

	public void setItemInMainHand(ItemStack item) {
		mainHand = item;
	}

	public void setItemInOffHand(ItemStack item) {
		offHand = item;
	}
}
