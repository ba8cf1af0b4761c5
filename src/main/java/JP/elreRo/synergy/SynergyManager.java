/*
 * Decides which job synergies a player qualifies for and turns them into effects: potion effects,
 * XP and money multipliers, drop multipliers and a material save chance. The combo list is built
 * once in the constructor and not changed afterwards. Every query calls getActiveCombos, which
 * reads the player's jobs from PlayerJobManager again each time, so results follow level changes
 * at once and nothing is cached per player. The potion effects last only seconds, so
 * applyComboEffects keeps them only if it is called again before they expire.
 */
package JP.elreRo.synergy;

import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SynergyManager {

    private final PlayerJobManager jobManager;
    private final List<JobCombo> combos;

    public SynergyManager(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
        this.combos = new ArrayList<>();
        // Must run before any query. getActiveCombos scans this list in insertion order, and its
        // result keeps that order.
        initializeCombos();
    }

    /**
     * Builds twelve combos. Some abilities repeat, for example CRAFTSMAN_ELITE on both Master
     * Crafter and Magical Artisan, and the has* checks only ask whether any active combo carries
     * the ability. The § descriptions are colour-coded display text and drive no logic here.
     */
    private void initializeCombos() {
        combos.add(new JobCombo(
                "Industrial Powerhouse",
                Set.of(JobType.MINER, JobType.BLACKSMITH),
                JobCombo.ComboAbility.EFFICIENCY_MASTER,
                "§7Mining and smelting are 25% faster",
                20));

        combos.add(new JobCombo(
                "Nature's Embrace",
                Set.of(JobType.FARMER, JobType.LUMBERJACK),
                JobCombo.ComboAbility.NATURE_HARMONY,
                "§7Double crop drops and tree saplings",
                25));

        combos.add(new JobCombo(
                "Master Crafter",
                Set.of(JobType.BUILDER, JobType.BLACKSMITH),
                JobCombo.ComboAbility.CRAFTSMAN_ELITE,
                "§710% chance to save building materials",
                30));

        combos.add(new JobCombo(
                "Treasure Hunter",
                Set.of(JobType.MINER, JobType.EXPLORER),
                JobCombo.ComboAbility.FORTUNE_BLESSING,
                "§7Increased rare ore and treasure finds",
                35));

        combos.add(new JobCombo(
                "Wilderness Expert",
                Set.of(JobType.HUNTER, JobType.FISHERMAN),
                JobCombo.ComboAbility.WILDERNESS_EXPERT,
                "§7Night vision and 50% better loot from mobs/fish",
                25));

        combos.add(new JobCombo(
                "Resource Tycoon",
                Set.of(JobType.MINER, JobType.FARMER, JobType.LUMBERJACK),
                JobCombo.ComboAbility.TRIPLE_THREAT,
                "§715% XP boost to all gathering jobs",
                40));

        combos.add(new JobCombo(
                "Magical Artisan",
                Set.of(JobType.ENCHANTER, JobType.BLACKSMITH),
                JobCombo.ComboAbility.CRAFTSMAN_ELITE,
                "§7Better enchantments and tool durability",
                35));

        combos.add(new JobCombo(
                "Trade Master",
                Set.of(JobType.MERCHANT, JobType.FARMER),
                JobCombo.ComboAbility.MERCHANT_PRINCE,
                "§720% more money from all sales",
                30));

        combos.add(new JobCombo(
                "Ultimate Provider",
                Set.of(JobType.FARMER, JobType.FISHERMAN, JobType.HUNTER),
                JobCombo.ComboAbility.RESOURCE_EXPERT,
                "§7Food never runs out, constant saturation",
                50));

        combos.add(new JobCombo(
                "Combat Engineer",
                Set.of(JobType.HUNTER, JobType.BUILDER),
                JobCombo.ComboAbility.COMBAT_PROWESS,
                "§7Strength II when in combat",
                30));

        combos.add(new JobCombo(
                "Dual Harvest",
                Set.of(JobType.FARMER, JobType.FISHERMAN),
                JobCombo.ComboAbility.DUAL_HARVEST,
                "§725% chance for double crops/fish",
                20));

        combos.add(new JobCombo(
                "Jack of All Trades",
                Set.of(JobType.BUILDER, JobType.MERCHANT, JobType.EXPLORER),
                JobCombo.ComboAbility.ULTIMATE_SURVIVOR,
                "§7Permanent Resistance I and speed boost",
                60));
    }

    /**
     * Returns the combos where the player holds every required job and the sum of those job levels
     * reaches the threshold. Example: Industrial Powerhouse needs 20, so Miner 12 plus Blacksmith
     * 8 qualifies, while Miner 12 plus Blacksmith 7 does not. A player with no jobs gets an empty
     * list.
     */
    public List<JobCombo> getActiveCombos(UUID playerId) {
        List<Job> playerJobs = jobManager.getPlayerJobs(playerId);
        Set<JobType> activeJobs = new HashSet<>();
        Map<JobType, Integer> jobLevels = new HashMap<>();

        // If two entries share a job type, the later level overwrites the earlier one in
        // jobLevels.
        for (Job job : playerJobs) {
            activeJobs.add(job.getType());
            jobLevels.put(job.getType(), job.getLevel());
        }

        List<JobCombo> activeCombos = new ArrayList<>();

        for (JobCombo combo : combos) {
            // Check if player has all required jobs
            if (activeJobs.containsAll(combo.getRequiredJobs())) {
                // Check minimum combined level
                int totalLevel = 0;
                // The default of 0 is never reached here, because containsAll has already
                // confirmed that every required job is a key.
                for (JobType required : combo.getRequiredJobs()) {
                    totalLevel += jobLevels.getOrDefault(required, 0);
                }

                if (totalLevel >= combo.getMinCombinedLevel()) {
                    activeCombos.add(combo);
                }
            }
        }

        return activeCombos;
    }

    public void applyComboEffects(Player player) {
        List<JobCombo> activeCombos = getActiveCombos(player.getUniqueId());

        for (JobCombo combo : activeCombos) {
            switch (combo.getAbility()) {
                case EFFICIENCY_MASTER:
                    applyEffect(player, PotionEffectType.HASTE, 0);
                    break;
                case NATURE_HARMONY:
                    applyEffect(player, PotionEffectType.LUCK, 0);
                    break;
                case WILDERNESS_EXPERT:
                    applyLongEffect(player, PotionEffectType.NIGHT_VISION, 0);
                    break;
                case COMBAT_PROWESS:
                    applyEffect(player, PotionEffectType.STRENGTH, 1);
                    break;
                case ULTIMATE_SURVIVOR:
                    applyEffect(player, PotionEffectType.RESISTANCE, 0);
                    applyEffect(player, PotionEffectType.SPEED, 0);
                    break;
                case RESOURCE_EXPERT:
                    applyEffect(player, PotionEffectType.SATURATION, 0);
                    break;
                case FORTUNE_BLESSING:
                    applyEffect(player, PotionEffectType.LUCK, 1);
                    break;
                case CRAFTSMAN_ELITE:
                    applyEffect(player, PotionEffectType.HASTE, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds a 160-tick effect (8 seconds at 20 ticks per second) only when none is present or 60
     * ticks or fewer remain. This stops repeated calls from resetting it each time. An existing
     * effect of the type from any other source also counts toward this check.
     */
    private void applyEffect(Player player, PotionEffectType type, int amplifier) {
        PotionEffect existing = player.getPotionEffect(type);
        if (existing == null || existing.getDuration() <= 60) {
            // The flags make the effect ambient, hide its particles and show its icon.
            player.addPotionEffect(new PotionEffect(type, 160, amplifier, true, false, true));
        }
    }

    /**
     * Uses the same refresh pattern for a 400-tick (20 second) effect, refreshed once 100 ticks or
     * fewer remain.
     */
    private void applyLongEffect(Player player, PotionEffectType type, int amplifier) {
        PotionEffect existing = player.getPotionEffect(type);
        if (existing == null || existing.getDuration() <= 100) {
            player.addPotionEffect(new PotionEffect(type, 400, amplifier, true, false, true));
        }
    }

    /**
     * Recomputes all active combos on every call, so each has* check repeats the full scan.
     */
    public boolean hasComboActive(UUID playerId, JobCombo.ComboAbility ability) {
        return getActiveCombos(playerId).stream()
                .anyMatch(combo -> combo.getAbility() == ability);
    }

    public List<JobCombo> getAllCombos() {
        // Returns a copy, so callers cannot add to or remove from the internal list, though they
        // get the same JobCombo objects.
        return new ArrayList<>(combos);
    }

    /**
     * Get XP multiplier from active combos for the given player
     * 
     * @param playerId The player's UUID
     * @return Multiplier (1.0 = no bonus, 1.15 = +15% for TRIPLE_THREAT combo)
     */
    public double getComboXpMultiplier(UUID playerId) {
        // Builds the result by addition: each TRIPLE_THREAT combo adds the constant to 1.0. Only
        // Resource Tycoon carries that ability, so at most one bonus applies; a bonus of 0.15
        // yields 1.15.
        List<JobCombo> activeCombos = getActiveCombos(playerId);
        double multiplier = 1.0;

        for (JobCombo combo : activeCombos) {
            if (combo.getAbility() == JobCombo.ComboAbility.TRIPLE_THREAT) {
                multiplier += JobConstants.Synergy.TRIPLE_THREAT_BONUS; // +15% XP with 3 gathering jobs
            }
        }

        return multiplier;
    }

    public double getComboMoneyMultiplier(UUID playerId) {
        List<JobCombo> activeCombos = getActiveCombos(playerId);
        double multiplier = 1.0;

        // Same pattern for MERCHANT_PRINCE, which only Trade Master carries, so the result is
        // either 1.0 or 1.0 plus one bonus.
        for (JobCombo combo : activeCombos) {
            if (combo.getAbility() == JobCombo.ComboAbility.MERCHANT_PRINCE) {
                multiplier += JobConstants.Synergy.MERCHANT_PRINCE_BONUS; // +20% money with Merchant combos
            }
        }

        return multiplier;
    }

    /**
     * Check if player has Nature Harmony combo active (Farmer + Lumberjack)
     */
    public boolean hasNatureHarmony(UUID playerId) {
        return hasComboActive(playerId, JobCombo.ComboAbility.NATURE_HARMONY);
    }

    /**
     * Check if player has Dual Harvest combo active
     */
    public boolean hasDualHarvest(UUID playerId) {
        return hasComboActive(playerId, JobCombo.ComboAbility.DUAL_HARVEST);
    }

    /**
     * Check if player has Wilderness Expert combo active (Hunter + Fisherman)
     */
    public boolean hasWildernessExpert(UUID playerId) {
        return hasComboActive(playerId, JobCombo.ComboAbility.WILDERNESS_EXPERT);
    }

    /**
     * Check if player has a Craftsman Elite combo active
     */
    public boolean hasCraftsmanElite(UUID playerId) {
        // True if Master Crafter or Magical Artisan is active, because both carry CRAFTSMAN_ELITE.
        return hasComboActive(playerId, JobCombo.ComboAbility.CRAFTSMAN_ELITE);
    }

    /**
     * Check if player has Fortune Blessing combo (Miner + Explorer)
     */
    public boolean hasFortuneBlessing(UUID playerId) {
        return hasComboActive(playerId, JobCombo.ComboAbility.FORTUNE_BLESSING);
    }

    /**
     * Get combo drop multiplier for a specific job type
     * Combines multiple combo effects if applicable
     */
    public double getDropMultiplier(UUID playerId, JobType jobType) {
        // The checks run in a fixed order. Nature Harmony sets the multiplier, a successful Dual
        // Harvest roll replaces whatever is there with 2.0, and Wilderness Expert adds to the
        // result. Example for FISHERMAN with Dual Harvest and Wilderness Expert: a hit gives 2.0
        // plus the loot bonus, a miss gives 1.0 plus the bonus. Job types named in no branch
        // always get 1.0.
        double multiplier = 1.0;

        // Nature Harmony: Double drops for crops/trees
        if (hasNatureHarmony(playerId) && (jobType == JobType.FARMER || jobType == JobType.LUMBERJACK)) {
            multiplier = JobConstants.Synergy.NATURE_HARMONY_DROP_MULTIPLIER;
        }

        // Dual Harvest: 25% chance for double drops
        if (hasDualHarvest(playerId) && (jobType == JobType.FARMER || jobType == JobType.FISHERMAN)) {
            // Rolled again on every call, so each drop gets its own chance and equal inputs can
            // give different results.
            if (Math.random() < JobConstants.Synergy.DUAL_HARVEST_CHANCE) {
                multiplier = 2.0;
            }
        }

        // Wilderness Expert: 50% better loot from mobs/fish
        if (hasWildernessExpert(playerId) && (jobType == JobType.HUNTER || jobType == JobType.FISHERMAN)) {
            // Only HUNTER and FISHERMAN qualify. For FISHERMAN this adds on top of a Dual Harvest
            // result.
            multiplier += JobConstants.Synergy.WILDERNESS_EXPERT_LOOT_BONUS;
        }

        return multiplier;
    }

    /**
     * Get material save chance for players with a Craftsman Elite combo
     * 
     * @return Chance (0.0-1.0) to save material
     */
    public double getMaterialSaveChance(UUID playerId) {
        // Having both Craftsman Elite combos still gives only the single constant chance.
        if (hasCraftsmanElite(playerId)) {
            return JobConstants.Synergy.CRAFTSMAN_SAVE_CHANCE; // 10% chance to save building materials
        }
        return 0.0;
    }
}
