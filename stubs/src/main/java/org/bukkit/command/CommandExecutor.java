// Stand-in for the Bukkit API, not the real thing (see README.md).
package org.bukkit.command;

public interface CommandExecutor {
	// True when the command was understood; on false the server prints the usage from plugin.yml.
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
