// Stand-in for the Bukkit API, not the real thing (see README.md): a player uses what they hold, on a block
// or in the air; the block and the item are null when there is none.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Lacks Bukkit's action, block face, hand and the hasItem and hasBlock helpers.
 */
public class PlayerInteractEvent extends Event {
	private final Player player;
	private final Block clicked;
	private final ItemStack item;

	public PlayerInteractEvent(Player player, Block clicked, ItemStack item) {
		this.player = player;
		this.clicked = clicked;
		this.item = item;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public ItemStack getItem() {
		return item;
	}
}
