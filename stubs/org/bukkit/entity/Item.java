// Stand-in for the Bukkit server API (see README): a dropped item in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item {

    private final Location location;
    private ItemStack stack;
    private boolean dead;

    public Item(Location location, ItemStack stack) {
        this.location = location;
        this.stack = stack;
    }

    public Location getLocation() {
        // Gives the stored Location itself; Bukkit's entities hand back a new Location on each
        // call.
        return location;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public void remove() {
        dead = true;
    }
}
