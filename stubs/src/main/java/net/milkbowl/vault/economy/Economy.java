// Stand-in for Vault's API for this project's console host, not the real thing.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/** Vault's economy service: the members this plug-in calls. */
public interface Economy {
    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    String format(double amount);
}
