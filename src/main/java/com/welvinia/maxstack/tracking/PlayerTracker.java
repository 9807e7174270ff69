/*
 * Owns one TrackedStat per entry of an entity map for a single player and drives them as a group.
 * The constructors build the stats and hide them all; setAmount, hideAll and showAll then pass
 * each call on to every stat. The player is held by UUID and looked up again on each getPlayer
 * call.
 */
package com.welvinia.maxstack.tracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerTracker {

    /**
     * The initial 4.0 is overwritten by both constructors with the given range.
     */
    private double amount = 4.0D;
    private UUID playerId;
    private Plugin plugin;
    private List<TrackedStat> trackers = new ArrayList<TrackedStat>();

    public PlayerTracker(Plugin plugin, Player player, double range, Map<String, Double> entities) {
        this.playerId = player.getUniqueId();
        this.amount = range;
        this.plugin = plugin;
        for (Map.Entry<String, Double> entry : entities.entrySet()) {
            // Each map key becomes the stat type and its value the actual figure, while the shared
            // range is passed as the amount.
            trackers.add(new TrackedStat(player, range, entry.getKey(), entry.getValue()));
        }
        // Stats start hidden; showAll must be called to reveal them.
        hideAll();
    }

    public PlayerTracker(Plugin plugin, Player player, Location location, double range, Map<String, Double> entities) {
        this.playerId = player.getUniqueId();
        this.amount = range;
        this.plugin = plugin;

        for (Map.Entry<String, Double> entry : entities.entrySet()) {
            // Same as above, except that every stat also carries the given location.
            trackers.add(new LocatedStat(player, location, range, entry.getKey(), entry.getValue()));
        }
        hideAll();
    }

    public void setAmount(double range) {
        this.amount = range;
        for (TrackedStat t : trackers) {
            // Keeps each stat's amount in step with the tracker's own.
            t.setAmount(range);
        }
    }

    public double getAmount() { return amount; }

    public Player getPlayer() {
        // Bukkit.getPlayer returns null when that player is offline, so callers should check the
        // result.
        return Bukkit.getPlayer(playerId);
    }

    public void hideAll() {
        for(TrackedStat t : trackers) {
            t.hide();
        }
    }
    public void showAll() {
        for(TrackedStat t : trackers) {
            t.show();
        }
    }

}
