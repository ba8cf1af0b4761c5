// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

import host.HostItemMeta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of items: a material, an amount and meta. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private HostItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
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

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta (air has none), as Bukkit gives. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta == null ? new HostItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /**
     * This stub always returns true and stores any meta on any material, while Bukkit returns
     * false when the meta does not apply to the stack's material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : (HostItemMeta) itemMeta.clone();
        return true;
    }

    public int getEnchantmentLevel(org.bukkit.enchantments.Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchants().getOrDefault(enchantment, 0);
    }

    /** Air has no meta, so nothing is added to it (as Bukkit does). */
    public void addUnsafeEnchantment(org.bukkit.enchantments.Enchantment enchantment, int level) {
        if (type == Material.AIR) return;
        if (meta == null) meta = new HostItemMeta();
        meta.addEnchant(enchantment, level, true);
    }

    /** Same material and same meta, amount aside. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        HostItemMeta a = meta == null ? new HostItemMeta() : meta;
        HostItemMeta b = other.meta == null ? new HostItemMeta() : other.meta;
        return type == other.type && a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack i && i.amount == amount && isSimilar(i);
    }

    @Override
    public int hashCode() {
        // This stub hashes only the type and amount, so stacks that differ only in meta share a
        // hash; Bukkit's hash also covers durability and meta.
        return type.hashCode() * 31 + amount;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    /** The map YAML keeps for this stack, as ConfigurationSerializable gives. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        Object amount = map.get("amount");
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(map.get("type"))),
                amount instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m) item.meta = HostItemMeta.deserialize((Map<String, Object>) m);
        return item;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
