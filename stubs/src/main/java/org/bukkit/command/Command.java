// Stand-in for the Bukkit API, not the real thing (see README.md): a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
}
