// Stand-in for the Bukkit API: only what this plug-in calls.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
