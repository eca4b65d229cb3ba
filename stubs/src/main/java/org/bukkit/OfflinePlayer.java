// Stand-in for the Bukkit API, not the real thing (see README.md): a player who has joined, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();
}
