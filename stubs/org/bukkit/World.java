// Stand-in for the Bukkit server API (see README): a world that keeps its dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    /**
     * Only items dropped through this World are held, so getEntitiesByClass finds nothing else;
     * Bukkit's searches every entity in the world.
     */
    private final List<Item> items = new ArrayList<>();

    /** The living entities of that class; a removed item has left the world. */
    public <T> Collection<T> getEntitiesByClass(Class<T> type) {
        items.removeIf(Item::isDead);
        List<T> found = new ArrayList<>();
        for (Item item : items) {
            if (type.isInstance(item)) {
                found.add(type.cast(item));
            }
        }
        return found;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        items.add(item);
        return item;
    }

    /** The stand-in has no physics: a natural drop lands where it is dropped. */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        return dropItem(location, stack);
    }
}
