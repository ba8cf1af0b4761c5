/*
 * Holds items that could not be handed to a player, grouped per player UUID as a list of claims,
 * each with its items and a reason, and stores them in a YAML file in the data folder. Callers add
 * claims with addPendingItems, and claimAll moves the items into the player's inventory, keeping
 * only what still did not fit. saveData and loadData write and read the whole map under a
 * "claims.<uuid>.<index>" layout. The outer map is concurrent, but each per-player list is a plain
 * ArrayList.
 */
package JP.elreRo.marketplace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PendingClaimsManager {

    /**
     * Maps a player to their claims in the order they were added; claimAll removes the key instead
     * of leaving an empty list.
     */
    private final Map<UUID, List<PendingClaim>> pendingClaims = new ConcurrentHashMap<>();
    private final File file;

    public PendingClaimsManager(File dataFolder) {
        this.file = new File(dataFolder, "pendingclaims.yml");
    }

    public void addPendingItems(UUID playerId, List<ItemStack> items, String reason) {
        PendingClaim claim = new PendingClaim(items, reason);
        // computeIfAbsent creates the list on a player's first claim, and later claims are
        // appended after it.
        pendingClaims.computeIfAbsent(playerId, k -> new ArrayList<>()).add(claim);

        Player player = Bukkit.getPlayer(playerId);
        // Only an online player is told; an offline player's claims are still stored.
        if (player != null && player.isOnline()) {
            player.sendMessage("§e§l⚠ §7Your inventory was full! Items stored in pending claims");
            player.sendMessage("§7Use §f/jobs marketplace claim §7to retrieve them");
        }
    }

    public boolean hasPendingClaims(UUID playerId) {
        List<PendingClaim> claims = pendingClaims.get(playerId);
        return claims != null && !claims.isEmpty();
    }

    public int getPendingClaimCount(UUID playerId) {
        List<PendingClaim> claims = pendingClaims.get(playerId);
        return claims != null ? claims.size() : 0;
    }

    public List<PendingClaim> getPendingClaims(UUID playerId) {
        // A player with no entry gets a new empty list that is not put in the map, so adding to it
        // changes nothing; a player with an entry gets the live list.
        return pendingClaims.getOrDefault(playerId, new ArrayList<>());
    }

    public boolean claimAll(Player player) {
        List<PendingClaim> current = pendingClaims.get(player.getUniqueId());
        if (current == null || current.isEmpty()) {
            player.sendMessage("§c§l✖ §7You have no pending claims");
            return false;
        }

        // Works on a snapshot so the live list can change while items are handed out; the snapshot
        // also marks which claims this call handled.
        List<PendingClaim> claims = new ArrayList<>(current);
        int claimedItems = 0;
        List<PendingClaim> failed = new ArrayList<>();

        for (PendingClaim claim : claims) {
            for (ItemStack item : claim.getItems()) {
                if (item == null) continue;
                // A clone goes to addItem so the stored stack is not altered; the returned map
                // holds what did not fit, e.g. 64 stone with room for 40 leaves one 24-stone
                // stack.
                HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item.clone());
                if (!leftover.isEmpty()) {
                    failed.add(new PendingClaim(new ArrayList<>(leftover.values()), claim.getReason()));
                } else {
                    // Counts stacks that fit in full, not claims: a claim of three stacks can add
                    // up to three.
                    claimedItems++;
                }
            }
        }

        // Rebuilds the list in one atomic step: leftovers from this run plus claims added since
        // the snapshot, matched by identity since PendingClaim has no equals; returning null
        // removes the key.
        pendingClaims.compute(player.getUniqueId(), (k, latest) -> {
            List<PendingClaim> result = new ArrayList<>(failed);
            if (latest != null) {
                for (PendingClaim c : latest) {
                    if (!claims.contains(c)) result.add(c);
                }
            }
            return result.isEmpty() ? null : result;
        });

        if (claimedItems > 0) {
            player.sendMessage("§a§l✔ §7Claimed §f" + claimedItems + " §7item stack(s)");
        }
        if (!failed.isEmpty()) {
            player.sendMessage("§e§l⚠ §7Some items couldn't fit in your inventory");
            player.sendMessage("§7Clear space and use §f/jobs marketplace claim §7again");
            // Returns false whenever anything stays pending, even if some stacks were delivered.
            return false;
        }

        return true;
    }

    public void clearPendingClaims(UUID playerId) {
        pendingClaims.remove(playerId);
    }

    public void saveData() {
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<UUID, List<PendingClaim>> entry : pendingClaims.entrySet()) {
            List<PendingClaim> claims = entry.getValue();
            if (claims == null || claims.isEmpty()) continue;

            // Indexes restart at 0 for each player and skip claims with no non-null items, so
            // saved indexes have no gaps.
            int index = 0;
            for (PendingClaim claim : claims) {
                List<ItemStack> items = new ArrayList<>();
                for (ItemStack item : claim.getItems()) {
                    if (item != null) items.add(item);
                }
                if (items.isEmpty()) continue;

                String base = "claims." + entry.getKey() + "." + index;
                config.set(base + ".reason", claim.getReason());
                // The ItemStack list is written as is, using Bukkit's YAML serialization of
                // ItemStack.
                config.set(base + ".items", items);
                index++;
            }
        }

        try {
            config.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("[ElreRo] Failed to save pending claims: " + e.getMessage());
        }
    }

    public void loadData() {
        // Merges into what is in memory: a player's list is replaced only when the file holds
        // claims for that player.
        if (!file.exists()) return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = config.getConfigurationSection("claims");
        if (root == null) return;

        for (String uuidStr : root.getKeys(false)) {
            UUID playerId;
            try {
                // Keys that do not parse as UUIDs are skipped.
                playerId = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                continue;
            }

            ConfigurationSection playerSec = root.getConfigurationSection(uuidStr);
            if (playerSec == null) continue;

            List<PendingClaim> claims = new ArrayList<>();
            for (String index : playerSec.getKeys(false)) {
                ConfigurationSection claimSec = playerSec.getConfigurationSection(index);
                if (claimSec == null) continue;

                // A missing reason becomes "Pending items"; list entries that are not ItemStacks
                // are dropped, and a claim left with no items is not restored.
                String reason = claimSec.getString("reason", "Pending items");
                List<ItemStack> items = new ArrayList<>();
                List<?> raw = claimSec.getList("items");
                if (raw != null) {
                    for (Object obj : raw) {
                        if (obj instanceof ItemStack is) items.add(is);
                    }
                }
                if (!items.isEmpty()) {
                    claims.add(new PendingClaim(items, reason));
                }
            }

            if (!claims.isEmpty()) {
                pendingClaims.put(playerId, claims);
            }
        }
    }

    /**
     * The timestamp is set at construction and never saved, so claims rebuilt in claimAll or read
     * from disk get a new one.
     */
    public static class PendingClaim {
        private final List<ItemStack> items;
        private final String reason;
        private final long timestamp;

        public PendingClaim(List<ItemStack> items, String reason) {
            // Keeps the caller's list without copying it.
            this.items = items;
            this.reason = reason;
            this.timestamp = System.currentTimeMillis();
        }

        public List<ItemStack> getItems() {
            return items;
        }

        public String getReason() {
            return reason;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
