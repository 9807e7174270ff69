// Stand-in for the Bukkit server API (see README): a player's inventory of 36 slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final ItemStack[] slots = new ItemStack[36];

    /** Puts each stack in the first empty slot; those that find none come back by their index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            // Each stack takes a whole empty slot; Bukkit first tops up matching stacks and splits
            // by the maximum stack size.
            while (slot < slots.length && slots[slot] != null) {
                slot++;
            }
            if (slot == slots.length) {
                left.put(i, items[i]);
            } else {
                slots[slot] = items[i];
            }
        }
        return left;
    }

    public void remove(ItemStack item) {
        for (int slot = 0; slot < slots.length; slot++) {
            // Matches by identity here, where Bukkit removes every stack equal to the given one.
            if (slots[slot] == item) {
                slots[slot] = null;
            }
        }
    }
}
