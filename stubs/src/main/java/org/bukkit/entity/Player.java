// Stand-in for the Bukkit API, not the real thing (see README.md): a player of an offline-mode server, whose
// messages and particles are printed as [NAME] lines.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean op = false;

	public Player(String name, Location location, PrintStream out) {
		super(location);
		this.name = name;
		// As an offline-mode server does, the UUID is derived from the name.
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	// Shown to this player alone.
	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
		// Prints one line whatever the count, offsets and extra; Bukkit spawns count particles
		// spread by the offsets.
		out.println("[" + name + "] " + particle + " at " + location);
	}
}
