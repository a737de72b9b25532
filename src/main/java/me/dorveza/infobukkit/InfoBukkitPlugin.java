package me.dorveza.infobukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: registers /info and measures the server's ticks per second.
 */
public class InfoBukkitPlugin extends JavaPlugin {
	
	private long second = System.nanoTime();
	private int ticks;
	private double tps;
	
	@Override
	public void onEnable() {
		getCommand("info").setExecutor(new PluginCommandExecutor(this));
		// Counts the ticks of each second that passes on the clock.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
			long now = System.nanoTime();
			// The tick that closes a second counts as the first of the next one, because ticks
			// restarts at 0 and is then raised to 1.
			if (now - second >= 1000000000L) {
				// For example, 20 ticks over 1.02 seconds gives about 19.6.
				tps = ticks * 1000000000.0 / (now - second);
				ticks = 0;
				second = now;
			}
			ticks++;
		}, 0L, 1L);
	}
	
	public static String getChatName() {
		return ChatColor.GOLD + "[InfoBukkit]" + ChatColor.RESET;
	}
	
	public static String toChat(String message) {
		return getChatName() + " " + message;
	}
	
	/**
	 * Ticks per second measured over the last whole second, 0 until one has passed.
	 */
	public double getTPS() {
		// Keeps two decimals, so 19.608 becomes 19.61.
		return Math.round(tps * 100) / 100.0;
	}
	
	public static String getMaxRAM() {
		return toMB(Runtime.getRuntime().maxMemory());
	}
	
	public static String getUsedRAM() {
		return toMB(usedMemory());
	}
	
	public static String getFreeRAM() {
		// Counts heap the JVM has not yet reserved as free, which Runtime.freeMemory() would leave
		// out.
		return toMB(Runtime.getRuntime().maxMemory() - usedMemory());
	}
	
	private static long usedMemory() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}
	
	private static String toMB(long bytes) {
		// Gives whole mebibytes rounded down, so 1.9 MB shows as 1 MB.
		return bytes / 1048576L + " MB";
	}
	
	public List<Entity> getTotalEntities() {
		List<Entity> entities = new ArrayList<Entity>();
		for (World world : getServer().getWorlds()) {
			entities.addAll(world.getEntities());
		}
		return entities;
	}
	
}
