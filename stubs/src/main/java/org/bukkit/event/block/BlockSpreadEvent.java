// Stand-in for the Bukkit API, not the real thing (see README.md): fire, grass and the like spread into a
// block; getBlock() is the block that would change.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Lacks Bukkit's getSource and getNewState.
 */
public class BlockSpreadEvent extends Event {
	private final Block block;

	public BlockSpreadEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
