// Stand-in for Vault's API for this project's console host, not the real thing.
package host;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

/** In-memory balances: everyone starts at 0, a withdrawal larger than the balance fails. */
public class HostEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        // These responses carry only their type, whereas Vault's EconomyResponse also reports the
        // amount, the new balance and an error message.
        if (amount < 0) return new EconomyResponse(ResponseType.FAILURE);
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) return new EconomyResponse(ResponseType.FAILURE);
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(ResponseType.SUCCESS);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "$%.2f", amount);
    }

    /** Sets a balance (the "money" line). */
    public void setBalance(UUID player, double amount) {
        balances.put(player, amount);
    }
}
