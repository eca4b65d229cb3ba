// Stand-in for the Bukkit API, not the real thing (see README.md): a block (a bed in the nether) explodes; the blocks left in
// blockList() are destroyed.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Bukkit's version also gives the exploding block and the yield.
 */
public class BlockExplodeEvent extends Event {
	private final List<Block> blocks;

	public BlockExplodeEvent(List<Block> blocks) {
		this.blocks = blocks;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
