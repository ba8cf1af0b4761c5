// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.attribute;

/** One attribute of a living entity. */
public interface AttributeInstance {
    double getValue();
}
