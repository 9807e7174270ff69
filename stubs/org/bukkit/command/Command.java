// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.command;

public class Command {
}
