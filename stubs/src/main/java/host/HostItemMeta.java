// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** The meta of every item (it serves as SkullMeta and PotionMeta too). */
public class HostItemMeta implements SkullMeta, org.bukkit.inventory.meta.PotionMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<NamespacedKey, Object> data = new LinkedHashMap<>();
    private OfflinePlayer owner;
    private org.bukkit.potion.PotionType basePotionType;

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return hasLore() ? new ArrayList<>(lore) : null;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level restriction flag is ignored, so any level is stored. Bukkit's meta stores a
        // level outside the enchantment's start and max level only when that flag is true, and
        // otherwise returns false without adding it.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return this;
    }

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        // The value is stored as given, without the type's toPrimitive conversion and without a
        // null check. A real container converts the value to its primitive form and rejects a null
        // value.
        data.put(key, value);
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = data.get(key);
        // A value stored under another type gives null here. A real container throws
        // IllegalArgumentException when the stored primitive does not match the requested type.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return get(key, type) != null;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public org.bukkit.potion.PotionType getBasePotionType() {
        return basePotionType;
    }

    @Override
    public void setBasePotionType(org.bukkit.potion.PotionType type) {
        basePotionType = type;
    }

    public boolean isEmpty() {
        return displayName == null && !hasLore() && enchants.isEmpty() && flags.isEmpty() && data.isEmpty() && owner == null
                && basePotionType == null;
    }

    @Override
    public HostItemMeta clone() {
        HostItemMeta copy = new HostItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = EnumSet.noneOf(ItemFlag.class);
        copy.flags.addAll(flags);
        copy.data = new LinkedHashMap<>(data);
        copy.owner = owner;
        copy.basePotionType = basePotionType;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HostItemMeta m && Objects.equals(displayName, m.displayName)
                && Objects.equals(hasLore() ? lore : null, m.hasLore() ? m.lore : null)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && data.equals(m.data)
                && Objects.equals(owner == null ? null : owner.getUniqueId(), m.owner == null ? null : m.owner.getUniqueId())
                && basePotionType == m.basePotionType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, enchants, data);
    }

    /** Kept in YAML much as Bukkit keeps it; plug-in data as SNBT-like strings (1b, "text"). */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (hasLore()) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) map.put("ItemFlags", flags.stream().map(Enum::name).toList());
        if (!data.isEmpty()) {
            Map<String, Object> d = new LinkedHashMap<>();
            data.forEach((k, v) -> d.put(k.toString(), v instanceof Byte b ? b + "b" : "\"" + v + "\""));
            map.put("PublicBukkitValues", d);
        }
        if (owner != null) map.put("skull-owner", owner.getUniqueId().toString());
        if (basePotionType != null) map.put("potion-type", basePotionType.name());
        return map;
    }

    public static HostItemMeta deserialize(Map<String, Object> map) {
        HostItemMeta meta = new HostItemMeta();
        meta.displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> l) meta.lore = l.stream().map(String::valueOf).toList();
        if (map.get("enchants") instanceof Map<?, ?> e) {
            e.forEach((k, v) -> meta.enchants.put(Enchantment.getByName(String.valueOf(k)), ((Number) v).intValue()));
        }
        if (map.get("ItemFlags") instanceof List<?> f) f.forEach(n -> meta.flags.add(ItemFlag.valueOf(String.valueOf(n))));
        if (map.get("PublicBukkitValues") instanceof Map<?, ?> d) {
            d.forEach((k, v) -> {
                String[] key = String.valueOf(k).split(":", 2);
                String s = String.valueOf(v);
                Object value = s.startsWith("\"") ? s.substring(1, s.length() - 1) : (Object) Byte.valueOf(s.substring(0, s.length() - 1));
                meta.data.put(new NamespacedKey(key[0], key[1]), value);
            });
        }
        if (map.get("skull-owner") != null) meta.owner = Bukkit.getOfflinePlayer(UUID.fromString(String.valueOf(map.get("skull-owner"))));
        if (map.get("potion-type") != null) meta.basePotionType = org.bukkit.potion.PotionType.valueOf(String.valueOf(map.get("potion-type")));
        return meta;
    }

    @Override
    public String toString() {
        return "meta{" + serialize() + "}";
    }
}
