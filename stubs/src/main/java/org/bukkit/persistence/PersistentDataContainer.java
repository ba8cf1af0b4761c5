// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

/** Plug-in data kept on an item's meta, keyed by NamespacedKey. */
public interface PersistentDataContainer {
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);

    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);

    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);
}
