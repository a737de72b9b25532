// Stand-in for the Bukkit API: only what this plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	List<World> getWorlds();

	int getTicksPerAnimalSpawns();

	int getTicksPerMonsterSpawns();

	BukkitScheduler getScheduler();

	PluginCommand getPluginCommand(String name);
}
