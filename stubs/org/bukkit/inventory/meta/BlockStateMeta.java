// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls. The
// stand-in has no blocks, so no item of it carries a block state.
package org.bukkit.inventory.meta;

import org.bukkit.block.CreatureSpawner;

public abstract class BlockStateMeta extends ItemMeta {

    public abstract CreatureSpawner getBlockState();

    public abstract void setBlockState(CreatureSpawner state);
}
