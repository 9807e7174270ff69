// Stand-in for the Bukkit server API (see README): a player, with its permissions and inventory.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {

    private final UUID id = UUID.randomUUID();
    private final String name;
    private final Location location;
    private final boolean op;
    private final Inventory inventory = new Inventory();
    private final List<PermissionAttachment> attachments = new ArrayList<>();

    public Player(String name, Location location, boolean op) {
        this.name = name;
        this.location = location;
        this.op = op;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        // The same Location object on every call, where Bukkit gives a new copy each time.
        return location;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /** The newest attachment that sets the permission decides it; an unset one is an operator's. */
    @Override
    public boolean hasPermission(String permission) {
        // An unset permission falls to the op flag whatever it declares, whereas Bukkit first uses
        // the permission's own default, so one whose default is true holds for everyone.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(permission);
            if (value != null) {
                return value;
            }
        }
        return op;
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    @Override
    public void sendMessage(String message) {
        // Prints to standard output with the player's name instead of reaching a client.
        System.out.println("[to " + name + "] " + message);
    }

    /** The stand-in has no client to play a sound to. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
