// Stand-in for the Bukkit API, not the real thing (see README.md): the base of a plug-in, which the server
// hands itself and the plug-in's description before it calls onEnable.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Lacks much of Bukkit's, such as onDisable, getDataFolder, getConfig and getLogger.
 */
public abstract class JavaPlugin implements CommandExecutor {
	private Server server;
	private PluginDescriptionFile description;

	public final void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
