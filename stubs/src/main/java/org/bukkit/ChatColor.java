// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit;

/** Chat colours; toString gives the § code. */
public enum ChatColor {
    AQUA('b'), DARK_GRAY('8'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
