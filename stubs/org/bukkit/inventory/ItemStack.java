// Stand-in for the Bukkit server API (see README): an item stack that keeps its type, amount,
// durability, data and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * No equals or hashCode here, so two stacks match only when they are the same object; Bukkit's
 * compare type, amount and meta.
 */
public class ItemStack {

    private Material type;
    private int amount;
    private short durability;
    private byte data;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(Material type, int amount, short damage, Byte data) {
        this(type, amount, damage);
        this.data = data;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability, stack.data);
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public MaterialData getData() {
        return new MaterialData(type, data);
    }

    /** A copy of the meta, a new empty one where the stack has none; air has none to give. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        // Always a plain ItemMeta, never Damageable or BlockStateMeta, whereas Bukkit gives meta
        // of the kind that fits the material.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        // Any meta that was set counts here, even an empty one; Bukkit's hasItemMeta is false for
        // empty meta.
        return meta != null;
    }

    /** The stand-in enchants nothing. */
    public boolean containsEnchantment(Enchantment enchantment) {
        return false;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return 0;
    }
}
