/*
 * Plays particle and sound effects around a player, starting from the player's location raised one
 * or two blocks. Public methods choose which particles to show. The level-up method picks one of
 * three private effect tiers from the level reached. getJobParticle and getJobParticleData turn a
 * JobType into a particle and its optional dust data. Longer effects schedule BukkitRunnable
 * timers on the stored plugin; each timer captures the world and base location and cancels itself
 * after a fixed number of runs. Each particle-spawning method returns before spawning if the
 * location has no world.
 */
package JP.elreRo.effects;

import JP.elreRo.job.JobType;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Enhanced visual effects system with particles, sounds, and animations
 */
public class VisualEffectsManager {

    /**
     * The plugin that owns the timed effect tasks; the runnables below need it for runTaskTimer
     * and runTaskLater.
     */
    private final Plugin plugin;

    public VisualEffectsManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Play level-up effect for a player
     */
    public void playLevelUpEffect(Player player) {
        // add changes the Location in place, raising it one block above the player's feet
        // position. Unlike the tiered overload, this one plays no sound.
        Location loc = player.getLocation().add(0, 1, 0);

        // Without level information, always use the normal level effect
        playNormalLevelEffect(player, loc);
    }

    /**
     * Play level-up effect scaled to the level reached
     */
    public void playLevelUpEffect(Player player, JobType jobType, int newLevel) {
        Location loc = player.getLocation().add(0, 1, 0);

        // Different effects based on level milestones
        if (newLevel % 25 == 0) {
            // Epic effects for every 25 levels
            playEpicLevelEffect(player, loc);
        } else if (newLevel % 10 == 0) {
            // Special effects for level 10, 20, 30, etc.
            playMilestoneLevelEffect(player, loc);
        } else {
            // Normal level up effect
            playNormalLevelEffect(player, loc);
        }

        // Play level-up sound
        Sound levelSound = (newLevel % 10 == 0)
                ? Sound.UI_TOAST_CHALLENGE_COMPLETE
                : Sound.ENTITY_PLAYER_LEVELUP;
        // The sound follows the multiple-of-10 rule, independent of the particle tier. Level 25
        // gets epic particles with the ordinary level-up sound, while level 50 gets the toast
        // sound. The sound plays even when the world is null, since only the effect methods check
        // for that.
        player.playSound(loc, levelSound, 1.0f, 1.0f);
    }

    /**
     * Normal level-up particle effect
     */
    private void playNormalLevelEffect(Player player, Location loc) {
        World world = loc.getWorld();
        // With no world there is nowhere to spawn particles, so the effect is skipped without any
        // message.
        if (world == null) return;

        // Circle of happy villager particles
        for (int i = 0; i < 20; i++) {
            // Twenty evenly spaced points on a circle of radius 0.5. For example, i = 5 gives
            // angle π/2, so x is about 0 and z is 0.5.
            double angle = 2 * Math.PI * i / 20;
            double x = Math.cos(angle) * 0.5;
            double z = Math.sin(angle) * 0.5;
            // clone keeps loc unchanged. Without it, add would shift the centre for each later
            // point and for the firework burst below.
            world.spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(x, 0, z), 1, 0, 0, 0, 0);
        }

        // Burst of firework particles
        world.spawnParticle(Particle.FIREWORK, loc, 30, 0.5, 0.5, 0.5, 0.1);
    }

    /**
     * Milestone level effect (every 10 levels)
     */
    private void playMilestoneLevelEffect(Player player, Location loc) {
        World world = loc.getWorld();
        if (world == null) return;

        // Burst of totem particles
        world.spawnParticle(Particle.TOTEM_OF_UNDYING, loc, 50, 0.5, 1, 0.5, 0.1);

        // Spiral effect
        world.spawnParticle(Particle.END_ROD, loc, 30, 0.3, 0.5, 0.3, 0.05);

        // Three firework waves, 5 ticks apart
        new BukkitRunnable() {
            int count = 0;
            @Override
            public void run() {
                // Runs at ticks 0, 5 and 10 spawn the three waves; the fourth run, at tick 15,
                // only cancels the task.
                if (count >= 3) {
                    cancel();
                    return;
                }
                // world and loc are captured from the enclosing call, so each wave appears where
                // the player stood at level-up, not where they are now.
                world.spawnParticle(Particle.FIREWORK, loc, 20, 0.5, 0.5, 0.5, 0.1);
                count++;
            }
        }.runTaskTimer(plugin, 0, 5);
    }

    /**
     * Epic level effect (every 25 levels)
     */
    private void playEpicLevelEffect(Player player, Location loc) {
        World world = loc.getWorld();
        if (world == null) return;

        // Massive initial burst
        world.spawnParticle(Particle.DRAGON_BREATH, loc, 100, 1, 1, 1, 0.1);
        world.spawnParticle(Particle.ENCHANT, loc, 50, 1, 1, 1, 1);

        // Multiple waves over time
        new BukkitRunnable() {
            // Radius starts at 0, so the first ring collapses onto the centre point; it then grows
            // by 0.2 each tick.
            double radius = 0;
            int iterations = 0;

            @Override
            public void run() {
                // Twenty one-tick runs draw rings of radius 0 up to 3.8 (19 × 0.2). That is about
                // one second at 20 ticks per second, and the twenty-first run cancels.
                if (iterations >= 20) {
                    cancel();
                    return;
                }

                // Expanding circle of particles
                for (int i = 0; i < 30; i++) {
                    double angle = 2 * Math.PI * i / 30;
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    world.spawnParticle(Particle.ENCHANTED_HIT, loc.clone().add(x, 0, z), 1, 0, 0, 0, 0);
                }

                radius += 0.2;
                iterations++;
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    /**
     * Play XP gain effect
     */
    public void playJobXPGain(Player player, JobType jobType, double xpAmount) {
        Location loc = player.getLocation().add(0, 2, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Floating particles based on job type
        Particle particle = getJobParticle(jobType);
        // The count is half the XP, capped at 10 and truncated. For example, 7 XP gives 3
        // particles, 30 XP gives 10, and less than 2 XP gives 0. The data argument is null for
        // every job except those mapped to DUST.
        world.spawnParticle(particle, loc, (int) Math.min(xpAmount / 2, 10), 0.3, 0.3, 0.3, 0.01,
                getJobParticleData(jobType));

        // Gentle bling sound for significant XP gains
        if (xpAmount >= 10) {
            // Only gains of 10 XP or more play the pickup sound; smaller gains show particles
            // alone.
            player.playSound(loc, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.2f);
        }
    }

    /**
     * Play prestige ceremony effect
     */
    public void playPrestigeEffect(Player player, JobType jobType) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Special prestige sound
        player.playSound(loc, Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.5f, 0.8f);

        // Column of light effect
        world.spawnParticle(Particle.TOTEM_OF_UNDYING, loc, 100, 1, 1, 1, 0.2);
        world.spawnParticle(Particle.END_ROD, loc, 80, 0.5, 1, 0.5, 0.1);

        // Spinning effect
        new BukkitRunnable() {
            int count = 0;
            @Override
            public void run() {
                // Five runs, three ticks apart (ticks 0 to 12), then the sixth run cancels.
                if (count >= 5) {
                    cancel();
                    return;
                }

                // Ascending spiral
                for (int i = 0; i < 40; i++) {
                    // Each wave rotates the 40-point ring of radius 1.5 by another 0.3 radians and
                    // raises it by 0.3 blocks, so it climbs to 1.2 blocks above loc as a twisting
                    // spiral. For example, count 2 with i = 0 gives angle 0.6 and height 0.6.
                    double angle = 2 * Math.PI * i / 40 + (count * 0.3);
                    double x = Math.cos(angle) * 1.5;
                    double z = Math.sin(angle) * 1.5;
                    double y = count * 0.3;

                    world.spawnParticle(Particle.DRAGON_BREATH,
                            loc.clone().add(x, y, z), 1, 0, 0, 0, 0);
                }

                // The enchanting sound plays on each wave, five times in all.
                player.playSound(loc, Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.8f, 1.5f);
                count++;
            }
        }.runTaskTimer(plugin, 0, 3);
    }

    /**
     * Play milestone reward effect
     */
    public void playMilestoneRewardEffect(Player player) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Firework-like burst
        player.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.3f);
        world.spawnParticle(Particle.HAPPY_VILLAGER, loc, 50, 1, 1, 1, 0.1);
        world.spawnParticle(Particle.FIREWORK, loc, 40, 0.5, 0.5, 0.5, 0.1);

        // Delayed second burst
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs once, 10 ticks (half a second at 20 ticks per second) after the first
                // burst, at the same captured location.
                world.spawnParticle(Particle.FIREWORK, loc, 20, 0.5, 0.5, 0.5, 0.1);
                player.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 0.5f, 1.5f);
            }
        }.runTaskLater(plugin, 10L);
    }

    /**
     * Play daily goal completion effect
     */
    public void playDailyGoalCompleteEffect(Player player) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Success sound
        player.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);

        // Green sparkles
        world.spawnParticle(Particle.HAPPY_VILLAGER, loc, 30, 0.5, 0.5, 0.5, 0.1);
        world.spawnParticle(Particle.END_ROD, loc, 20, 0.3, 0.5, 0.3, 0.05);
    }

    /**
     * Play job join effect
     */
    public void playJobJoinEffect(Player player, JobType jobType) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Uses the same job-to-particle mapping as XP gain, but with a fixed 40 particles instead
        // of the XP-scaled count.
        Particle particle = getJobParticle(jobType);

        // Welcoming particles
        player.playSound(loc, Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1.0f, 1.0f);
        world.spawnParticle(particle, loc, 40, 0.5, 0.5, 0.5, 0.1, getJobParticleData(jobType));
        world.spawnParticle(Particle.ENCHANT, loc, 30, 0.5, 1, 0.5, 1);
    }

    /**
     * Play skill unlock effect
     */
    public void playSkillUnlockEffect(Player player) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Mystical effect
        player.playSound(loc, Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1.0f, 1.5f);
        world.spawnParticle(Particle.ENCHANTED_HIT, loc, 50, 0.5, 0.5, 0.5, 0.1);
        world.spawnParticle(Particle.HAPPY_VILLAGER, loc, 30, 0.5, 0.5, 0.5, 0.05);
    }

    /**
     * Get appropriate particle for job type
     */
    private Particle getJobParticle(JobType jobType) {
        // FARMER and MERCHANT share HAPPY_VILLAGER, and BUILDER and EXCAVATOR share DUST. Any
        // JobType without a case here falls back to FIREWORK.
        return switch (jobType) {
            case MINER -> Particle.LAVA;
            case FARMER -> Particle.HAPPY_VILLAGER;
            case LUMBERJACK -> Particle.COMPOSTER;
            case FISHERMAN -> Particle.BUBBLE_POP;
            case HUNTER -> Particle.CRIT;
            case BUILDER -> Particle.DUST;
            case BLACKSMITH -> Particle.FLAME;
            case ENCHANTER -> Particle.ENCHANT;
            case MERCHANT -> Particle.HAPPY_VILLAGER;
            case EXPLORER -> Particle.END_ROD;
            case ALCHEMIST -> Particle.DRAGON_BREATH;
            case EXCAVATOR -> Particle.DUST;
            case BEAST_MASTER -> Particle.HEART;
            case ASSASSIN -> Particle.SMOKE;
            default -> Particle.FIREWORK;
        };
    }

    /**
     * DUST needs its colour and size; the other job particles take no data.
     */
    private Particle.DustOptions getJobParticleData(JobType jobType) {
        // Only BUILDER and EXCAVATOR return dust options, matching the two DUST cases in
        // getJobParticle, each at size 1.0. Keep the two switches in step when changing a job's
        // particle, because every other job passes null data.
        return switch (jobType) {
            case BUILDER -> new Particle.DustOptions(Color.fromRGB(178, 34, 34), 1.0f);
            case EXCAVATOR -> new Particle.DustOptions(Color.fromRGB(134, 96, 67), 1.0f);
            default -> null;
        };
    }

    /**
     * Play combo activation effect
     */
    public void playComboActivationEffect(Player player) {
        Location loc = player.getLocation().add(0, 1, 0);
        World world = loc.getWorld();
        if (world == null) return;

        // Power-up sound
        player.playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 0.5f, 1.5f);

        // Rising particles
        world.spawnParticle(Particle.END_ROD, loc, 40, 0.5, 0.5, 0.5, 0.1);
        world.spawnParticle(Particle.ENCHANT, loc, 30, 0.5, 0.5, 0.5, 0.5);
    }
}
