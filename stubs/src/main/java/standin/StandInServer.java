// Stand-in for a Minecraft server, not the real thing (see README.md): it loads one plug-in as its
// plugin.yml names it, enables it, then reads action lines from standard input until the input ends and
// prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	private final PrintStream out;
	private final Server server;
	private final CommandSender console;
	private JavaPlugin plugin = null;
	private PluginDescriptionFile description = null;

	public StandInServer(PrintStream out) {
		this.out = out;
		this.server = new Server(out);
		this.console = message -> out.println("[console] " + message);
	}

	// java -jar stand-in-server.jar PLUGIN.jar, in the directory that is to hold the plug-in's files
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar stand-in-server.jar PLUGIN.jar < actions");
			System.exit(2);
		}
		StandInServer standIn = new StandInServer(System.out);
		URL jar = new File(args[0]).toURI().toURL();
		standIn.load(new URLClassLoader(new URL[] { jar }, StandInServer.class.getClassLoader()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			standIn.act(line);
		}
	}

	// Loads the main class that plugin.yml names, hands it the server and its description, and enables it.
	public void load(ClassLoader loader) throws Exception {
		InputStream yml = loader.getResourceAsStream("plugin.yml");
		if (yml == null) {
			throw new IllegalArgumentException("no plugin.yml");
		}
		description = new PluginDescriptionFile(yml);
		yml.close();
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description);
		// Bukkit's loader calls onLoad before onEnable, but this one calls only onEnable.
		plugin.onEnable();
		out.println("Enabled " + description.getName());
	}

	// One action a line; an unknown or malformed line is reported and the server goes on.
	public void act(String line) {
		line = line.trim();
		String[] word = line.split("\\s+");
		try {
			if (word[0].isEmpty()) {
				// a blank line does nothing
			} else if (word[0].startsWith("/")) {
				command(console, word, 0);
			} else if (word[0].equals("join")) {
				server.join(word[1]);
				out.println(word[1] + " joined");
			} else if (word[0].equals("op")) {
				player(word[1]).setOp(true);
				out.println(word[1] + " is op");
			} else if (word[0].equals("wait")) {
				server.getScheduler().advance(Long.parseLong(word[1]));
			} else if (word[0].equals("ignite") || word[0].equals("unhang")) {
				blockAction(null, server.getWorld("world"), word[0], word, 1, line);
			} else if (word[0].equals("spread")) {
				Block block = block(server.getWorld("world"), word, 2);
				if (! fire(new BlockSpreadEvent(block), line)) {
					block.setType(material(word[1]));
				}
			} else if (word[0].equals("explode")) {
				explode(word, line);
			} else {
				playerAction(player(word[0]), word, line);
			}
		} catch (RuntimeException oops) {
			out.println("Not done: '" + line + "': " + oops);
		}
	}

	private void playerAction(Player player, String[] word, String line) {
		World world = player.getLocation().getWorld();
		String verb = word[1];
		if (verb.startsWith("/")) {
			command(player, word, 1);
		} else if (verb.equals("quit")) {
			server.quit(player);
			out.println(player.getName() + " left");
		} else if (verb.equals("tp")) {
			if (word.length > 5) {
				world = server.getWorld(word[5]);
				if (world == null) {
					throw new IllegalArgumentException("no world " + word[5]);
				}
			}
			player.teleport(new Location(world, Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4])));
			out.println(player.getName() + " is at " + player.getLocation());
		} else if (verb.equals("hold")) {
			ItemStack item = new ItemStack(material(word[2]));
			if (word.length > 3 && word[3].equals("off")) {
				player.getInventory().setItemInOffHand(item);
			} else {
				player.getInventory().setItemInMainHand(item);
			}
			out.println(player.getName() + " holds " + item.getType());
		} else if (verb.equals("place")) {
			Block block = block(world, word, 3);
			Material old = block.getType();
			block.setType(material(word[2]));
			if (fire(new BlockPlaceEvent(block, player), line)) {
				block.setType(old);
			}
		} else if (verb.equals("break")) {
			Block block = block(world, word, 2);
			if (! fire(new BlockBreakEvent(block, player), line)) {
				block.setType(Material.AIR);
			}
		} else if (verb.equals("hit")) {
			Entity target = null;
			if (word[2].equals("monster")) {
				target = new Monster(player.getLocation());
			} else if (word[2].equals("creature")) {
				target = new Creature(player.getLocation());
			} else if (word[2].equals("thing")) {
				target = new Entity(player.getLocation());  // an armor stand
			} else {
				target = player(word[2]);
			}
			// Nothing is damaged, whatever the verdict, whereas Minecraft applies the hit when it
			// is allowed.
			fire(new EntityDamageByEntityEvent(player, target), line);
		} else if (verb.equals("use")) {
			Block clicked = word.length > 4 ? block(world, word, 2) : null;
			ItemStack item = player.getInventory().getItemInMainHand();
			// Only the main hand fires here, whereas Bukkit fires once for each hand.
			fire(new PlayerInteractEvent(player, clicked, item.getType() == Material.AIR ? null : item), line);
		} else {
			blockAction(player, world, verb, word, 2, line);
		}
	}

	// The actions on the block at word[first] to word[first + 2]; player is null for ignite and unhang
	// without one.
	private void blockAction(Player player, World world, String verb, String[] word, int first, String line) {
		Block block = block(world, word, first);
		Location location = block.getLocation();
		if (verb.equals("damage")) {
			fire(new BlockDamageEvent(block, player), line);
		} else if (verb.equals("ignite")) {
			if (! fire(new BlockIgniteEvent(block, player), line)) {
				block.setType(Material.FIRE);
			}
		} else if (verb.equals("hang")) {
			// Nothing is hung, even when the event is allowed.
			fire(new HangingPlaceEvent(new Entity(location), player), line);
		} else if (verb.equals("unhang")) {
			Entity remover = player != null ? player : new Entity(location);  // an arrow, say
			// Nothing is removed, even when the event is allowed.
			fire(new HangingBreakByEntityEvent(new Entity(location), remover), line);
		} else if (verb.equals("pour")) {
			// the water lands on the clicked block
			if (! fire(new PlayerBucketEmptyEvent(player, block), line)) {
				// Always the block above, whereas Minecraft puts the water against whichever face
				// was clicked.
				world.getBlockAt(block.getX(), (int) location.getY() + 1, block.getZ()).setType(Material.WATER);
			}
		} else if (verb.equals("fill")) {
			if (! fire(new PlayerBucketFillEvent(player, block), line)) {
				block.setType(Material.AIR);
			}
		} else {
			throw new IllegalArgumentException("unknown action");
		}
	}

	// explode block|entity X Y Z R: every non-air block within R of X Y Z in world; what the handlers
	// leave in the list becomes AIR.
	private void explode(String[] word, String line) {
		World world = server.getWorld("world");
		int x = Integer.parseInt(word[2]), y = Integer.parseInt(word[3]), z = Integer.parseInt(word[4]);
		double radius = Double.parseDouble(word[5]);
		int reach = (int) radius;
		List<Block> blocks = new ArrayList<Block>();
		for (int dx = -reach; dx <= reach; dx++) {
			for (int dy = -reach; dy <= reach; dy++) {
				for (int dz = -reach; dz <= reach; dz++) {
					Block block = world.getBlockAt(x + dx, y + dy, z + dz);
					// A plain sphere of every non-air block, whereas Minecraft casts rays and
					// spares blocks by their blast resistance.
					if (dx * dx + dy * dy + dz * dz <= radius * radius && block.getType() != Material.AIR) {
						blocks.add(block);
					}
				}
			}
		}
		Event event = null;
		if (word[1].equals("block")) {
			event = new BlockExplodeEvent(blocks);
		} else if (word[1].equals("entity")) {
			event = new EntityExplodeEvent(blocks);
		} else {
			throw new IllegalArgumentException("explode block or explode entity");
		}
		if (! fire(event, line)) {
			Map<Material, Integer> destroyed = new EnumMap<Material, Integer>(Material.class);
			for (int index = 0; index < blocks.size(); index++) {
				Material type = blocks.get(index).getType();
				destroyed.put(type, destroyed.containsKey(type) ? destroyed.get(type) + 1 : 1);
				// No items drop, whereas Minecraft drops some according to the explosion's yield.
				blocks.get(index).setType(Material.AIR);
			}
			out.println("destroyed " + destroyed);
		}
	}

	// Routes a command that plugin.yml declares to the plug-in; prints its usage when the plug-in returns false.
	private void command(CommandSender sender, String[] word, int first) {
		String label = word[first].substring(1);
		// Only declared names match, lowercased, whereas Bukkit also matches the aliases that
		// plugin.yml lists.
		Map<String, Object> declared = description.getCommands().get(label.toLowerCase());
		if (declared == null) {
			out.println("Unknown command '/" + label + "'.");
		} else if (! plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(word, first + 1, word.length))) {
			// The usage is printed as written, whereas Bukkit replaces <command> with the label
			// and sends the lines to the sender.
			out.println(declared.get("usage"));
		}
	}

	// Calls the handlers, prints whether the event was cancelled, and tells it.
	private boolean fire(Event event, String line) {
		server.getPluginManager().callEvent(event);
		out.println(line + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
		return event.isCancelled();
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static Material material(String name) {
		return Material.valueOf(name.toUpperCase());
	}

	private static Block block(World world, String[] word, int first) {
		return world.getBlockAt(Integer.parseInt(word[first]), Integer.parseInt(word[first + 1]), Integer.parseInt(word[first + 2]));
	}
}
