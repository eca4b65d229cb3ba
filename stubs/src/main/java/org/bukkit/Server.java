// Stand-in for the Minecraft server's Bukkit API, not the real thing (see README.md): three flat worlds,
// the players who have joined, the plug-in manager and the scheduler.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();  // all who joined, by lower-case name
	private final List<Player> online = new ArrayList<Player>();

	public Server(PrintStream out) {
		this.out = out;
		addWorld(new World("world", Biome.PLAINS, Material.GRASS, Material.DIRT));
		addWorld(new World("world_nether", Biome.HELL, Material.NETHERRACK, Material.NETHERRACK));
		addWorld(new World("world_the_end", Biome.SKY, Material.ENDER_STONE, Material.ENDER_STONE));
	}

	private void addWorld(World world) {
		worlds.put(world.getName(), world);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public World getWorld(UUID uid) {
		for (World world : worlds.values()) {
			if (world.getUID().equals(uid)) {
				return world;
			}
		}
		return null;
	}

	// Online players only.
	public Player getPlayer(String name) {
		// Exact name, any case; Bukkit's getPlayer(String) also falls back to an online name
		// starting with it.
		Player player = players.get(name.toLowerCase());
		return online.contains(player) ? player : null;
	}

	// Online players only; a null UUID finds nobody.
	public Player getPlayer(UUID uuid) {
		for (Player player : online) {
			if (player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	// Every player who has joined, online or not.
	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	// A player joins at 0 64 0 in world.
	public Player join(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			player = new Player(name, null, out);
			players.put(name.toLowerCase(), player);
		}
		player.teleport(new Location(getWorld("world"), 0, 64, 0));
		if (! online.contains(player)) {
			online.add(player);
		}
		return player;
	}

	public void quit(Player player) {
		online.remove(player);
	}
}
