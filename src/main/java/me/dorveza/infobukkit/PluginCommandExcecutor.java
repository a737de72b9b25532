/*
 * Answers the /info command: no arguments reports days elapsed in the first loaded world, "help"
 * lists the subcommands, and "time" reports tick counts, day count and moon phase. Permission
 * checks run only when the sender is a Player, so the console skips them. Any other argument count
 * or word falls through to a syntax error.
 */
package me.dorveza.infobukkit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PluginCommandExcecutor implements CommandExecutor {
	/**
	 * Indexed by whole days modulo 8, so day 0 is Full Moon and day 10 gives 10 % 8 = 2, Last
	 * Quarter.
	 */
	public static final String[] MOONPHASES = {"Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent", "New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous"};

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			// Non-player senders such as the console bypass the permission check entirely.
			if (sender instanceof Player) {
				if (!((Player)sender).hasPermission("infobukkit.general")) {
					sender.sendMessage(InfoBukkitPlugin.getChatName() + ChatColor.RED + " You do not have permission to use this command!");
					return false;
				}
			}
			sender.sendMessage(InfoBukkitPlugin.getChatName() + " ----------------- " + ChatColor.GOLD + " General " + ChatColor.RESET + " -----------------");
			// Integer division by 24000 ticks per day drops the partial day, so 50000 ticks shows
			// 2.
			sender.sendMessage(InfoBukkitPlugin.getChatName() + " Days Since Creation: " + Bukkit.getServer().getWorlds().get(0).getFullTime() / 24000);
			return true;
		}
		if (args.length == 1) {
			if (args[0].equals("help")) {
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " ------------------ " + ChatColor.GOLD + " Help " + ChatColor.RESET + " ------------------");
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " /info - Displays general server information.");
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " /info time - Displays information about game-time.");
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " /info help - Displays this help message.");
				return true;
			}
			if (args[0].equals("time")) {
				if (sender instanceof Player) {
					if (!((Player)sender).hasPermission("infobukkit.time")) {
						sender.sendMessage(InfoBukkitPlugin.getChatName() + ChatColor.RED + " You do not have permission to use this command!");
						return false;
					}
				}
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " ------------------ " + ChatColor.GOLD + " Time " + ChatColor.RESET + " ------------------");
				// getTime is the tick within the current day, unlike getFullTime, which counts
				// from world creation.
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " Time (ticks): " + Bukkit.getServer().getWorlds().get(0).getTime());
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " Time Since Creation (ticks): " + Bukkit.getServer().getWorlds().get(0).getFullTime());
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " Days Since Creation: " + Bukkit.getServer().getWorlds().get(0).getFullTime() / 24000);
				// For example, 170000 ticks gives 7 days, so index 7 is Waxing Gibbous.
				sender.sendMessage(InfoBukkitPlugin.getChatName() + " Moon Phase: " + MOONPHASES[(int)(Bukkit.getServer().getWorlds().get(0).getFullTime() / 24000) % 8]);
				return true;
			}
		}
		// Reached for two or more arguments or an unrecognised single word; returning false lets
		// Bukkit show the command's usage.
		sender.sendMessage(InfoBukkitPlugin.getChatName() + ChatColor.RED + " Invalid command syntax. Type: /info help");
		return false;
	}

}
