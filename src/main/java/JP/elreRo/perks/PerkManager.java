/*
 * Turns a player's job perks into live game effects and numeric bonuses. applyPerks takes one of
 * the player's jobs and, by job type, grants short potion effects, ages nearby crops or makes
 * weakened mobs glow. The public has/get methods are queries that event handlers call to learn
 * whether a perk is active and how strong it is. Each query reads the perk level and enabled flag
 * from PlayerJobManager and the per-level value from PerkData, and most turn percent values into
 * fractions by dividing by 100. Potion effects are re-added only when missing or near expiry, so
 * repeated calls do not keep resetting them.
 */
package JP.elreRo.perks;

import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PerkManager {
    private final PlayerJobManager jobManager;
    /**
     * Keyed by player UUID and created empty in the constructor; each entry holds ActivePerk
     * timers for that player.
     */
    private final Map<UUID, Set<ActivePerk>> activePerks;

    public PerkManager(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
        this.activePerks = new HashMap<>();
    }

    /**
     * Dispatches on the job type, and each branch acts only when its perk has a level above zero
     * and is enabled. Types with no case here, such as EXCAVATOR, get no automatic effect.
     */
    public void applyPerks(Player player, Job job) {
        JobType jobType = job.getType();
        UUID uuid = player.getUniqueId();

        switch (jobType) {
            case MINER:
                applyPerkEffect(player, uuid, "miner_haste", PotionEffectType.HASTE);
                applyPerkEffect(player, uuid, "miner_night_vision", PotionEffectType.NIGHT_VISION);
                break;
            case FARMER:
                // Farmer growth is gated here rather than in applyPerkEffect because it changes
                // blocks instead of giving a potion effect.
                int farmerLevel = jobManager.getPerkLevel(uuid, "farmer_growth");
                if (farmerLevel > 0 && jobManager.isPerkEnabled(uuid, "farmer_growth")) {
                    applyGrowthBoost(player, farmerLevel);
                }
                break;
            case LUMBERJACK:
                applyPerkEffect(player, uuid, "lumber_strength", PotionEffectType.STRENGTH);
                break;
            case FISHERMAN:
                applyPerkEffect(player, uuid, "fish_breathing", PotionEffectType.WATER_BREATHING);
                applyPerkEffect(player, uuid, "fish_luck", PotionEffectType.LUCK);
                break;
            case HUNTER:
                applyPerkEffect(player, uuid, "hunter_speed", PotionEffectType.SPEED);
                applyTrackingEffect(player, uuid);
                break;
            case EXPLORER:
                applyRoughTerrainEffect(player, uuid);
                applyPerkEffect(player, uuid, "explore_jump", PotionEffectType.JUMP_BOOST);
                break;
            case ALCHEMIST:
                applyPerkEffect(player, uuid, "alch_duration", PotionEffectType.LUCK);
                break;
            case BUILDER:
                applyPerkEffect(player, uuid, "builder_feather", PotionEffectType.SLOW_FALLING);
                break;
            case BLACKSMITH:
                applyPerkEffect(player, uuid, "smith_master", PotionEffectType.FIRE_RESISTANCE);
                break;
            case MERCHANT:
                applyPerkEffect(player, uuid, "merch_master", PotionEffectType.LUCK);
                applyPerkEffect(player, uuid, "merch_rep", PotionEffectType.HERO_OF_THE_VILLAGE);
                break;
            case BEAST_MASTER:
                int beastLevel = jobManager.getPerkLevel(uuid, "beast_health");
                if (beastLevel > 0 && jobManager.isPerkEnabled(uuid, "beast_health")) {
                    // The level only gates this perk: regeneration is always given at amplifier 0
                    // with the fixed 160-tick length.
                    applyEffect(player, PotionEffectType.REGENERATION, 0);
                }
                break;
            default:
                // No auto-effects by default
                break;
        }
    }

    /**
     * Potion perks share this path. The level sets the amplifier through PerkData, and the perk's
     * scale type decides whether the level value also sets the length. A perk id with no PerkData
     * definition is silently skipped.
     */
    private void applyPerkEffect(Player player, UUID uuid, String perkId, PotionEffectType type) {
        int level = jobManager.getPerkLevel(uuid, perkId);
        if (level > 0 && jobManager.isPerkEnabled(uuid, perkId)) {
            PerkData.Perk perk = PerkData.getPerk(perkId);
            if (perk == null) return;

            int amplifier = perk.getPotionAmplifier(level);

            // Use proper duration system based on perk scaling type
            int duration = (int) perk.getValueAtLevel(level);

            // For perks that use duration scaling, apply with the perk's duration
            if (perk.getScaleType() == PerkData.ScaleType.DURATION) {
                // For duration-scaled perks the level value is used as the effect length in ticks,
                // truncated to int. For example, 200.7 becomes 200. Other scale types ignore the
                // value for length and get the fixed 160 ticks.
                applyEffectWithDuration(player, type, amplifier, duration);
            } else {
                // For other perks, use standard duration (8 seconds)
                applyEffect(player, type, amplifier);
            }
        }
    }

    /**
     * Adds a 160-tick effect only when none exists or at most 60 ticks remain. Calls spaced no
     * more than 60 ticks apart therefore keep it from lapsing. An existing effect of this type
     * with more than 60 ticks left is kept even if its amplifier differs.
     */
    private void applyEffect(Player player, PotionEffectType type, int amplifier) {
        PotionEffect existing = player.getPotionEffect(type);

        // Only refresh if missing or duration is low (about 3 seconds or less)
        // Duration is 8 seconds (160 ticks), refreshed at or below 3 seconds (60 ticks)
        if (existing == null || existing.getDuration() <= 60) {
            player.addPotionEffect(new PotionEffect(type, 160, amplifier, true, false, true));
        }
    }

    /**
     * Apply a potion effect with a specific duration (for duration-scaled perks)
     * Uses an ambient effect without particles
     */
    private void applyEffectWithDuration(Player player, PotionEffectType type, int amplifier, int duration) {
        // Here the refresh window is 100 ticks. If the perk's duration is 100 or less, every call
        // re-adds the effect.
        PotionEffect existing = player.getPotionEffect(type);

        // Only refresh if missing or duration is low (5 seconds or less)
        if (existing == null || existing.getDuration() <= 100) {
            // Ambient (true), no particles (false), icon shown (true)
            player.addPotionEffect(new PotionEffect(type, duration, amplifier, true, false, true));
        }
    }

    /**
     * Scans a square of (2r+1)² columns one block below the player's feet, so only farmland at
     * that height counts. Each growing crop on it can advance at most one age stage per call.
     */
    private void applyGrowthBoost(Player player, int level) {
        if (!player.isOnline()) return;
        // Base 2% plus 2% per level. For example, level 3 gives 0.02 + 0.06 = 0.08, an 8% roll for
        // each crop.
        double chance = 0.02 + (level * 0.02); // chance per farmland block

        Location loc = player.getLocation();
        int radius = JobConstants.Growth.GROWTH_RADIUS;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // add() changes the Location it is called on, so the clone keeps offsets from
                // piling up across iterations.
                Block block = loc.clone().add(x, -1, z).getBlock();
                if (block.getType() == Material.FARMLAND) {
                    Block crop = block.getRelative(BlockFace.UP);

                    if (crop.getBlockData() instanceof Ageable) {
                        Ageable ageable = (Ageable) crop.getBlockData();

                        // Crops already at their maximum age are skipped, so the age never goes
                        // past it.
                        if (ageable.getAge() < ageable.getMaximumAge()) {
                            if (Math.random() < chance) {
                                ageable.setAge(ageable.getAge() + 1);
                                // getBlockData hands back a copy, so the changed age only takes
                                // effect once it is written back to the block.
                                crop.setBlockData(ageable);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes non-player mobs glow briefly when their health is at or below a level-scaled fraction
     * of their maximum.
     */
    private void applyTrackingEffect(Player player, UUID uuid) {
        int level = jobManager.getPerkLevel(uuid, "hunter_track");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "hunter_track")) {
            PerkData.Perk perk = PerkData.getPerk("hunter_track");
            if (perk == null) return;

            // The perk value is a percent. For example, 25 becomes 0.25, so a mob with 5 of 20
            // health qualifies.
            double hpThreshold = perk.getValueAtLevel(level) / 100.0;
            int radius = 16;

            // The search is a box reaching 16 blocks from the player along each axis.
            for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
                if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                    LivingEntity living = (LivingEntity) entity;
                    // Health is compared against the current max-health attribute, not a fixed
                    // value, so modified mobs scale correctly.
                    double healthPercent = living.getHealth() / living.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();

                    if (healthPercent <= hpThreshold) {
                        living.setGlowing(true);
                        // Glowing is cleared 40 ticks later through a task scheduled on the plugin
                        // looked up by the name "ElreRo".
                        Bukkit.getScheduler().runTaskLater(
                                Bukkit.getPluginManager().getPlugin("ElreRo"),
                                () -> living.setGlowing(false),
                                40L
                        );
                    }
                }
            }
        }
    }

    /**
     * Gives Speed II on slow ground while the perk is active. It uses the fixed 160-tick effect,
     * so it wears off soon after leaving that ground.
     */
    private void applyRoughTerrainEffect(Player player, UUID uuid) {
        int level = jobManager.getPerkLevel(uuid, "explore_terrain");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "explore_terrain")) {
            // Sampling half a block below the feet reads the block being stood on rather than the
            // air the player occupies.
            Block block = player.getLocation().subtract(0, 0.5, 0).getBlock();
            Material type = block.getType();

            // The name check matches every material whose name contains SNOW, on top of the four
            // listed blocks.
            boolean isRough = type == Material.SOUL_SAND ||
                    type == Material.SOUL_SOIL ||
                    type == Material.HONEY_BLOCK ||
                    type == Material.MUD ||
                    type.name().contains("SNOW");

            if (isRough) {
                applyEffect(player, PotionEffectType.SPEED, 1);
            }
        }
    }

    /**
     * Only MINER can report auto-smelt, whatever the perk level.
     */
    public boolean hasAutoSmelt(Player player, JobType type) {
        if (type != JobType.MINER) return false;
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_auto_smelt");
        return level > 0 && jobManager.isPerkEnabled(uuid, "miner_auto_smelt");
    }

    /**
     * Turns the level value into a fraction; for example, 30 becomes 0.30. A level of zero or less
     * gives 0.0.
     */
    public double getAutoSmeltChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_auto_smelt");
        if (level <= 0) return 0.0;

        PerkData.Perk perk = PerkData.getPerk("miner_auto_smelt");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    /**
     * Rolls a fresh random number on every call, so two calls for one event can disagree. A true
     * result already means the roll succeeded.
     */
    public boolean hasDoubleDrop(Player player, JobType type) {
        UUID uuid = player.getUniqueId();
        String perkId = getDoubleDropPerkId(type);
        if (perkId == null) return false;

        int level = jobManager.getPerkLevel(uuid, perkId);
        if (level > 0 && jobManager.isPerkEnabled(uuid, perkId)) {
            PerkData.Perk perk = PerkData.getPerk(perkId);
            if (perk == null) return false;
            double chance = perk.getValueAtLevel(level) / 100.0;
            return Math.random() < chance;
        }
        return false;
    }

    /**
     * Job types with no mapping return null, which makes hasDoubleDrop return false.
     */
    private String getDoubleDropPerkId(JobType type) {
        return switch (type) {
            case MINER -> "miner_vein_bonus";
            case FARMER -> "farmer_seeds";
            case LUMBERJACK -> "lumber_bark";
            case FISHERMAN -> "fish_angler";
            case HUNTER -> "hunter_trophy";
            case EXCAVATOR -> "excav_arch";
            default -> null;
        };
    }

    /**
     * Like hasDoubleDrop, this already includes the random roll, so each call is an independent
     * chance.
     */
    public boolean hasAutoReplant(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "farmer_replant");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "farmer_replant")) {
            PerkData.Perk perk = PerkData.getPerk("farmer_replant");
            if (perk == null) return false;
            double chance = perk.getValueAtLevel(level) / 100.0;
            return Math.random() < chance;
        }
        return false;
    }

    public boolean hasTreeFeller(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "lumber_feller");
        return level > 0 && jobManager.isPerkEnabled(uuid, "lumber_feller");
    }

    /**
     * The level value is truncated to int. If the perk definition is missing, 16 is used. A level
     * of zero or less gives 0.
     */
    public int getTreeFellerMax(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "lumber_feller");
        if (level <= 0) return 0;
        PerkData.Perk perk = PerkData.getPerk("lumber_feller");
        return perk != null ? (int) perk.getValueAtLevel(level) : 16;
    }

    public boolean hasMegaHarvest(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "farmer_mega");
        return level > 0 && jobManager.isPerkEnabled(uuid, "farmer_mega");
    }

    /**
     * Same pattern as getTreeFellerMax, with a fallback of 1 when the definition is missing.
     */
    public int getMegaHarvestRadius(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "farmer_mega");
        if (level <= 0) return 0;
        PerkData.Perk perk = PerkData.getPerk("farmer_mega");
        return perk != null ? (int) perk.getValueAtLevel(level) : 1;
    }

    public boolean hasOreVision(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_ore_vision");
        return level > 0 && jobManager.isPerkEnabled(uuid, "miner_ore_vision");
    }

    /**
     * Same pattern, with a fallback of 2.
     */
    public int getOreVisionDuration(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_ore_vision");
        if (level <= 0) return 0;
        PerkData.Perk perk = PerkData.getPerk("miner_ore_vision");
        return perk != null ? (int) perk.getValueAtLevel(level) : 2;
    }

    public boolean hasVeinMiner(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_vein");
        return level > 0 && jobManager.isPerkEnabled(uuid, "miner_vein");
    }

    /**
     * Same pattern, with a fallback of 4.
     */
    public int getVeinMinerMax(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "miner_vein");
        if (level <= 0) return 0;
        PerkData.Perk perk = PerkData.getPerk("miner_vein");
        return perk != null ? (int) perk.getValueAtLevel(level) : 4;
    }

    /**
     * Percent value as a fraction; for example, 40 becomes 0.40. Disabled or unlearned perks give
     * 0.0.
     */
    public double getBackstabBonus(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "assassin_back");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "assassin_back")) {
            PerkData.Perk perk = PerkData.getPerk("assassin_back");
            return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
        }
        return 0.0;
    }

    public double getCritBonus(Player player, JobType type) {
        // Every job type other than HUNTER reads the assassin crit perk.
        String perkId = (type == JobType.HUNTER) ? "hunter_critical" : "assassin_crit";
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, perkId);
        if (level > 0 && jobManager.isPerkEnabled(uuid, perkId)) {
            PerkData.Perk perk = PerkData.getPerk(perkId);
            return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
        }
        return 0.0;
    }

    public double getExecuteThreshold(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "hunter_execute");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "hunter_execute")) {
            PerkData.Perk perk = PerkData.getPerk("hunter_execute");
            return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
        }
        return 0.0;
    }

    /**
     * No perk is involved: job level adds up to 0.5 at level 100, then prestige scales the total.
     * For example, level 50 with prestige 1.2 gives (1 + 0.25) × 1.2 = 1.5. A player without this
     * job gets 1.0.
     */
    public double getBonusXpMultiplier(Player player, JobType type) {
        UUID uuid = player.getUniqueId();
        Job job = jobManager.getJob(uuid, type);
        if (job == null) return 1.0;

        double mult = 1.0;
        mult += (job.getLevel() / 100.0) * 0.5;
        mult *= job.getPrestigeMultiplier();

        return mult;
    }

    /**
     * Returns the fraction of fall damage removed, for example 0.75 for a value of 75.
     */
    public double getFallDamageReduction(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "explore_nofall");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "explore_nofall")) {
            PerkData.Perk perk = PerkData.getPerk("explore_nofall");
            return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
        }
        return 0.0;
    }

    public double getMaterialSaveChance(Player player, JobType type) {
        // BUILDER reads builder_saver. Every other type falls through to smith_saver.
        String perkId = (type == JobType.BUILDER) ? "builder_saver" : "smith_saver";
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, perkId);
        if (level > 0 && jobManager.isPerkEnabled(uuid, perkId)) {
            PerkData.Perk perk = PerkData.getPerk(perkId);
            return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
        }
        return 0.0;
    }

    public double getShadowMeldReduction(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "assassin_meld");
        if (level > 0 && jobManager.isPerkEnabled(uuid, "assassin_meld")) {
            PerkData.Perk perk = PerkData.getPerk("assassin_meld");
            // The reduction is capped at half. For example, a value of 60 gives 0.6, which is cut
            // to 0.5.
            return perk != null ? Math.min(perk.getValueAtLevel(level) / 100.0, 0.5) : 0.0;
        }
        return 0.0;
    }

    public boolean hasDirtSense(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "excav_sense");
        return level > 0 && jobManager.isPerkEnabled(uuid, "excav_sense");
    }

    /**
     * Like the other chance getters after it, this checks only the level, not the enabled flag.
     * That check is left to the matching has method.
     */
    public double getDirtSenseChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "excav_sense");
        if (level <= 0) return 0.0;
        PerkData.Perk perk = PerkData.getPerk("excav_sense");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    public boolean hasBarkStripper(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "lumber_bark");
        return level > 0 && jobManager.isPerkEnabled(uuid, "lumber_bark");
    }

    public double getBarkStripperChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "lumber_bark");
        if (level <= 0) return 0.0;
        PerkData.Perk perk = PerkData.getPerk("lumber_bark");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    public boolean hasSeedSaver(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "farmer_seeds");
        return level > 0 && jobManager.isPerkEnabled(uuid, "farmer_seeds");
    }

    public double getSeedSaverChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "farmer_seeds");
        if (level <= 0) return 0.0;
        PerkData.Perk perk = PerkData.getPerk("farmer_seeds");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    public boolean hasTrophyHunter(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "hunter_trophy");
        return level > 0 && jobManager.isPerkEnabled(uuid, "hunter_trophy");
    }

    public double getTrophyHunterChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "hunter_trophy");
        if (level <= 0) return 0.0;
        PerkData.Perk perk = PerkData.getPerk("hunter_trophy");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    public boolean hasArchaeologist(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "excav_arch");
        return level > 0 && jobManager.isPerkEnabled(uuid, "excav_arch");
    }

    public double getArchaeologistChance(Player player) {
        UUID uuid = player.getUniqueId();
        int level = jobManager.getPerkLevel(uuid, "excav_arch");
        if (level <= 0) return 0.0;
        PerkData.Perk perk = PerkData.getPerk("excav_arch");
        return perk != null ? perk.getValueAtLevel(level) / 100.0 : 0.0;
    }

    /**
     * Holds a perk id with an absolute expiry time in epoch milliseconds, fixed when the object is
     * built.
     */
    private static class ActivePerk {
        private final String perkId;
        private final long expiryTime;

        public ActivePerk(String perkId, long duration) {
            this.perkId = perkId;
            // The duration is added to the wall-clock time, so it must be in milliseconds.
            this.expiryTime = System.currentTimeMillis() + duration;
        }

        public boolean isExpired() {
            // Strictly greater, so the perk is expired only once the expiry instant has passed.
            return System.currentTimeMillis() > expiryTime;
        }

        public String getPerkId() {
            return perkId;
        }
    }
}
