// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {

    void sendMessage(String message);

    boolean isOp();
}
