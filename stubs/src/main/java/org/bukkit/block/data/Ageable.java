// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.block.data;

/** Block data of a growing block such as a crop. */
public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
