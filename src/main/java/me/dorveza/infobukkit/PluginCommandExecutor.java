/*
 * Answers the /info command by sending chat lines with server statistics to the sender, each line
 * passed through InfoBukkitPlugin.toChat. The plugin instance supplied at construction provides
 * the server, TPS and entity list, while RAM figures come from static InfoBukkitPlugin methods.
 * onCommand picks a section from the argument count and the first argument's text, checks a
 * per-section permission for player senders, and returns true once a section has been sent. An
 * unknown subcommand or more than one argument ends in an error line and a false return, which
 * Bukkit treats as a failed command.
 */
package me.dorveza.infobukkit;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Ambient;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class PluginCommandExecutor implements CommandExecutor {
	
	/**
	 * Indexed by the world's day count modulo 8, so day 0 maps to "Full Moon" and day 8 wraps back
	 * to it.
	 */
	public static final String[] MOONPHASES = {
		"Full Moon",
		"Waning Gibbous",
		"Last Quarter",
		"Waning Crescent",
		"New Moon",
		"Waxing Crescent",
		"First Quarter",
		"Waxing Gibbous"
	};
	/**
	 * Source of the server handle, the TPS value and the entity collection used by every section
	 * except help.
	 */
	private InfoBukkitPlugin plugin;
	
	public PluginCommandExecutor(InfoBukkitPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
	
		// A bare /info shows a general summary that mixes lines from the time, tick, RAM and
		// entity sections.
		if (args.length == 0) {
			// Only Player senders are permission-checked, so the console and other non-player
			// senders always get the output.
			if (sender instanceof Player && !((Player)sender).hasPermission("infobukkit.general")) {
				sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + " You do not have permission to use this command!"));
				return false;
			}
			
			sender.sendMessage(InfoBukkitPlugin.toChat("----------------- " + ChatColor.GOLD + " General " + ChatColor.RESET + " -----------------"));
			// World index 0 is the first world the server returns, and every time value in this
			// class is read from that world alone.
			sender.sendMessage(InfoBukkitPlugin.toChat("Time (ticks): " + plugin.getServer().getWorlds().get(0).getTime()));
			sender.sendMessage(InfoBukkitPlugin.toChat("TPS (ticks per second): " + plugin.getTPS()));
			sender.sendMessage(InfoBukkitPlugin.toChat("Max RAM: " + InfoBukkitPlugin.getMaxRAM()));
			sender.sendMessage(InfoBukkitPlugin.toChat("Free RAM: " + InfoBukkitPlugin.getFreeRAM()));
			sender.sendMessage(InfoBukkitPlugin.toChat("Total Entities: " + plugin.getTotalEntities().size()));
			
			return true;
		}
		
		if (args.length == 1) {
			
			// Help is the only section sent without a permission check. Subcommand matching uses
			// equals, so "HELP" or "Time" falls through to the syntax error.
			if (args[0].equals("help")) {
				sender.sendMessage(InfoBukkitPlugin.toChat("------------------ " + ChatColor.GOLD + " Help " + ChatColor.RESET + " ------------------"));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info - Displays general server information."));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info time - Displays game-time related information."));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info tick - Displays tick related information."));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info ram - Displays RAM usage information."));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info entity - Displays entity related information."));
				sender.sendMessage(InfoBukkitPlugin.toChat("/info help - Displays this help message."));
				return true;
			}
			
			else if (args[0].equals("time")) {
				if (sender instanceof Player && !((Player)sender).hasPermission("infobukkit.time")) {
					sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + " You do not have permission to use this command!"));
					return false;
				}
				
				sender.sendMessage(InfoBukkitPlugin.toChat("------------------ " + ChatColor.GOLD + " Time " + ChatColor.RESET + " ------------------"));
				sender.sendMessage(InfoBukkitPlugin.toChat("Time (ticks): " + plugin.getServer().getWorlds().get(0).getTime()));
				sender.sendMessage(InfoBukkitPlugin.toChat("Time Since Creation (ticks): " + plugin.getServer().getWorlds().get(0).getFullTime()));
				// A day is 24000 ticks, and integer division drops the partial day; for example, a
				// full time of 50000 gives 2.
				sender.sendMessage(InfoBukkitPlugin.toChat("Days Since Creation: " + plugin.getServer().getWorlds().get(0).getFullTime()/24000));
				// The cast applies to the quotient before the modulo. With a full time of 50000
				// the day is 2 and 2 % 8 = 2, giving "Last Quarter".
				sender.sendMessage(InfoBukkitPlugin.toChat("Moon Phase: " + MOONPHASES[(int)(plugin.getServer().getWorlds().get(0).getFullTime()/24000)%8]));
			
				return true;
			}
			
			else if (args[0].equals("tick")) {
				if (sender instanceof Player && !((Player)sender).hasPermission("infobukkit.tick")) {
					sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + " You do not have permission to use this command!"));
					return false;
				}
				
				sender.sendMessage(InfoBukkitPlugin.toChat("----------------- " + ChatColor.GOLD + " Tick " + ChatColor.RESET + " -----------------"));
				sender.sendMessage(InfoBukkitPlugin.toChat("TPS (ticks per second): " + plugin.getTPS()));
				sender.sendMessage(InfoBukkitPlugin.toChat("Ticks per Animal Spawn: " + plugin.getServer().getTicksPerAnimalSpawns()));
				sender.sendMessage(InfoBukkitPlugin.toChat("Ticks per Monster Spawn: " + plugin.getServer().getTicksPerMonsterSpawns()));
			
				return true;
			}
		
			else if (args[0].equals("ram")) {
				if (sender instanceof Player && !((Player)sender).hasPermission("infobukkit.ram")) {
					sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + " You do not have permission to use this command!"));
					return false;
				}
				
				sender.sendMessage(InfoBukkitPlugin.toChat("------------------ " + ChatColor.GOLD + " RAM " + ChatColor.RESET + " ------------------"));
				sender.sendMessage(InfoBukkitPlugin.toChat("Max RAM: " + InfoBukkitPlugin.getMaxRAM()));
				sender.sendMessage(InfoBukkitPlugin.toChat("Used RAM: " + InfoBukkitPlugin.getUsedRAM()));
				sender.sendMessage(InfoBukkitPlugin.toChat("Free RAM: " + InfoBukkitPlugin.getFreeRAM()));
			
				return true;
			}
			
			else if (args[0].equals("entity") || args[0].equals("ent")) {
				if (sender instanceof Player && !((Player)sender).hasPermission("infobukkit.entity")) {
					sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + " You do not have permission to use this command!"));
					return false;
				}
				
				sender.sendMessage(InfoBukkitPlugin.toChat("----------------- " + ChatColor.GOLD + " Entity " + ChatColor.RESET + " -----------------"));
				// The total is taken from one call to getTotalEntities, and the loop below calls
				// it again to count by type.
				sender.sendMessage(InfoBukkitPlugin.toChat("Total Entities: " + plugin.getTotalEntities().size()));
				
				int animals = 0;
				int ambient = 0;
				int monsters = 0;
				int items = 0;
				int others = 0;
				
				// The if/else chain means the first matching type wins, so each entity in the loop
				// is added to exactly one counter. Item and ExperienceOrb share the items counter,
				// and any type not tested above is counted as other.
				for (Entity e : plugin.getTotalEntities()) {
					if (e instanceof Animals) {
						animals++;
					}
					
					else if (e instanceof Ambient) {
						ambient++;
					}
					
					else if (e instanceof Monster) {
						monsters++;
					}
					
					else if (e instanceof Item || e instanceof ExperienceOrb) {
						items++;
					}
					
					else {
						others++;
					}
				}
				
				sender.sendMessage(InfoBukkitPlugin.toChat("Animals: " + animals));
				sender.sendMessage(InfoBukkitPlugin.toChat("Ambient: " + ambient));
				sender.sendMessage(InfoBukkitPlugin.toChat("Monsters: " + monsters));
				sender.sendMessage(InfoBukkitPlugin.toChat("Items/Exp: " + items));
				sender.sendMessage(InfoBukkitPlugin.toChat("Other: " + others));
				
				return true;
			}
		}
		
		// Reached when a single argument matches no subcommand, or when two or more arguments are
		// given.
		sender.sendMessage(InfoBukkitPlugin.toChat(ChatColor.RED + "Invalid command syntax. Type: /info help"));
		return false;
	}
	
}
