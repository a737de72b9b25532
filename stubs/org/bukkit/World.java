// Stand-in for the Bukkit API: only what this plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;

public interface World {
	long getTime();

	long getFullTime();

	List<Entity> getEntities();
}
