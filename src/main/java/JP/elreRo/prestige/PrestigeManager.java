/*
 * Builds, once at construction, a table of ten prestige rewards for every job type, each pairing a
 * display title and a multiplier with a reward item, and uses it when a player prestiges. prestige
 * checks the job through Job, advances it, then looks up the reward for the new level, announces
 * it and hands over the item. Reward items are created once per job type and level and kept in the
 * table, so every lookup of the same entry yields the same ItemStack object. getPrestigeRewards
 * exposes the per-job table for other code to read.
 */
package JP.elreRo.prestige;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PrestigeManager {

    // Job type -> (prestige level -> reward) mapping
    private final Map<JobType, Map<Integer, PrestigeReward>> prestigeRewards;

    /**
     * The table is complete before the constructor returns, so the outer lookup in prestige finds
     * an inner map for any JobType value.
     */
    public PrestigeManager() {
        this.prestigeRewards = new HashMap<>();
        initializePrestigeRewards();
    }

    private void initializePrestigeRewards() {
        // Define prestige rewards for each job type
        for (JobType jobType : JobType.values()) {
            // A fresh inner map and fresh items are built per job type, because badge names and
            // lore embed that job's display name. Multipliers rise by 0.1 per level, from 0.1 at
            // level 1 to 1.0 at level 10; levels 6 and 10 get the wings and the cape instead of a
            // badge.
            Map<Integer, PrestigeReward> rewards = new HashMap<>();

            // Prestige 1
            rewards.put(1, new PrestigeReward(1, "§dPrestige I", 0.1,
                createPrestigeBadge(jobType, 1)));

            // Prestige 2
            rewards.put(2, new PrestigeReward(2, "§dPrestige II", 0.2,
                createPrestigeBadge(jobType, 2)));

            // Prestige 3
            rewards.put(3, new PrestigeReward(3, "§dPrestige III", 0.3,
                createPrestigeBadge(jobType, 3)));

            // Prestige 4
            rewards.put(4, new PrestigeReward(4, "§dPrestige IV", 0.4,
                createPrestigeBadge(jobType, 4)));

            // Prestige 5
            rewards.put(5, new PrestigeReward(5, "§5Prestige V", 0.5,
                createPrestigeBadge(jobType, 5)));

            // Prestige 6 - Elytra Wings
            rewards.put(6, new PrestigeReward(6, "§5Prestige VI", 0.6,
                createPrestigeElytra(jobType)));

            // Prestige 7
            rewards.put(7, new PrestigeReward(7, "§5Prestige VII", 0.7,
                createPrestigeBadge(jobType, 7)));

            // Prestige 8
            rewards.put(8, new PrestigeReward(8, "§5Prestige VIII", 0.8,
                createPrestigeBadge(jobType, 8)));

            // Prestige 9
            rewards.put(9, new PrestigeReward(9, "§5Prestige IX", 0.9,
                createPrestigeBadge(jobType, 9)));

            // Prestige 10 - Mastery Cape
            rewards.put(10, new PrestigeReward(10, "§6§lPrestige X §8[MAX]", 1.0,
                createMasteryCape(jobType)));

            prestigeRewards.put(jobType, rewards);
        }
    }

    /**
     * Perform prestige for player
     */
    public boolean prestige(Player player, Job job) {
        // The eligibility rule lives in Job.canPrestige; the text here only informs the player,
        // and nothing is changed when the check fails.
        if (!job.canPrestige()) {
            player.sendMessage("§cYou cannot prestige yet! Reach level 100 first.");
            return false;
        }

        // Read before prestigeUp so the lookup below uses the level reached by this call, on the
        // basis that prestigeUp raises the count by one.
        int newPrestige = job.getPrestige() + 1;
        job.prestigeUp();

        // Get rewards
        PrestigeReward reward = prestigeRewards.get(job.getType()).get(newPrestige);
        // Only keys 1 to 10 exist, so any other newPrestige gives null; the job has still been
        // advanced and the method still returns true, but no message or item is given.
        if (reward != null) {
            player.sendMessage("§d§l▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");
            player.sendMessage("");
            player.sendMessage("§d§l         PRESTIGE ACHIEVED!");
            player.sendMessage("");
            player.sendMessage("§7You have reached " + reward.getTitle());
            // The multiplier is shown as a whole percent: for level 3, 0.3 * 100 gives
            // 30.000000000000004, which "%.0f" prints as 30, so the line reads "+30%".
            player.sendMessage("§7Multiplier: §a+" + String.format("%.0f", reward.getMultiplier() * 100) + "%");
            player.sendMessage("");
            player.sendMessage("§d§l▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬▬");

            // Give reward item
            if (reward.getRewardItem() != null) {
                // The same stored ItemStack is handed out each time this reward is given. What
                // does not fit a full inventory is dropped at the player's feet.
                for (ItemStack left : player.getInventory().addItem(reward.getRewardItem()).values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), left);
                }
            }
        }

        return true;
    }

    /**
     * Diamond item whose name and lore carry the job's display name and the given prestige number,
     * e.g. "(P4)" for level 4.
     */
    private ItemStack createPrestigeBadge(JobType jobType, int prestige) {
        ItemStack badge = new ItemStack(Material.DIAMOND);
        ItemMeta meta = badge.getItemMeta();
        meta.setDisplayName("§d" + jobType.getDisplayName() + " Prestige Badge §7(P" + prestige + ")");

        List<String> lore = new ArrayList<>();
        lore.add("§7Prestige Level: §d" + prestige);
        lore.add("§7Job: §f" + jobType.getDisplayName());
        lore.add("");
        lore.add("§7A symbol of dedication and mastery");
        meta.setLore(lore);

        badge.setItemMeta(meta);
        return badge;
    }

    /**
     * Unlike the badge, the level is written into the lore as a fixed "VI", so the text only
     * matches when used for level 6, as in the table.
     */
    private ItemStack createPrestigeElytra(JobType jobType) {
        ItemStack elytra = new ItemStack(Material.ELYTRA);
        ItemMeta meta = elytra.getItemMeta();
        meta.setDisplayName("§5" + jobType.getDisplayName() + " Prestige Wings");

        List<String> lore = new ArrayList<>();
        lore.add("§7Prestige: §5VI");
        lore.add("§7Job: §f" + jobType.getDisplayName());
        lore.add("");
        lore.add("§7Exclusive prestige wings");
        lore.add("§7for dedicated workers");
        meta.setLore(lore);

        elytra.setItemMeta(meta);
        return elytra;
    }

    /**
     * The lore states +100%, which matches the 1.0 multiplier given to level 10 in the table.
     */
    private ItemStack createMasteryCape(JobType jobType) {
        ItemStack cape = new ItemStack(Material.LEATHER_CHESTPLATE);
        ItemMeta meta = cape.getItemMeta();
        meta.setDisplayName("§6§l" + jobType.getDisplayName() + " Mastery Cape");

        List<String> lore = new ArrayList<>();
        lore.add("§7Prestige: §6X §8[MAX]");
        lore.add("§7Job: §f" + jobType.getDisplayName());
        lore.add("");
        lore.add("§6§lUltimate mastery achieved!");
        lore.add("§7+100% XP multiplier");
        lore.add("");
        lore.add("§7This legendary cape proves");
        lore.add("§7your unmatched dedication");
        meta.setLore(lore);

        cape.setItemMeta(meta);
        return cape;
    }

    /**
     * Get prestige rewards for job type
     */
    public Map<Integer, PrestigeReward> getPrestigeRewards(JobType jobType) {
        // For a mapped type this returns the stored inner map itself, so changes to it alter what
        // prestige hands out; a type with no entry gets a new empty map that is not stored.
        return prestigeRewards.getOrDefault(jobType, new HashMap<>());
    }

    /**
     * Prestige Reward class
     */
    public static class PrestigeReward {
        /**
         * Set once in the constructor; getRewardItem returns this same item reference to every
         * caller.
         */
        private final int level;
        private final String title;
        private final double multiplier;
        private final ItemStack rewardItem;

        public PrestigeReward(int level, String title, double multiplier, ItemStack rewardItem) {
            this.level = level;
            this.title = title;
            this.multiplier = multiplier;
            this.rewardItem = rewardItem;
        }

        public int getLevel() { return level; }
        public String getTitle() { return title; }
        public double getMultiplier() { return multiplier; }
        public ItemStack getRewardItem() { return rewardItem; }
    }
}
