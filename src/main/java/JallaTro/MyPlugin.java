package JallaTro;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MyPlugin extends JavaPlugin implements Listener, CommandExecutor {
	
	private static Logger logger = null;
	private static Properties props = new Properties();
	private static PluginDescriptionFile pdfFile = null;
		
	private static String dbName = null;
	
	private static int maxChunks = 10;  // let gamers own 10 chunks by default
	private static int borderSize = 1;  // default borderlands is one chunk thick
	
	public void onEnable() {
		
		// get file name, works with renaming
		pdfFile = this.getDescription();
		
		// Register for events
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(this, this);

		// Start logger
		logger = Logger.getLogger("Minecraft");
		
		// A relative name, so the file lives in the server's working directory rather than the
		// plugin's data folder.
		String fileName = pdfFile.getName() + ".properties";  // file will be in working directory
		// getProperties logs through logger and pdfFile, so both must be set before this call. The
		// limits it loads are logged just below.
		getProperties(fileName);
		logger.info("[" + pdfFile.getName() + "] A player can claim a maximum of " + maxChunks + " chunks.  ");
		if (borderSize > 0) {
			logger.info("[" + pdfFile.getName() + "] A minimum of " + borderSize + " chunks is required as borderlands between different players' chunks.  ");
		} else {
			logger.info("[" + pdfFile.getName() + "] No borderlands are required between adjacent players' chunks.  ");
		}
		
		dbName = "ChunkClaim.db";
		// Initialize the database.
		sqlInit(dbName);
		
	}  // end onEnable

	
	// Properties
	
	private void getProperties(String fileName) {
		InputStream input = null;
		try {
			// If the file is missing, it is created from the current defaults (MAXCHUNKS 10,
			// BORDERLANDS 1) by saveProperties.
			input = new FileInputStream(fileName);
			// load a properties file
			props.load(input);
		} catch (FileNotFoundException ok) {
			// file doesn't exist yet?  Make one.
			saveProperties(fileName);
		} catch (IOException oops) {
			// Unconfigured or damaged properties is a nuisance.
			logger.severe("[" +pdfFile.getName()+ "] Error reading properties file '" +fileName+ "'. ");
			oops.printStackTrace(System.err);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException oops) {
					oops.printStackTrace(System.err);
				}
			}
		}
		// Keep at least one chunk per player, and a border between 0 and 10 chunks.
		if (props.getProperty("MAXCHUNKS") != null) {
			// isNumeric accepts anything Double.parseDouble does, but toInteger parses an int.
			// "2.5" or "1e3" therefore turn into 0, which the clamp below raises to 1.
			if (isNumeric(props.getProperty("MAXCHUNKS"))) {
				maxChunks = toInteger(props.getProperty("MAXCHUNKS"));
				if (maxChunks < 1) {
					maxChunks = 1;
				}
			}
		}
		if (props.getProperty("BORDERLANDS") != null) {
			if (isNumeric(props.getProperty("BORDERLANDS"))) {
				// The same path applies here: an unparseable integer gives 0, which is a valid
				// border size. "25" is cut to 10 and "-3" is raised to 0.
				borderSize = toInteger(props.getProperty("BORDERLANDS"));
				if (borderSize < 0) {
					borderSize = 0;
				} else if (borderSize > 10) {
					borderSize = 10;
				}
			}
		}
	}
	
	private void saveProperties(String fileName) {
		OutputStream output = null;
		try {
			output = new FileOutputStream(fileName);
			// Let's build our default properties file.
			props.setProperty("MAXCHUNKS", Long.toString(maxChunks));
			props.setProperty("BORDERLANDS", Long.toString(borderSize));
			// Save our properties file.
			// Don't bother with comments that describe the standard properties.
			props.store(output, null);
		} catch (IOException oops) {
			logger.severe("[" +pdfFile.getName()+ "] Error writing properties file '" +fileName+ "'. ");
			oops.printStackTrace(System.err);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException oops1) {
					oops1.printStackTrace(System.err);
				}
			}
		}
	}

	/**
	 * True for any text Double.parseDouble accepts, decimals and exponents included. Callers still
	 * rely on toInteger falling back to 0.
	 */
	public boolean isNumeric(String string) {
	    try {
	        Double.parseDouble(string);
	    } catch (NumberFormatException oops) {
	        return false;
	    }
	    return true;
	}  // end method isNumeric()

	/**
	 * Returns 0 for text that isn't a plain int after trimming. Both config clamps then treat that
	 * 0 as a real value.
	 */
	private int toInteger(String string) {
    	int number = 0;
    	try {
    		// Remove leading and trailing spaces-- they aren't part of a valid number.
    		number = Integer.parseInt(string.trim());
    	} catch (NumberFormatException oops) {
    		logger.warning("[" +pdfFile.getName()+ "] We tried to convert '" +string+ "' to a number; it didn't end well.  ");
    		logger.warning("[" +pdfFile.getName()+ "] " +oops.getMessage());
    		oops.printStackTrace(System.err);
    		number = 0;
    	}
    	return number;
	}  // end toInteger()
	
	/**
	 * Returns null if no online or offline player matches. The offline search ignores case and
	 * stops at the first match.
	 */
	private UUID getUuidFromName(String name) {
		// Given a player's name, find their UUID.
		// We check online players first, then look through the offline players.

		UUID uuid = null;
		
		if (this.getServer().getPlayer(name) != null) {
			if (this.getServer().getPlayer(name).getUniqueId() != null) {
				uuid = this.getServer().getPlayer(name).getUniqueId();
			}
		}
		
		if (uuid == null) {
			OfflinePlayer[] offlinePlayers = this.getServer().getOfflinePlayers();
			for (int playerIndex = 0; playerIndex < offlinePlayers.length && uuid == null; playerIndex++) {
				if (name.equalsIgnoreCase(offlinePlayers[playerIndex].getName())) {
					uuid = offlinePlayers[playerIndex].getUniqueId();
				}
			}
		}
		
		return uuid;
		
	}  // end getUuidFromName()
	
	/**
	 * Returns null when no online or offline player has this UUID.
	 */
	private String getNameFromUuid(UUID uuid) {
		// Given the player's UUID, we give back their current name.
		// We check online players first, then look through the offline players.
		
		String name = null;
		
		if (this.getServer().getPlayer(uuid) != null) {
			if (this.getServer().getPlayer(uuid).getName() != null) {
				if (this.getServer().getPlayer(uuid).getName().length() > 0) {
					name = this.getServer().getPlayer(uuid).getName();
				}
			}
		}
		
		OfflinePlayer[] offlinePlayers = this.getServer().getOfflinePlayers();
		int playerIndex = 0;
		if (name == null) {
			for (playerIndex = 0; playerIndex < offlinePlayers.length && name == null; playerIndex++) {
				if (offlinePlayers[playerIndex].getUniqueId().equals(uuid)) {
					name = offlinePlayers[playerIndex].getName();
				}
			}
		} else if (name.length() == 0) {
			for (playerIndex = 0; playerIndex < offlinePlayers.length && name == null; playerIndex++) {
				if (offlinePlayers[playerIndex].getUniqueId().equals(uuid)) {
					name = offlinePlayers[playerIndex].getName();
				}
			}
		}		
		
		return name;
		
	}  // end getNameFromUuid()
		

	private static String hexEncode(String textValue) {
		// Make a string of hex digits that represent each character value.
		// It's hard to mistakenly believe that string is really a number,
        // especially if you begin the string with a "#".
        char[] chars = textValue.toCharArray();
        String hex = "#";  // The first character hints it is a hex value.
        // Integer.toHexString adds no leading zero, so each character from 0x10 to 0xFF becomes
        // exactly two digits. For example, "a-" becomes "#612d".
        for (int ix = 0; ix < chars.length; ix++) {
            try {
                hex += Integer.toHexString(chars[ix]);
            } catch (Exception oops) {
                // Should not happen!
                return "#00";
            }
        }
        return hex;
    }  // end method hexEncode()

    private static String hexDecode(String hexValue) {
        String textValue = "";
        // First char hints it is a hex value.  Skip it.
        if (hexValue.startsWith("#")) {
            // Reads exactly two hex digits per character. The round trip with hexEncode holds only
            // for characters 0x10 to 0xFF, which covers UUID strings (digits, a-f and '-'). Input
            // without a leading "#" decodes to "".
            for (int ix = 1; ix < hexValue.length(); ix += 2) {
                try {
                    textValue += (char)Integer.parseInt(hexValue.substring(ix, ix + 2), 16);
                } catch (Exception oops) {
                    // Should not happen!
                    return " ";
                }
            }
        }

        return textValue;
    }  // hexDecode()(String) method
    
    // Database routines
    
	private void sqlInit(String dbName) {
		// Open the database.
		Connection connection = sqlOpen(dbName);

		// Start by ensuring the database has been populated.
		PreparedStatement statement = null;
		try {
			// One row per owner of a chunk, so a shared chunk has several rows. The table has no
			// unique key, so callers must check ownership before inserting to avoid duplicate
			// rows.
			statement =
			connection.prepareStatement(  // Chunk claiming database.
					"create table if not exists chunk (" +
					"world varchar(255), " +
					"locx long, " +
					"locz long, " +
					"player varchar(255));  "); // player is a hex encoded UUID
			sqlUpdate(connection, statement);

		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
	}  // end method sqlInit(String)
	
	/**
	 * Returns null if the driver or file can't be opened. Callers then fail in prepareStatement
	 * inside their own catch, and sqlClose ignores the null.
	 */
	private Connection sqlOpen(String dbName) {
		Connection connection = null;
		try {
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" +dbName);
		} catch ( ClassNotFoundException oops ) { // no JDBC driver
			logger.severe("[" +pdfFile.getName()+ "] You need the SQLite JBDC library.  DuckDuckGo it. ");
			oops.printStackTrace(System.err);
		} catch ( SQLException oops ) { // what happened?
			logger.severe("[" +pdfFile.getName()+ "] SQL Exception: '" +oops.getErrorCode()+ "'. ");
			oops.printStackTrace();
		} catch ( Exception oops ) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);
		}
		
		return connection;
	}  // end method sqlOpen(String)
	
	private ResultSet sqlQuery(Connection connection, PreparedStatement statement) {
		ResultSet data = null;
		try {
			// Execute query
			data = statement.executeQuery();

		} catch (SQLException oops) {
			logger.severe("[" +pdfFile.getName()+ "] SQL Exception: '" +oops.getErrorCode()+ "'. ");
			oops.printStackTrace();
		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);
		}
		return data;
	}  // end method sqlQuery(Connection, PreparedStatement)
	
	private void sqlUpdate(Connection connection, PreparedStatement statement) {
	
		try {
		statement.executeUpdate();
		
		} catch (SQLException oops) {
			logger.severe("[" +pdfFile.getName()+ "] SQL Exception: '" +oops.getErrorCode()+ "'. ");
			oops.printStackTrace();
		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);
		}
	}  // end method sqlUpdate(Connection, PreparedStatement)
	
	private void sqlClose(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException oops) {
				logger.severe("[" +pdfFile.getName()+ "] SQL Exception: '" +oops.getErrorCode()+ "'. ");
				oops.printStackTrace();
			} catch (Exception oops) { // hope this doesn't happen
				logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
				oops.printStackTrace(System.err);
			}
		}
		
	}  // end method sqlClose(Connection)
	
	//  Chunk-player associations
	
	private UUID[] getOwnersOfChunk(Chunk chunk) {
		// database has one entry per owner of the given chunk
		
		UUID uuid = null;
		List<UUID> ownerList = new ArrayList<UUID>();

		// First open a connection to the database
		Connection connection = sqlOpen(dbName);

		// Next, compose and execute a query or two.
		PreparedStatement statement = null;
		try {
			statement =
			connection.prepareStatement(  // Chunk claim database.
					"select * from chunk where " +
					"world=? and " +
					"locx=? and locz=? " +
					"order by player; "); // player is hex encoded on disk
			// World and player are stored hex-encoded. Lookups, inserts and deletes must encode
			// the same way, or rows won't match.
			statement.setString(1, hexEncode(chunk.getWorld().getUID().toString()));
			statement.setInt(2, chunk.getX());
			statement.setInt(3, chunk.getZ());
			// The ResultSet belongs to this connection, so it is read completely here before
			// sqlClose in the finally block.
			ResultSet data = sqlQuery(connection, statement);
			if (data != null) {
				while (data.next()) {
					uuid = java.util.UUID.fromString(hexDecode(data.getString("player")));
					ownerList.add(uuid);
				}
			}

		} catch (Exception oops) {
			// Any database failure ends here and an empty array is returned. Every caller treats
			// that as an unclaimed chunk.
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
		
		UUID[] owners = new UUID[ownerList.size()];
		ownerList.toArray(owners);
		return owners;
	}  // end method getOwnersOfChunk(Chunk)
	
	/**
	 * Each Chunk is rebuilt from the stored world UID and coordinates, so the world must be loaded
	 * on this server.
	 */
	private Chunk[] getChunksOwnedByPlayer(UUID uuid) {

		// First open a connection to the database
		Connection connection = sqlOpen(dbName);

		List<Chunk> chunkList = new ArrayList<Chunk>();

		// Next, compose and execute a query or two.
		PreparedStatement statement = null;
		try {
			statement =
			connection.prepareStatement(  // Chunk claim database.
					"select * from chunk where " +
					"player=?; "); // player is hex encoded on disk
			statement.setString(1, hexEncode(uuid.toString()));
			ResultSet data = sqlQuery(connection, statement);
			if (data != null) {
				while (data.next()) {
					Server server = this.getServer();
					UUID worldUid = java.util.UUID.fromString(hexDecode(data.getString("world")));
					World world = server.getWorld(worldUid);
					Chunk chunk = world.getChunkAt(data.getInt("locx"), data.getInt("locz"));
					chunkList.add(chunk);
				}
			}

		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
		
		Chunk[] chunks = new Chunk[chunkList.size()];
		chunkList.toArray(chunks);
		return chunks;
	}  // end method getChunksOwnedByPlayer(UUID)
	
	/**
	 * Counts every row for this player, shared chunks included. A chunk shared with someone counts
	 * toward their maxChunks as well.
	 */
	private int numChunksOwnedByPlayer(UUID uuid) {

		// First open a connection to the database
		Connection connection = sqlOpen(dbName);

		int numChunks = 0;

		// Next, compose and execute a query or two.
		PreparedStatement statement = null;
		try {
			statement =
			connection.prepareStatement(  // Player chunk database.
					"select * from chunk where " +
					"player=?; "); // player is hex encoded on disk
			statement.setString(1, hexEncode(uuid.toString()));
			ResultSet data = sqlQuery(connection, statement);
			if (data != null) {
				while (data.next()) {
					numChunks++;
				}
			}

		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
		
		return numChunks;
	}  // end method numChunksOwnedByPlayer(UUID)
	
	/**
	 * Adds a row without checking for an existing one. Callers check first to avoid duplicates.
	 */
	private void insertChunkPlayer(Chunk chunk, UUID uuid) {
	
		// First open a connection to the database
		Connection connection = sqlOpen(dbName);

		// Next, compose and execute a query or two.
		PreparedStatement statement = null;
		try {
			statement =
			connection.prepareStatement(  // Player chunk database.
					"insert into chunk values(?, ?, ?, ?); ");
			statement.setString(1, hexEncode(chunk.getWorld().getUID().toString()));
			statement.setInt(2, chunk.getX());
			statement.setInt(3, chunk.getZ());
			statement.setString(4, hexEncode(uuid.toString()));
			sqlUpdate(connection, statement);

		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
		
	}  // end method insertChunkPlayer(Chunk, UUID)

	/**
	 * Removes only this player's row. Anyone the chunk was shared with keeps their claim.
	 */
	private void deleteChunkPlayer(Chunk chunk, UUID uuid) {
	
		// First open a connection to the database
		Connection connection = sqlOpen(dbName);

		// Next, compose and execute a query or two.
		PreparedStatement statement = null;
		try {
			statement =
			connection.prepareStatement(  // Player chunk database.
					"delete from chunk where world=? and locx=? and locz=? and player=?; ");
			statement.setString(1, hexEncode(chunk.getWorld().getUID().toString()));
			statement.setInt(2, chunk.getX());
			statement.setInt(3, chunk.getZ());
			statement.setString(4, hexEncode(uuid.toString()));
			sqlUpdate(connection, statement);

		} catch (Exception oops) {
			logger.severe("[" +pdfFile.getName()+ "] Exception: '" +oops.getMessage()+ "'. ");
			oops.printStackTrace(System.err);

		} finally {  // Be sure to close the connection.
			sqlClose(connection);
		}
		
	}  // end method deleteChunkPlayer(Chunk, UUID)

	/**
	 * The player owns the chunk if they appear anywhere among its owners, whether they claimed it
	 * or received it by share.
	 */
	private boolean playerOwnsChunk(Chunk chunk, UUID uuid) {
		boolean owner = false;
		UUID[] owners = getOwnersOfChunk(chunk);
		if (owners.length > 0) {
			for (int loopIndex = 0, loopExit = 0; loopIndex < owners.length && loopExit == 0; loopIndex++) {
				if (uuid.equals(owners[loopIndex])) {
					owner = true;
					loopExit = 1;
				}
			}
			
		}
		
		return owner;
	}  // end method playerOwnsChunk(Chunk, UUID)
	
	// Commands
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (label.equalsIgnoreCase("chunk")) {
			if (sender instanceof Player) {
				// Let's check parameters.
				
				int loopIndex = 0;  // generic counter
				String output = "";  // long human-readable output
				Player player = (Player) sender;
				// What's the current chunk co-ordinates?
				Chunk chunk = player.getLocation().getChunk();
				if (args.length > 0) {
					if (args[0].equalsIgnoreCase("help")) {
						int numChunks = numChunksOwnedByPlayer(player.getUniqueId());
						// TODO: if player owns no chunks, tell them they can claim only "maxChunks" chunks unless they release claims on other areas.
						// TODO: if player owns any chunks, tell them how to show and release those chunks.
						output = "You claim a chunk by building on it (placing common natural blocks like dirt or sand, or placing objects like paintings or armor stands, doesn't count -- you need to actually build on it).  ";
						output += "Mining or removing a block doesn't claim a chunk.  ";
						output += "You can claim a maxumum of " + maxChunks +" chunks.  ";
						output += "You have claimed " + numChunks +" chunks.  ";
						output += "To see chunk borders and help you in your building project, hold down F3 and then press G.  ";
						output += "If you later decide you don't want a chunk that you've previously claimed, you can issue /CHUNK RELEASE while standing in the chunk.  ";  
						output += "If you want to share a chunk you've claimed with another player, stand in that chunk and issue /CHUNK SHARE [player] .  ";
						output += "To show all your claimed chunks, issue /CHUNK SHOW .  ";
						if (player.isOp()) {
							output += "If you are OP, you can issue /CHUNK OP HELP to see OP commands.  ";  
						}
						player.sendMessage("<CHUNK> " +output);
					} else if (args[0].equalsIgnoreCase("share")) {
						// Only a current owner can share. The recipient gets their own row,
						// becomes an equal owner and can share or release in turn.
						if (playerOwnsChunk(chunk, player.getUniqueId())) {
							if (args.length > 1) {
								UUID sharePlayerId = getUuidFromName(args[1]);
								String sharePlayerName = getNameFromUuid(sharePlayerId);
								if (sharePlayerId == null) {
									player.sendMessage("<CHUNK> Player '"  +args[1]+ "' not found. ");
								} else {
									if (player.getUniqueId().equals(sharePlayerId)) {
										player.sendMessage("<CHUNK> Silly player!  You can't share this chunk with yourself, duh! ");
									} else {
										if (playerOwnsChunk(chunk, sharePlayerId)) {
											player.sendMessage("<CHUNK> This chunk is already shared with player '"  +sharePlayerName+ "'. ");
										} else {
											// Safe from duplicates because of the playerOwnsChunk
											// check just above.
											insertChunkPlayer(chunk, sharePlayerId);
											player.sendMessage("<CHUNK> Shared this chunk with player '"  +sharePlayerName+ "'. ");
										}
									}
								}
							} else {
								player.sendMessage("<CHUNK> To share a chunk that you have claimed, issue /CHUNK SHARE [player] . ");
								
							}
						} else {
							UUID[] owners = getOwnersOfChunk(chunk);
							if (owners.length == 0) {
								player.sendMessage("<CHUNK> You have no claim on this chunk.  You can claim it by building on it. ");
								
							} else {
								player.sendMessage("<CHUNK> You have no claim on this chunk.  This chunk is claimed by other players. ");
							}
						}
					} else if (args[0].equalsIgnoreCase("show")) {
						// build list of locations : for each chunk the player owns,
						// generate locations along the outline, Y=2 through 250:
						    // North and South walls: Z=0 and 15, X=0 through 15
							// West and East walls: Z=0 through 15, X=0 and 15
						// A location is used only if it is AIR and the block beneath it is not.
						// TODO: For each location, check to ensure we didn't overwrite an earlier outlined chunk.
						Chunk[] chunks = getChunksOwnedByPlayer(player.getUniqueId());
						Chunk showChunk = null;
						List<Location> particleList = new ArrayList<Location>();
						Location location = null;
						int indexX = 0, indexY = 0, indexZ = 0;  // Z is North-South, X is West-East.
						for (int chunkIndex = 0; chunkIndex < chunks.length; chunkIndex++) {
							showChunk = chunks[chunkIndex];
							showChunk.load();
							// Starts at Y=2 so that indexY-1 is never below 1.
							for (indexY=2 /* argh, magic values, because height limit in different versions of Minecraft */; indexY <= 250; indexY++) {
								for (indexX = 0; indexX <= 15; indexX++) {
									indexZ = 0;
									// A location is marked only when it is air over a non-air
									// block. The outline therefore traces every surface along the
									// chunk edge, cave floors included.
									if (showChunk.getBlock(indexX, indexY, indexZ).getType().equals(Material.AIR)) {
										if (! showChunk.getBlock(indexX, indexY-1, indexZ).getType().equals(Material.AIR)) {
											location = showChunk.getBlock(indexX, indexY, indexZ).getLocation();
											// The +0.5 offsets put the particle in the middle of
											// the block instead of at its corner.
											location.setX(location.getX() + 0.5);
											location.setY(location.getY() + 0.5);
											location.setZ(location.getZ() + 0.5);
											particleList.add(location);
										}
									}
									// Corner columns (X and Z both 0 or 15) are tested again in
									// the Z loop below, so a corner can be added twice.
									indexZ = 15;
									if (showChunk.getBlock(indexX, indexY, indexZ).getType().equals(Material.AIR)) {
										if (! showChunk.getBlock(indexX, indexY-1, indexZ).getType().equals(Material.AIR)) {
											location = showChunk.getBlock(indexX, indexY, indexZ).getLocation();
											location.setX(location.getX() + 0.5);
											location.setY(location.getY() + 0.5);
											location.setZ(location.getZ() + 0.5);
											particleList.add(location);
										}
									}
								}
								for (indexZ = 0; indexZ <= 15; indexZ++) {
									indexX = 0;
									if (showChunk.getBlock(indexX, indexY, indexZ).getType().equals(Material.AIR)) {
										if (! showChunk.getBlock(indexX, indexY-1, indexZ).getType().equals(Material.AIR)) {
											location = showChunk.getBlock(indexX, indexY, indexZ).getLocation();
											location.setX(location.getX() + 0.5);
											location.setY(location.getY() + 0.5);
											location.setZ(location.getZ() + 0.5);
											particleList.add(location);
										}
									}
									indexX = 15;
									if (showChunk.getBlock(indexX, indexY, indexZ).getType().equals(Material.AIR)) {
										if (! showChunk.getBlock(indexX, indexY-1, indexZ).getType().equals(Material.AIR)) {
											location = showChunk.getBlock(indexX, indexY, indexZ).getLocation();
											location.setX(location.getX() + 0.5);
											location.setY(location.getY() + 0.5);
											location.setZ(location.getZ() + 0.5);
											particleList.add(location);
										}
									}
								}
							}
						}
						Location[] particleLocation = new Location[particleList.size()];
						particleList.toArray(particleLocation);
						// show the particles once every 10 ticks (half second), 20 times (ten seconds)
						particleClock(player, particleLocation, 20);
						return true; // stop here if it was valid command
					}  // end player wants to show owned chunks	
					else if (args[0].equalsIgnoreCase("release")) {
						if (playerOwnsChunk(chunk, player.getUniqueId())) {
							// After this delete, anyone the chunk was shared with still owns it.
							// Building there again is then refused until one of them shares it
							// back.
							deleteChunkPlayer(chunk, player.getUniqueId());
							UUID[] owners = getOwnersOfChunk(chunk);
							if (owners.length == 0) {
								player.sendMessage("<CHUNK> You released your claim on this chunk. ");
							} else {
								player.sendMessage("<CHUNK> You released your claim on this chunk.  But you had shared your claim on this chunk with other players, so you now need their permission to claim it again. ");
							}
						} else {
							player.sendMessage("<CHUNK> You have no claim on this chunk to release. ");
						}
					}  // end release chunk claim
					else if (args[0].equalsIgnoreCase("op")) {
						if (player.isOp()) {
							if (args.length > 1) {
								if (args[1].equalsIgnoreCase("help")) {
									// ops can see and fix chunk ownership
									player.sendMessage("<CHUNK> Issue /CHUNK OP WHO to reveal who claimed the chunk you are standing on.  Issue /CHUNK OP RELEASE [Player] to release claim by named player to this chunk. ");
								} // end op help
								else if (args[1].equalsIgnoreCase("who")) {
									UUID[] owners = getOwnersOfChunk(chunk);
									if (owners.length == 0) {
										player.sendMessage("<CHUNK> Nobody has claimed this chunk. ");
									} else {
										String names = "";
										String playerName = null;
										// Owners come back sorted by their encoded UUID, so the
										// list order is the same every time.
										for (loopIndex = 0; loopIndex < owners.length; loopIndex++) {
											if (loopIndex > 0) {
												names += ", and ";
											}
											playerName = getNameFromUuid(owners[loopIndex]);
											names += "'" +playerName+ "'";
										}
										player.sendMessage("<CHUNK> This chunk is claimed by " +names+ ". ");
										return true; // stop here if it was valid command
									}
								} // end op who
								else if (args[1].equalsIgnoreCase("release")) {
									UUID[] owners = getOwnersOfChunk(chunk);
									if (owners.length == 0) {
										player.sendMessage("<CHUNK> Nobody has claimed this chunk. ");
									} else {
										if (args.length > 2) {
											if (getUuidFromName(args[2]) == null) {
												player.sendMessage("<CHUNK> Player '"  +args[2]+ "' not found. ");
											} else {
												if (playerOwnsChunk(chunk, getUuidFromName(args[2]))) {
													deleteChunkPlayer(chunk, getUuidFromName(args[2]));
													player.sendMessage("<CHUNK> Released player '"  +getNameFromUuid(getUuidFromName(args[2]))+ "' claim on this chunk. ");
												} else {
													player.sendMessage("<CHUNK> Player '"  +args[2]+ "' does not have a claim on this chunk. ");
												}
											}
										} else {
											player.sendMessage("<CHUNK> Please specify the name of the player whose claim to release on this chunk.  ");
										}
									} // end op release
								} else {
									player.sendMessage("<CHUNK> We don't know the meaning of the word '" +args[1]+ "'. ");
								}
							} else {
								player.sendMessage("<CHUNK> 'OP' lets you administer claimed chunks.  Issue /CHUNK OP HELP for more information. ");
							}
						} else {
							player.sendMessage("<CHUNK> You are not OP. ");
						}
					}
					else {
						player.sendMessage("<CHUNK> We don't know the meaning of the word '" +args[0]+ "'. ");
					}
				} else {
					player.sendMessage("<CHUNK> 'Chunk' lets you claim chunks.  Issue /CHUNK HELP for help. ");
				}
			}
			// Returns true for every /chunk, even from the console. Bukkit then prints no usage
			// text, and non-players get no reply at all.
			return true;
		}  // end user-entered /CHUNK command
		
		return false;
	}  // end onCommand()
	
	/**
	 * Each run schedules the next one with count-1, so the chain ends when count reaches 0. There
	 * is no repeating task to cancel.
	 */
	private void particleClock(Player player, Location[] particleLocation, int count) {
		// Runs as a chain of delayed tasks, each scheduling the next until count runs out.
		if (count > 0) {
			this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					// show the particles
					particleTick(player, particleLocation);
					// schedule the next tick, until we run out of timeout...
					particleClock(player, particleLocation, count - 1);
				}
			}, 10L); // 1 tick = 1/20 second.
		}
		
	}
	
	private void particleTick(Player player, Location[] particleLocation) {
		Location location = null;
		for (int particleIndex = 0; particleIndex < particleLocation.length; particleIndex++) {
            Particle particle = Particle.FIREWORKS_SPARK;
            location = particleLocation[particleIndex];
            // Player.spawnParticle shows the particle only to this player. The zero offsets and
            // speed keep it fixed in place.
            player.spawnParticle(particle, location, 1, 0.0, 0.0, 0.0, 0.0);
		}
		
	}  // end particleTick(Player, Location[])
	
	/********* BUILD/MODIFY EVENT HANDLERS *********/

	private boolean foodBlock(Block block) {
		boolean food = false;
		if (block.getType().equals(Material.MELON_BLOCK)) {
			food = true;
		} else if (block.getType().equals(Material.PUMPKIN)) {
			food = true;
		} else if (block.getType().equals(Material.CAKE_BLOCK)) {
			food = true;
		}
		return food;
	}  // end foodBlock(Block)

	/**
	 * Common blocks can be placed without claiming a chunk. Inside a claimed chunk they may still
	 * spread or be blown up.
	 */
	private boolean commonBlock(Block block) {
		boolean common = false;
		if (foodBlock(block)) {
			common = true;
		} else if (block.getType().hasGravity()) {
			common = true;
		} else if (block.getType().isEdible()) {
			common = true;
		} else if (block.getType() == Material.FIRE) {
			common = true;
		} else if (block.getType() == Material.LAVA) {
			common = true;
		} else if (block.getType() == Material.STATIONARY_LAVA) {
			common = true;
		} else if (block.getType() == Material.WATER) {
			common = true;
		} else if (block.getType() == Material.STATIONARY_WATER) {
			common = true;
		} else if (block.getLocation().getWorld().getBiome(block.getX(), block.getZ()).equals(Biome.HELL)) {
			if (block.getType() == Material.NETHERRACK) {
				common = true;
			} else if (block.getType() == Material.SOUL_SAND) {
				common = true;
			}
		} else if (block.getLocation().getWorld().getBiome(block.getX(), block.getZ()).equals(Biome.SKY)) {
			if (block.getType() == Material.ENDER_STONE) {
				common = true;
			}
		} else if (block.getType() == Material.DIRT) {
			common = true;
		} else if (block.getType() == Material.GRASS) {
			common = true;
		} else if (block.getType() == Material.GRAVEL) {
			common = true;
		} else if (block.getType() == Material.SAND) {
			common = true;
		}
		
		return common;
	}  // end commonBlock(Block)
	
	/**
	 * Any material not listed falls through to false.
	 */
	private boolean protectedThing(Material thing) {
		// Materials that players use or operate, and that other players may not touch on a claimed chunk.
		if (thing.equals(Material.ARMOR_STAND))
			return true;
		else if (thing.equals(Material.DIODE))
			return true;
		else if (thing.equals(Material.DIODE_BLOCK_OFF)) 
			return true;
		else if (thing.equals(Material.DIODE_BLOCK_ON)) 
			return true;
		else if (thing.equals(Material.COMMAND)) 
			return true;
		else if (thing.equals(Material.COMMAND_CHAIN)) 
			return true;
		else if (thing.equals(Material.COMMAND_MINECART)) 
			return true;
		else if (thing.equals(Material.COMMAND_REPEATING)) 
			return true;
		else if (thing.equals(Material.DISPENSER)) 
			return true;
		else if (thing.equals(Material.DROPPER)) 
			return true;
		else if (thing.equals(Material.FIRE)) 
			return true;
		else if (thing.equals(Material.HOPPER)) 
			return true;
		else if (thing.equals(Material.ITEM_FRAME)) 
			return true;
		else if (thing.equals(Material.NOTE_BLOCK)) 
			return true;
		else if (thing.equals(Material.PISTON_BASE))
			return true;
		else if (thing.equals(Material.PISTON_STICKY_BASE))
			return true;
		else if (thing.equals(Material.REDSTONE_COMPARATOR))
			return true;
		else if (thing.equals(Material.REDSTONE_COMPARATOR_OFF))
			return true;
		else if (thing.equals(Material.REDSTONE_COMPARATOR_ON))
			return true;
		else if (thing.equals(Material.SIGN))
			return true;
		else if (thing.equals(Material.SIGN_POST))
			return true;
		else if (thing.equals(Material.STRUCTURE_BLOCK))
			return true;
		else if (thing.equals(Material.TNT))
			return true;
		
		return false;
	}  // end protectedThing(Material)
	
	/**
	 * Checks only the held item. Every caller combines it with isOp(), so a stick alone gives
	 * ordinary players nothing.
	 */
	private boolean opStick(Player player) {
		// An op holding a stick in either hand bypasses chunk claim protection.
		boolean stick = false;
		if (player.getInventory().getItemInMainHand().getType().equals(Material.STICK)) {
			stick = true;
		} else if (player.getInventory().getItemInOffHand().getType().equals(Material.STICK)) {
			stick = true;
		}
		return stick;
	}  // end opStick(Player)
	
	/**
	 * True only for a claimed chunk the player has no share in. The player's own chunks and chunks
	 * shared with them never count as neighbors.
	 */
	private boolean hasNeighbor(Player player, Chunk chunk) {
		boolean neighbor = false;
		if (getOwnersOfChunk(chunk).length > 0) {
			if (! playerOwnsChunk(chunk, player.getUniqueId())) {
				neighbor = true;
			}
		}
		return neighbor;
	}  // end hasNeighbor(Player, Chunk)
	
	/**
	 * Walks the ring around the origin side by side, stopping as soon as a neighbor is found. The
	 * origin itself is never looked at, because callers only reach this for an unclaimed chunk.
	 */
	private boolean searchNeighbors(Player player, Chunk chunk, int range) {
		// Spiral search outward, ring by ring, for chunks claimed by other players
		boolean neighbor = false;
		int originX = chunk.getX(), originZ = chunk.getZ();
		int searchDirection = 1; // which side of the current ring we are walking along, 1 to 4
		int searchRadius = 1;  // Search ring by ring
		int searchX = -1, searchZ = -1; // Z is north-south, X is West-East
		int lookX = 0, lookZ = 0;
		World world = chunk.getWorld();
		// With range 1 the 8 chunks are visited in this order: (-1,-1), (0,-1), (1,-1), (1,0),
		// (1,1), (0,1), (-1,1), (-1,0); ring 2 then walks its 16 chunks from (-2,-2) the same way.
		// A step that only switches direction checks nothing.
		while (neighbor == false && searchRadius <= range) {
			if (searchDirection == 1) {
				if (searchX >= searchRadius) {
					searchDirection = 2;
				} else {
					lookX = originX + searchX;
					lookZ = originZ + searchZ;
					if (hasNeighbor(player, world.getChunkAt(lookX, lookZ))) {
						neighbor = true;
					}
					searchX++;
				}
			} else if (searchDirection == 2) {
				if (searchZ >= searchRadius) {
					searchDirection = 3;
				} else {
					lookX = originX + searchX;
					lookZ = originZ + searchZ;
					if (hasNeighbor(player, world.getChunkAt(lookX, lookZ))) {
						neighbor = true;
					}
					searchZ++;
				}
			} else if (searchDirection == 3) {
				if (searchX <= (searchRadius * -1)) {
					searchDirection = 4;
				} else {
					lookX = originX + searchX;
					lookZ = originZ + searchZ;
					if (hasNeighbor(player, world.getChunkAt(lookX, lookZ))) {
						neighbor = true;
					}
					searchX--;
				}
			} else if (searchDirection == 4) {
				if (searchZ <= (searchRadius * -1)) {
					// The next ring starts at its own corner (-radius, -radius).
					searchRadius++;
					searchX = searchRadius * -1;
					searchZ = searchRadius * -1;
					searchDirection = 1;
				} else {
					lookX = originX + searchX;
					lookZ = originZ + searchZ;
					if (hasNeighbor(player, world.getChunkAt(lookX, lookZ))) {
						neighbor = true;
					}
					searchZ--;
				}
				
			}
			
		}
		
		return neighbor;
	}  // end searchNeighbors(Player, Chunk, int)
	
	/**
	 * LOW runs before NORMAL and higher handlers, so later plugins see the cancellations made
	 * here.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void blockPlaceEventHandler(BlockPlaceEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Player player = event.getPlayer();  // for messages
			Block block = event.getBlock();
			Location location = block.getLocation();
			Chunk chunk = location.getChunk();
			// The order of checks matters. The op bypass comes first, then existing owners, then
			// common blocks (which never claim), then the maxChunks cap, then borderlands. Only a
			// build that passes all of these claims the chunk.
			UUID[] owners = getOwnersOfChunk(chunk);
			// An op with a stick can place anywhere, but the block claims nothing. Claims are made
			// only by the two insertChunkPlayer calls below.
			if (player.isOp() && opStick(player)) {
				// don't care whose claim, ops can fix claims
			} else if (owners.length > 0) {
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// building on our own chunk is always fine
				} else {
					if (player.isOp()) {
						player.sendMessage("<CHUNK> {BlockPlaceEvent} This chunk is claimed by another player.  You must be wielding your OP stick to put that there! ");
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
					}
					event.setCancelled(true);
				}
			} else if (commonBlock(event.getBlockPlaced())) {
				// placing common blocks on an unowned chunk doesn't claim it
			} else if (numChunksOwnedByPlayer(player.getUniqueId()) >= maxChunks) {
				if (player.isOp()) {
					player.sendMessage("<CHUNK> {BlockPlaceEvent} You can't claim more than " +maxChunks+ " chunks.  You must be wielding your OP stick to put that there! ");
				} else {
					player.sendMessage("<CHUNK> You can't claim more than " +maxChunks+ " chunks.  You need to release your claim on a different chunk to claim this chunk.  For more information, issue /CHUNK HELP . ");
				}
				// With maxChunks at 10, a player who already has 10 rows (shared ones count) is
				// refused here and claims nothing.
				event.setCancelled(true);
			} else if (borderSize > 0) {
				// Borderlands are required so that players can reach other players' chunks.
				if (searchNeighbors(player, chunk, borderSize)) {
					// A borderSize of 1 means none of the 8 surrounding chunks may belong to
					// someone else. Chunks the player already owns don't block the claim.
					if (player.isOp()) {
						player.sendMessage("<CHUNK> {BlockPlaceEvent} This chunk is too close to another player's chunk.  A ''borderlands'' zone is required between players' chunks so that people may pass freely through the world.  You must be wielding your OP stick to put that there! ");
					} else {
						player.sendMessage("<CHUNK> This chunk is too close to another player's chunk.  A ''borderlands'' zone is required between players' chunks so that people may pass freely through the world.  For more information, issue /CHUNK HELP . ");
					}
					event.setCancelled(true);
				} else {
					// Reached only when the chunk has no owners, so this insert never duplicates a
					// row.
					insertChunkPlayer(chunk, player.getUniqueId());
					player.sendMessage("<CHUNK> You just claimed this chunk.  For more information, issue /CHUNK HELP . ");
				}
			} else {
				insertChunkPlayer(chunk, player.getUniqueId());
				player.sendMessage("<CHUNK> You just claimed this chunk.  For more information, issue /CHUNK HELP . ");
			}
		}

	}  // end method blockPlaceEventHandler(BlockPlaceEvent)
	
	@EventHandler(priority = EventPriority.LOW)
	public void blockBreakEventHandler(BlockBreakEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Player player = event.getPlayer();  // for messages
			Block block = event.getBlock();
			Location location = block.getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			
			// Checked before ownership, so anyone may harvest melon, pumpkin and cake blocks, even
			// on claimed chunks.
			if (foodBlock(event.getBlock())) {
				// Food blocks may always be harvested.
			} else if (owners.length > 0) {
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// OK, it's pretty sad if a player can't tidy their own chunk.
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose claim
						} else {
							player.sendMessage("<CHUNK> {BlockBreakEvent} This chunk is claimed by another player.  You must be wielding your OP stick to break that! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			} 
		}

	}  // end method blockBreakEventHandler(BlockBreakEvent)
	
	@EventHandler(priority = EventPriority.LOW)
	public void blockDamageEventHandler(BlockDamageEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Block block = event.getBlock();
			Location location = block.getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			
			// Same rule as on break: food blocks can be damaged by anyone, anywhere.
			if (foodBlock(event.getBlock())) {
				// Food blocks may always be harvested.
			} else if (owners.length > 0) {
				Player player = event.getPlayer();  // for messages
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// OK, it's pretty sad if a player can't tidy their own chunk.
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose claim
						} else {
							player.sendMessage("<CHUNK> {BlockDamageEvent} This chunk is claimed by another player.  You must be wielding your OP stick to damage that! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			}
		}

	}  // end method blockDamageEventHandler(BlockDamageEvent)
	
	@EventHandler(priority = EventPriority.LOW)
	public void blockExplodeEventHandler(BlockExplodeEvent event) {
		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			List<Block> blocks = event.blockList();
			Block block = null;
			Location location = null;
			Chunk chunk = null;
			boolean protect = false;
			for (int index = blocks.size() - 1; index >= 0; index--) {
				block = blocks.get(index);
				location = block.getLocation();
				chunk = location.getChunk();
				if (getOwnersOfChunk(chunk).length > 0) {
					protect = true;
				}
			}
			// If even one block lies in a claimed chunk, every non-common block is kept out of the
			// explosion, including blocks in unclaimed chunks nearby.
			if (protect) {
				// Walks backwards so that blocks.remove(index) only shifts entries already
				// visited. Going forwards would skip the block that follows each removed one.
				for (int index = blocks.size() - 1; index >= 0; index--) {
					block = blocks.get(index);
					if (! commonBlock(block)) {
						blocks.remove(index);
					}
				}
			}
		}
	}  // end void blockExplodeEventHandler(BlockExplodeEvent)

	@EventHandler(priority = EventPriority.LOW)
	public void blockIgniteEventHandler(BlockIgniteEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Player player = event.getPlayer();  // for messages; null when no player caused the ignition
			Block block = event.getBlock();
			Location location = block.getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			// Ignition with no player behind it, such as lava or lightning, is never blocked here.
			if (owners.length > 0 && player != null) {
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// OK, it's nice to have a cozy fireside in your own chunk.
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose claim
						} else {
							player.sendMessage("<CHUNK> {BlockIgniteEvent} This chunk is claimed by another player.  You must be wielding your OP stick to burn that! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			} 
		}

	}  // end method blockIgniteEventHandler(BlockIgniteEvent)
	
	@EventHandler(priority = EventPriority.LOW)
	public void BlockSpreadEventHandler(BlockSpreadEvent event) {
		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Block block = event.getBlock();
			Location location = block.getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			// Unclaimed chunks are left alone. In claimed chunks, only blocks that commonBlock
			// accepts may spread.
			if (owners.length > 0) {
				if (commonBlock(block)) {
					// allow common blocks to spread naturally
				} else {
					event.setCancelled(true);
				}
			}
		}
	}  // end BlockSpreadEventHandler(BlockSpreadEvent)

	@EventHandler(priority = EventPriority.LOW)
	public void entityExplodeEventHandler(EntityExplodeEvent event) {
		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			List<Block> blocks = event.blockList();
			Block block = null;
			Location location = null;
			Chunk chunk = null;
			boolean protect = false;
			for (int index = blocks.size() - 1; index >= 0; index--) {
				block = blocks.get(index);
				location = block.getLocation();
				chunk = location.getChunk();  // does this explosion touch a claimed chunk?
				if (getOwnersOfChunk(chunk).length > 0) {
					protect = true;
				}
			}
			// If even one block lies in a claimed chunk, every non-common block is spared,
			// including those in unclaimed chunks. The list is walked backwards so remove(index)
			// never shifts an entry that hasn't been checked yet.
			if (protect) {
				for (int index = blocks.size() - 1; index >= 0; index--) {
					block = blocks.get(index);
					if (commonBlock(block)) {
						// common blocks may still be destroyed by the explosion
					} else {
						blocks.remove(index);
					}
				}
			}
		}
	}  // end void entityExplodeEventHandler(EntityExplodeEvent)

	@EventHandler(priority = EventPriority.LOW)
	public void entityDamageByEntityEventHandler(EntityDamageByEntityEvent event) {

		if (! event.isCancelled() && event.getEntity() != null)   // ignore if a plugin already canceled the event
		{
			if (event.getEntity() instanceof Monster) {
				// monsters may be hit anywhere
			} else if (event.getEntity() instanceof Creature) {
				// creatures may be hit anywhere
			} else if (event.getEntity() instanceof Player) {
				// players may be hit anywhere
			} else if (! (event.getDamager() instanceof Player)) {
				// only damage done by players is checked
			} else {
				// The chunk checked is the one the attacker stands in, not the target's. What
				// reaches here is an entity that is neither a Monster, a Creature nor a Player,
				// hit by a player.
				Player player = (Player) event.getDamager();
				Location location = player.getLocation();
				Chunk chunk = location.getChunk();
				UUID[] owners = getOwnersOfChunk(chunk);
				if (owners.length > 0) {
					if (playerOwnsChunk(chunk, player.getUniqueId())) {
						// don't care whose claim if it's our own
					} else {
						if (player.isOp()) {
							if (opStick(player)) {
								// don't care whose claim
							} else {
								player.sendMessage("<CHUNK> {HangingDamageByEntityEvent} This chunk is claimed by another player.  You must be wielding your OP stick to break that! ");
								event.setCancelled(true);
							}
						} else {
							player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
							event.setCancelled(true);
						}
					}
				}
			}
		}
				
	}  // end method entityDamageByEntityEventHandler(EntityDamageByEntityEvent event)

	@EventHandler(priority = EventPriority.LOW)
	public void hangingBreakByEntityEventHandler(HangingBreakByEntityEvent event) {

		if (! event.isCancelled() && event.getRemover() != null)   // ignore if a plugin already canceled the event
		{
			// The hanging's own location decides the chunk, whoever removes it.
			Location location = event.getEntity().getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			if (owners.length > 0) {
				if (event.getRemover() instanceof Player) {
					Player player = (Player) event.getRemover();
					if (playerOwnsChunk(chunk, player.getUniqueId())) {
						// owners may take down their own hangings
					} else {
						if (player.isOp()) {
							if (opStick(player)) {
								// don't care whose claim
							} else {
								player.sendMessage("<CHUNK> {HangingDamageByEntityEvent} This chunk is claimed by another player.  You must be wielding your OP stick to take that down! ");
								event.setCancelled(true);
							}
						} else {
							player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
							event.setCancelled(true);
						}
					}
				} else {
					// Entities that can't be owners aren't allowed to break hangings.
					event.setCancelled(true);
				}
			} 
		}
				
	}  // end method hangingBreakByEntityEventHandler(HangingBreakByEntityEvent event)

	@EventHandler(priority = EventPriority.LOW)
	public void hangingPlaceHandler(HangingPlaceEvent event) {

		// A hanging placed with no player behind it is not checked.
		if (! event.isCancelled() && event.getPlayer() != null)   // ignore if a plugin already canceled the event
		{
			Location location = event.getEntity().getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			if (owners.length > 0) {
				Player player = event.getPlayer();  // for messages
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// owners may hang things in their own chunk
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose chunk
						} else {
							player.sendMessage("<CHUNK> {HangingPlaceEvent} This chunk is claimed by another player.  You must be wielding your OP stick to hang that there! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			} 
		}
			
	} // end hangingPlaceHandler(HangingPlaceEvent)

	@EventHandler(priority = EventPriority.LOW)
	public void playerBucketEmptyEventHandler(PlayerBucketEmptyEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			// The chunk is taken from the clicked block. The liquid may land on the neighboring
			// block face, which can be in another chunk.
			Location location = event.getBlockClicked().getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			if (owners.length > 0) {
				Player player = event.getPlayer();  // for messages
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// owners may empty buckets on their own chunk
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose chunk
						} else {
							player.sendMessage("<CHUNK> {PlayerBucketEmptyEvent} This chunk is claimed by another player.  You must be wielding your OP stick to pour that there! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			} 
		}

	}  // end method playerBucketEmptyEventHandler(PlayerBucketEmptyEvent)

	@EventHandler(priority = EventPriority.LOW)
	public void playerBucketFillEventHandler(PlayerBucketFillEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			Location location = event.getBlockClicked().getLocation();
			Chunk chunk = location.getChunk();
			UUID[] owners = getOwnersOfChunk(chunk);
			if (owners.length > 0) {
				Player player = event.getPlayer();  // for messages
				if (playerOwnsChunk(chunk, player.getUniqueId())) {
					// OK, it's pretty sad if a player can't fill their bucket on their own chunk
				} else {
					if (player.isOp()) {
						if (opStick(player)) {
							// don't care whose chunk
						} else {
							player.sendMessage("<CHUNK> {PlayerBucketEmptyEvent} This chunk is claimed by another player.  You must be wielding your OP stick to take that! ");
							event.setCancelled(true);
						}
					} else {
						player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
						event.setCancelled(true);
					}
				}
			} 
		}

	}  // end method playerBucketFillEventHandler(PlayerBucketFillEvent)

	// Protects interactive blocks and items on other players' chunks.
	@EventHandler(priority = EventPriority.LOW)
	public void playerInteractEventHandler(PlayerInteractEvent event) {

		if (! event.isCancelled())   // ignore if a plugin already canceled the event
		{
			if (event.getClickedBlock() != null) {
				Block block = event.getClickedBlock();
				// Only listed materials are protected. Doors, chests and other blocks not in
				// protectedThing remain usable on others' chunks.
				if (protectedThing(block.getType())) {
					Location location = block.getLocation();
					Chunk chunk = location.getChunk();
					UUID[] owners = getOwnersOfChunk(chunk);
					if (owners.length > 0) {
						Player player = event.getPlayer();  // for messages
						if (playerOwnsChunk(chunk, player.getUniqueId())) {
							// owners may use things on their own chunk
						} else {
							if (player.isOp()) {
								if (opStick(player)) {
									// don't care whose chunk
								} else {
									player.sendMessage("<CHUNK> {PlayerInteractEvent} This chunk is claimed by another player.  You must be wielding your OP stick to touch that! ");
									event.setCancelled(true);
								}
							} else {
								player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
								event.setCancelled(true);
							}
						}
					} 
				}
			}
			if (event.getItem() != null) {
				ItemStack item = event.getItem();
				if (protectedThing(item.getType())) {
					Player player = event.getPlayer();  // for messages
					// For a held item, the player's own chunk is checked rather than the chunk of
					// any clicked block.
					Location location = player.getLocation();
					Chunk chunk = location.getChunk();
					UUID[] owners = getOwnersOfChunk(chunk);
					if (owners.length > 0) {
						if (playerOwnsChunk(chunk, player.getUniqueId())) {
							// owners may use items on their own chunk
						} else {
							if (player.isOp()) {
								if (opStick(player)) {
									// don't care whose chunk
								} else {
									player.sendMessage("<CHUNK> {PlayerInteractEvent} This chunk is claimed by another player.  You must be wielding your OP stick to alter that! ");
									event.setCancelled(true);
								}
							} else {
								player.sendMessage("<CHUNK> This chunk is claimed by another player.  For more information, issue /CHUNK HELP . ");
								event.setCancelled(true);
							}
						}
					}
				}
			}
		}

	}  // end method playerInteractEventHandler(PlayerInteractEvent)

}  // end class
