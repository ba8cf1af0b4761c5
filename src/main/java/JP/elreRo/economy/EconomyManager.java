/*
 * Wraps Vault's Economy service. setupEconomy looks up the registered provider, and every other
 * method checks the flag it sets. Without a provider, those methods return false, 0.0 or a plain
 * "$x.xx" string and never call Vault.
 */
package JP.elreRo.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyManager {
    private Economy economy;
    private boolean vaultEnabled = false;

    public boolean setupEconomy() {
        // Check if Vault is installed
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            // Vault is not installed, so the manager stays disabled.
            return false;
        }

        // Get Vault economy service
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager()
                .getRegistration(Economy.class);

        // Vault is present, but no economy plugin has registered a provider.
        if (rsp == null) {
            return false;
        }

        economy = rsp.getProvider();
        vaultEnabled = (economy != null);
        return vaultEnabled;
    }

    public boolean isEnabled() {
        return vaultEnabled;
    }

    public boolean deposit(OfflinePlayer player, double amount) {
        if (!vaultEnabled || economy == null)
            return false;
        // Negative, NaN and infinite amounts are rejected before reaching the provider. Zero is
        // allowed through.
        if (amount < 0 || !Double.isFinite(amount))
            return false;
        return economy.depositPlayer(player, amount).transactionSuccess();
    }

    public boolean withdraw(OfflinePlayer player, double amount) {
        if (!vaultEnabled || economy == null)
            return false;
        if (amount < 0 || !Double.isFinite(amount))
            return false;
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public double getBalance(OfflinePlayer player) {
        if (!vaultEnabled || economy == null)
            return 0.0;
        return economy.getBalance(player);
    }

    public boolean hasBalance(OfflinePlayer player, double amount) {
        if (!vaultEnabled || economy == null)
            return false;
        return economy.has(player, amount);
    }

    public String format(double amount) {
        if (!vaultEnabled || economy == null)
            return String.format("$%.2f", amount);
        return economy.format(amount);
    }
}
