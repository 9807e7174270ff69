/*
 * Every run goes through each loaded world and checks the world's entry in the shared
 * MaxStack.mergeTasks map. If the previous merge task is no longer queued or running, it takes a
 * snapshot of the world's item entities and schedules a one-shot WorldMergeTask, then stores that
 * task in the map. The merge task walks the snapshot and, for each eligible item, gathers the
 * other items within a cubic block radius. It then folds every similar stack into that item and
 * removes the absorbed entities.
 */
package com.calrono;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.welvinia.maxstack.item.spawner.ItemStacks;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

class ItemMergeScheduler extends BukkitRunnable {

    /**
     * Distance in whole blocks, checked on each axis separately; any value below 1 turns merging
     * off.
     */
    int radius;

    ItemMergeScheduler(final int radius) {
        super();
        this.radius = radius;
    }

    @Override
    public void run() {
        for (World world : Bukkit.getWorlds()) {
            boolean running = MaxStack.mergeTasks.containsKey(world);
            if (running) { // If we find an older task, check if it is still queued or running
                BukkitTask task = MaxStack.mergeTasks.get(world);
                if (task != null) {
                    // A task the scheduler no longer reports as queued or running has finished, so
                    // its entry is dropped and a new task can be scheduled in this same pass. A
                    // null entry leaves running true, so nothing is scheduled for that world.
                    running = Bukkit.getScheduler().isQueued(task.getTaskId()) || Bukkit.getScheduler().isCurrentlyRunning(task.getTaskId());
                    if (!running) {
                        MaxStack.mergeTasks.remove(world);
                        running = false;
                    }
                }
            }
            if (!running) {
                // The snapshot is taken now, but the task runs later, so entities may die in
                // between; that is why the validity checks follow.
                final Collection<Item> items = world.getEntitiesByClass(Item.class);
                final BukkitTask task = new WorldMergeTask(world, items).runTask(MaxStack.instance);
                MaxStack.mergeTasks.put(world, task);
            }
        }
    }

    class WorldMergeTask extends BukkitRunnable {

        World world;
        Collection<Item> items;
        MaxStack plugin = MaxStack.instance;

        WorldMergeTask(World world, Collection<Item> items) {
            this.world = world;
            this.items = items;
        }

        @Override
        public void run() {
            for (Item item : this.items) {
                ItemStack stack = item.getItemStack();
                // Unless every item may merge, only stacks that already carry a stored amount act
                // as merge targets.
                if (ItemMergeScheduler.this.radius >= 1 // Item merging enabled
                        && !item.isDead() // Item still exists
                        && item.isValid() // Item entity is still valid
                        && (this.plugin.mergeOptions.mergeMode == MergeOptions.MergeMode.ALL || // Global item merging option
                                ItemStacks.hasStoredAmount(stack))) {
                    List<Item> nearby = new ArrayList<>();
                    for (Item otherItem : collectNearby(item, this.items, ItemMergeScheduler.this.radius, nearby)) {
                        ItemStack otherStack = otherItem.getItemStack();
                        if (ItemStacks.isSimilar(stack, otherStack, true)) {
                            // Totals accumulate in stack. For example, with 40 held and two
                            // similar neighbours of 30 and 10, the item ends at 80.
                            stack = ItemStacks.withAmount(stack,
                                    ItemStacks.getTotalAmount(stack) +
                                            ItemStacks.getTotalAmount(otherStack));
                            item.setItemStack(stack);
                            otherStack.setAmount(0);
                            // Once removed, the absorbed entity fails the dead and valid checks,
                            // so it is skipped later both as a target and as a neighbour.
                            otherItem.remove();
                        }
                    }
                }
            }
        }

        private Collection<Item> collectNearby(Item item, Collection<Item> items, final int radius,
                Collection<Item> nearby) {
            // The caller's list is cleared here and refilled for each target.
            nearby.clear();
            final Location itemLoc = item.getLocation();
            for (Item other : items) {
                if (item == other)
                    continue;
                if (!other.isValid() || other.isDead())
                    continue; // Don't bother with invalid items
                Location otherLoc = other.getLocation();
                // The comparison uses block coordinates on each axis, so the area is a cube. With
                // radius 2, x 10 and x 12 match, while x 13 does not.
                if (Math.abs(itemLoc.getBlockX() - otherLoc.getBlockX()) <= radius &&
                        Math.abs(itemLoc.getBlockY() - otherLoc.getBlockY()) <= radius &&
                        Math.abs(itemLoc.getBlockZ() - otherLoc.getBlockZ()) <= radius) {
                    nearby.add(other);
                }
            }
            return nearby;

        }

    }

}
