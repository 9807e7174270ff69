/*
 * TrackedStat variant that also records a Location, set after the superclass constructor has run.
 */
package com.welvinia.maxstack.tracking;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class LocatedStat extends TrackedStat {

    LocatedStat(Player player, Location location, double amount, String type, double actual) {
        super(player, amount, type, actual);
        this.location = location;
    }

}
