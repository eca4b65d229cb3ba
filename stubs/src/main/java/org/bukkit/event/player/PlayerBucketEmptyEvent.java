// Stand-in for the Bukkit API, not the real thing (see README.md): a player pours a bucket of water on the clicked block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Lacks Bukkit's bucket type, block face and resulting item.
 */
public class PlayerBucketEmptyEvent extends Event {
	private final Player player;
	private final Block clicked;

	public PlayerBucketEmptyEvent(Player player, Block clicked) {
		this.player = player;
		this.clicked = clicked;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlockClicked() {
		return clicked;
	}
}
