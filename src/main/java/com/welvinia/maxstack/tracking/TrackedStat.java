/*
 * Keeps a fixed actual value beside an amount that setAmount can change, plus a shown flag that
 * only show and hide toggle.
 */
package com.welvinia.maxstack.tracking;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A stat of one type that is tracked for a player, and whether it is shown to that player. */
class TrackedStat {

    protected final Player player;
    protected final String type;
    protected final double actual;
    protected double amount;
    protected Location location;
    protected boolean shown;

    /**
     * Takes amount before type, unlike the field order; location is left null here.
     */
    TrackedStat(Player player, double amount, String type, double actual) {
        this.player = player;
        this.amount = amount;
        this.type = type;
        this.actual = actual;
    }

    void setAmount(double amount) {
        this.amount = amount;
    }

    void show() {
        shown = true;
    }

    void hide() {
        shown = false;
    }

}
