/* Stand-in for the Bukkit API's chat colours: the one AutoBCM uses. */
package org.bukkit;

public enum ChatColor {
	RED;

	@Override
	public String toString() {
		return "\u00a7c";
	}
}
