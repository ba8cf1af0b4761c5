package JP.elreRo.listeners;

import JP.elreRo.ElreRo;
import JP.elreRo.constants.JobConstants;
import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.perks.PerkManager;
import JP.elreRo.synergy.SynergyManager;
import JP.elreRo.util.XPCalculator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Turns what players do in the world into job XP and money, and applies the action perks.
 * Every job credited goes through XPCalculator.calculateAndAwardXP, which handles multipliers,
 * level-ups, money, goals and statistics; this class adds the achievement counters and effects.
 * Players in creative or spectator mode earn nothing and get no perks.
 */
public class JobActionListener implements Listener {

    /** Jobs that may be paid for breaking a block, each under the block's material name. */
    private static final JobType[] BREAK_JOBS = {JobType.MINER, JobType.LUMBERJACK, JobType.EXCAVATOR};

    /**
     * Crops that pay the farmer only when fully grown, mapped to the reward key of their item.
     * Other farm blocks (melons, pumpkins, sugar cane...) pay under their own name at any age.
     */
    private static final Map<Material, String> RIPE_CROPS = Map.of(
            Material.WHEAT, "WHEAT", Material.CARROTS, "CARROT", Material.POTATOES, "POTATO",
            Material.BEETROOTS, "BEETROOT", Material.NETHER_WART, "NETHER_WART",
            Material.COCOA, "COCOA_BEANS", Material.SWEET_BERRY_BUSH, "SWEET_BERRIES");

    /** Crops grown from a seed item: what auto-replant puts back and seed saver adds. */
    private static final Map<Material, Material> SEEDS = Map.of(
            Material.WHEAT, Material.WHEAT_SEEDS, Material.CARROTS, Material.CARROT,
            Material.POTATOES, Material.POTATO, Material.BEETROOTS, Material.BEETROOT_SEEDS,
            Material.NETHER_WART, Material.NETHER_WART);

    /** What auto-smelt turns ore drops into. */
    private static final Map<Material, Material> SMELTED = Map.of(
            Material.RAW_IRON, Material.IRON_INGOT, Material.RAW_GOLD, Material.GOLD_INGOT,
            Material.RAW_COPPER, Material.COPPER_INGOT, Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP);

    /** Heads trophy hunter can drop, by entity type name. */
    private static final Map<String, Material> HEADS = Map.of(
            "ZOMBIE", Material.ZOMBIE_HEAD, "SKELETON", Material.SKELETON_SKULL,
            "WITHER_SKELETON", Material.WITHER_SKELETON_SKULL, "CREEPER", Material.CREEPER_HEAD,
            "PIGLIN", Material.PIGLIN_HEAD, "ENDER_DRAGON", Material.DRAGON_HEAD);

    /** Finds of the archaeologist perk. */
    private static final Material[] ARCHAEOLOGY = {Material.ARCHER_POTTERY_SHERD, Material.PRIZE_POTTERY_SHERD,
            Material.SKULL_POTTERY_SHERD, Material.ARMS_UP_POTTERY_SHERD,
            Material.COAST_ARMOR_TRIM_SMITHING_TEMPLATE, Material.WILD_ARMOR_TRIM_SMITHING_TEMPLATE};

    /** Ore vision shows ores within this many blocks of the block broken. */
    private static final int ORE_VISION_RADIUS = 5;

    private final ElreRo plugin;
    private final PlayerJobManager jobManager;
    /** Read by the auto-save off the main thread, so the map and its sets are concurrent. */
    private final Map<UUID, Set<Biome>> discoveredBiomes = new ConcurrentHashMap<>();
    /** Per player: [0] blocks walked toward the next distance reward, [1] fraction not yet given to goals. */
    private final Map<UUID, double[]> travelled = new ConcurrentHashMap<>();
    /** Per player: the time (ms) ore vision ends, so it is not started again while it runs. */
    private final Map<UUID, Long> oreVisionUntil = new ConcurrentHashMap<>();
    /** Brewing stands ("world:x:y:z") to the last player who opened them; BrewEvent names no player. */
    private final Map<String, UUID> brewers = new ConcurrentHashMap<>();
    /** Players whose extra blocks (vein miner, tree feller, mega harvest) are being broken. */
    private final Set<UUID> areaBreaking = ConcurrentHashMap.newKeySet();

    public JobActionListener(ElreRo plugin, PlayerJobManager jobManager) {
        this.plugin = plugin;
        this.jobManager = jobManager;
    }

    public Map<UUID, Set<Biome>> getDiscoveredBiomes() {
        return discoveredBiomes;
    }

    /** Keeps a copy of the given set. */
    public void loadDiscoveredBiomes(UUID playerId, Set<Biome> biomes) {
        // A concurrent copy, since the auto-save reads it off the main thread.
        Set<Biome> copy = ConcurrentHashMap.newKeySet();
        copy.addAll(biomes);
        discoveredBiomes.put(playerId, copy);
    }

    /** Called on quit, after the discovered biomes are saved. */
    public void clearPlayer(UUID playerId) {
        discoveredBiomes.remove(playerId);
        travelled.remove(playerId);
        oreVisionUntil.remove(playerId);
        areaBreaking.remove(playerId);
    }

    // ==================== Blocks ====================

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // The events fired for our own extra blocks are only a check for other plug-ins.
        if (areaBreaking.contains(player.getUniqueId()) || !earns(player)) return;

        Block block = event.getBlock();
        Material type = block.getType();
        ItemStack tool = player.getInventory().getItemInMainHand();
        // Null when another plug-in turned drops off. The block still pays, but no drop perk
        // applies.
        List<ItemStack> drops = event.isDropItems() ? dropsOf(player, block, tool) : null;
        // Credit is taken while the block is still in place, so the crop's age can be read.
        Credit credit = creditBlock(player, block, drops);
        if (credit == null) return;

        // Drops are replaced only when a perk changed them or Fortune Blessing computed them with
        // the extra level. Otherwise the server's own drops stay.
        if (drops != null && (credit.dropsChanged || fortuneBlessed(player, type))) {
            event.setDropItems(false);
            dropAll(block, drops);
        }
        if (credit.harvested && SEEDS.containsKey(type) && perks().hasAutoReplant(player)) {
            // The block turns to air after the event, so the crop is put back on the next tick.
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The crop is put back only if nothing else filled the spot in the meantime.
                if (block.getType().isAir()) block.setType(type);
            });
        }

        // Area perks: the block hit is broken by the server, the rest here.
        if (credit.jobs.contains(JobType.MINER)) {
            // Vein miner runs only when the block hit is an ore.
            if (isOre(type) && perks().hasVeinMiner(player)) {
                breakConnected(player, block, tool, perks().getVeinMinerMax(player));
            }
            if (perks().hasOreVision(player)) showOres(player, block);
        }
        if (credit.jobs.contains(JobType.LUMBERJACK) && isLog(type) && perks().hasTreeFeller(player)) {
            breakConnected(player, block, tool, perks().getTreeFellerMax(player));
        }
        if (credit.harvested && perks().hasMegaHarvest(player)) {
            // A radius r covers (2r + 1)^2 - 1 blocks on the same level; r = 2 checks 24
            // neighbours.
            int radius = perks().getMegaHarvestRadius(player);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    Block other = block.getRelative(dx, 0, dz);
                    // Only ripe crops are taken, and the block hit is skipped.
                    if ((dx != 0 || dz != 0) && isRipeCrop(other)) breakExtra(player, other, tool);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        if (!earns(player)) return;
        Block block = event.getBlockPlaced();
        String name = block.getType().name();

        if (award(player, JobType.BUILDER, name, name, DailyGoal.GoalType.PLACE_BLOCKS,
                s -> s.incrementBlocksPlaced(1))) {
            double perkChance = perks().getMaterialSaveChance(player, JobType.BUILDER);
            double comboChance = synergy().getMaterialSaveChance(player.getUniqueId());
            // Two independent rolls: chances of 0.1 and 0.2 refund 28% of the time.
            if (roll(perkChance) || roll(comboChance)) {
                ItemStack refund = event.getItemInHand().clone();
                // One item is refunded, however large the stack in hand.
                refund.setAmount(1);
                // The server takes the placed item from the hand after the event, so the refund
                // is given on the next tick.
                Bukkit.getScheduler().runTask(plugin, () -> give(player, refund));
            }
        }
        // Planting counts toward "Plant 150 seeds" but pays no XP: planted and broken unripe
        // crops would otherwise pay again and again.
        if (RIPE_CROPS.containsKey(block.getType()) && jobManager.hasJob(player.getUniqueId(), JobType.FARMER)) {
            // This updates the goal only; no XP is paid.
            plugin.getDailyGoalsManager().updateProgress(player.getUniqueId(), DailyGoal.GoalType.PLACE_BLOCKS,
                    JobType.FARMER, name, 1);
        }
    }

    /** What a block credits: the jobs paid, whether it was a harvest, and whether perks changed its drops. */
    private static final class Credit {
        final Set<JobType> jobs = new HashSet<>();
        boolean harvested;
        boolean dropsChanged;
    }

    /**
     * Pays every job of the player that the block belongs to and applies their drop perks to
     * drops (when not null). Returns null when no job was paid.
     */
    private Credit creditBlock(Player player, Block block, List<ItemStack> drops) {
        UUID id = player.getUniqueId();
        String name = block.getType().name();
        Credit credit = new Credit();

        String cropKey = cropKey(block);
        if (cropKey != null && award(player, JobType.FARMER, cropKey, name, DailyGoal.GoalType.HARVEST_CROPS,
                s -> s.incrementCropsHarvested(1))) {
            credit.harvested = true;
            credit.jobs.add(JobType.FARMER);
            // |= keeps a change from an earlier job.
            if (drops != null) credit.dropsChanged |= farmDrops(player, block, drops);
        }
        // One block may pay several of these jobs. Each paid job's drop perks act on the same list
        // in turn, so their multipliers stack.
        for (JobType type : BREAK_JOBS) {
            if (award(player, type, name, name, DailyGoal.GoalType.BREAK_BLOCKS, s -> s.incrementBlocksBroken(1))) {
                credit.jobs.add(type);
                if (drops != null) credit.dropsChanged |= breakDrops(player, type, block, drops);
            }
        }
        if (credit.jobs.isEmpty()) return null;

        if (credit.harvested) count(id, "crops_harvested");
        // "blocks_broken" counts only when a job other than the farmer was paid. A harvest paid to
        // the farmer alone counts as a crop only.
        if (credit.jobs.size() > (credit.harvested ? 1 : 0)) count(id, "blocks_broken");
        return credit;
    }

    /** Drop perks of the miner, lumberjack and excavator; true when drops changed. */
    private boolean breakDrops(Player player, JobType type, Block block, List<ItemStack> drops) {
        boolean changed = false;
        switch (type) {
            case MINER -> {
                if (perks().hasAutoSmelt(player, JobType.MINER) && roll(perks().getAutoSmeltChance(player))) {
                    for (ItemStack drop : drops) {
                        Material smelted = SMELTED.get(drop.getType());
                        if (smelted != null) {
                            drop.setType(smelted);
                            changed = true;
                        }
                    }
                }
            }
            case LUMBERJACK -> {
                // For a name with no stripped form, matchMaterial gives null and no bark drops.
                Material stripped = Material.matchMaterial("STRIPPED_" + block.getType().name());
                if (stripped != null && perks().hasBarkStripper(player) && roll(perks().getBarkStripperChance(player))) {
                    drops.add(new ItemStack(stripped));
                    changed = true;
                }
            }
            case EXCAVATOR -> {
                if (perks().hasDirtSense(player) && roll(perks().getDirtSenseChance(player))) {
                    // Gravel gives flint; any other block gives clay.
                    drops.add(new ItemStack(block.getType() == Material.GRAVEL ? Material.FLINT : Material.CLAY_BALL));
                    changed = true;
                }
                if (perks().hasArchaeologist(player) && roll(perks().getArchaeologistChance(player))) {
                    drops.add(new ItemStack(ARCHAEOLOGY[ThreadLocalRandom.current().nextInt(ARCHAEOLOGY.length)]));
                    changed = true;
                }
            }
            default -> {
            }
        }
        // The miner's double drop (Vein Bonus) is for ores only.
        changed |= multiplyDrops(player, type, drops, type != JobType.MINER || isOre(block.getType()));
        return changed;
    }

    /** Drop perks of a harvest; true when drops changed. */
    private boolean farmDrops(Player player, Block block, List<ItemStack> drops) {
        boolean changed = false;
        Material seed = SEEDS.get(block.getType());
        // The seed comes on top of the crop's normal drops.
        if (seed != null && perks().hasSeedSaver(player) && roll(perks().getSeedSaverChance(player))) {
            drops.add(new ItemStack(seed));
            changed = true;
        }
        changed |= multiplyDrops(player, JobType.FARMER, drops, true);
        return changed;
    }

    /**
     * The job's double drop perk (when doubleDrop allows it), then its combo drop multiplier;
     * true when drops changed.
     */
    private boolean multiplyDrops(Player player, JobType type, List<ItemStack> drops, boolean doubleDrop) {
        // scale runs only when doubleDrop is allowed and the player has the perk; otherwise this
        // is false.
        boolean changed = doubleDrop && perks().hasDoubleDrop(player, type) && scale(drops, 2.0);
        // A combo multiplier of exactly 1.0 leaves the drops untouched and reports no change.
        changed |= scale(drops, synergy().getDropMultiplier(player.getUniqueId(), type));
        return changed;
    }

    /** With the Fortune Blessing combo a miner's ores drop as if the tool had one more level of Fortune. */
    private boolean fortuneBlessed(Player player, Material type) {
        // The combo applies only to players with the miner job.
        return isOre(type) && jobManager.hasJob(player.getUniqueId(), JobType.MINER)
                && synergy().hasFortuneBlessing(player.getUniqueId());
    }

    /** The drops the block would give, Fortune Blessing included. */
    private List<ItemStack> dropsOf(Player player, Block block, ItemStack tool) {
        ItemStack used = tool;
        if (fortuneBlessed(player, block.getType())) {
            // The tool is cloned so the player's own item never gains the level; an empty hand
            // gets a plain item to carry the enchantment.
            used = tool == null ? new ItemStack(Material.AIR) : tool.clone();
            // One level over the tool's: no Fortune becomes I, and III becomes IV.
            used.addUnsafeEnchantment(Enchantment.FORTUNE, used.getEnchantmentLevel(Enchantment.FORTUNE) + 1);
        }
        // A fresh list, since the perks add items to it.
        return new ArrayList<>(block.getDrops(used, player));
    }

    /**
     * Breaks up to max blocks (the one hit included) of the same material connected to start,
     * faces, edges and corners.
     */
    private void breakConnected(Player player, Block start, ItemStack tool, int max) {
        Material type = start.getType();
        Set<Block> seen = new HashSet<>();
        Deque<Block> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        List<Block> found = new ArrayList<>();
        // The block hit counts toward max, so at most max - 1 others are gathered; for max 64 that
        // is 63 extra blocks, and a max of 1 or less breaks nothing more. The search spreads over
        // all 26 neighbours, diagonals included.
        while (!queue.isEmpty() && found.size() < max - 1) {
            Block current = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        Block next = current.getRelative(dx, dy, dz);
                        // seen.add is false for a block already queued, so no block is found
                        // twice; the size check stops the search in the middle of a neighbour
                        // loop.
                        if (next.getType() == type && seen.add(next) && found.size() < max - 1) {
                            found.add(next);
                            queue.add(next);
                        }
                    }
                }
            }
        }
        for (Block block : found) breakExtra(player, block, tool);
    }

    /**
     * Breaks a block beyond the one hit as the player would: other plug-ins may veto it through
     * the BlockBreakEvent fired first; then it pays, drops and turns to air.
     */
    private void breakExtra(Player player, Block block, ItemStack tool) {
        UUID id = player.getUniqueId();
        BlockBreakEvent check = new BlockBreakEvent(block, player);
        // The synthetic event fires onBlockBreak again. Marking the player makes that call return
        // at once, so the block is paid once, below. The finally clears the mark even if another
        // listener throws.
        areaBreaking.add(id);
        try {
            Bukkit.getPluginManager().callEvent(check);
        } finally {
            areaBreaking.remove(id);
        }
        if (check.isCancelled()) return;

        List<ItemStack> drops = check.isDropItems() ? dropsOf(player, block, tool) : null;
        // The type is read before the block becomes air; the replant below needs it.
        Material type = block.getType();
        Credit credit = creditBlock(player, block, drops);
        // Credit is taken before the block is cleared, since crop ripeness is read from the block
        // itself.
        block.setType(Material.AIR);
        if (drops != null) dropAll(block, drops);
        if (credit != null && credit.harvested && SEEDS.containsKey(type) && perks().hasAutoReplant(player)) {
            // The block was cleared here rather than by the server, so the crop can be replanted
            // at once instead of on the next tick.
            block.setType(type);
        }
    }

    /** Ore vision: ores near the block broken sparkle for the player alone while it lasts. */
    private void showOres(Player player, Block center) {
        long now = System.currentTimeMillis();
        Long until = oreVisionUntil.get(player.getUniqueId());
        // While ore vision runs it is neither scanned nor started again.
        if (until != null && until > now) return;
        int seconds = perks().getOreVisionDuration(player);
        // The multiplication is done in long.
        oreVisionUntil.put(player.getUniqueId(), now + seconds * 1000L);

        List<Block> ores = new ArrayList<>();
        for (int dx = -ORE_VISION_RADIUS; dx <= ORE_VISION_RADIUS; dx++) {
            for (int dy = -ORE_VISION_RADIUS; dy <= ORE_VISION_RADIUS; dy++) {
                for (int dz = -ORE_VISION_RADIUS; dz <= ORE_VISION_RADIUS; dz++) {
                    Block block = center.getRelative(dx, dy, dz);
                    // The block broken is skipped. A radius of 5 scans an 11 x 11 x 11 cube, 1331
                    // blocks minus the centre.
                    if ((dx != 0 || dy != 0 || dz != 0) && isOre(block.getType())) ores.add(block);
                }
            }
        }
        if (ores.isEmpty()) return;
        // Shown now and every 10 ticks (half a second) until the duration ends.
        int times = Math.max(1, seconds * 2);
        new BukkitRunnable() {
            int runs = 0;

            @Override
            public void run() {
                // The counter reaches times after that many showings; the next run cancels the
                // task. It also stops when the player leaves.
                if (runs++ >= times || !player.isOnline()) {
                    cancel();
                    return;
                }
                for (Block ore : ores) {
                    // An ore mined since the scan no longer sparkles.
                    if (isOre(ore.getType())) {
                        player.spawnParticle(Particle.GLOW, ore.getLocation().add(0.5, 0.5, 0.5), 3, 0.3, 0.3, 0.3, 0);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    /** The farmer's reward key for a block, or null when it is not a harvest (unripe crop...). */
    private String cropKey(Block block) {
        Material type = block.getType();
        String key = RIPE_CROPS.get(type);
        // A listed crop pays only when ripe.
        if (key != null) return isRipeCrop(block) ? key : null;
        // Any other block is tried under its own name; award pays nothing when the farmer has no
        // XP for that name.
        return type.name();
    }

    private boolean isRipeCrop(Block block) {
        // Ripe means the crop's age has reached its maximum.
        return RIPE_CROPS.containsKey(block.getType()) && block.getBlockData() instanceof Ageable ageable
                && ageable.getAge() >= ageable.getMaximumAge();
    }

    private static boolean isOre(Material type) {
        // Matched by name, so every material ending in _ORE counts, deepslate and nether ores
        // included.
        return type.name().endsWith("_ORE") || type == Material.ANCIENT_DEBRIS;
    }

    private static boolean isLog(Material type) {
        String name = type.name();
        return name.endsWith("_LOG") || name.endsWith("_WOOD") || name.endsWith("_STEM") || name.endsWith("_HYPHAE");
    }

    // ==================== Fishing, combat, taming ====================

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        Player player = event.getPlayer();
        // Only a finished catch that hooked an item entity pays.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(event.getCaught() instanceof Item item)
                || !earns(player)) return;
        ItemStack stack = item.getItemStack();
        String name = stack.getType().name();
        if (!award(player, JobType.FISHERMAN, name, name, DailyGoal.GoalType.CATCH_FISH, s -> s.incrementFishCaught(1))) {
            return;
        }
        count(player.getUniqueId(), "fish_caught");

        // The stack is scaled in place, then written back to the hooked item entity.
        if (multiplyDrops(player, JobType.FISHERMAN, List.of(stack), true)) item.setItemStack(stack);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity victim = event.getEntity();
        Player killer = victim.getKiller();
        if (killer == null || !earns(killer)) return;
        String name = victim.getType().name();
        boolean hunter = award(killer, JobType.HUNTER, name, name, DailyGoal.GoalType.KILL_MOBS, s -> s.incrementMobsKilled(1));
        boolean assassin = award(killer, JobType.ASSASSIN, name, name, DailyGoal.GoalType.KILL_MOBS, s -> s.incrementMobsKilled(1));
        // Counted once even when both the hunter and the assassin were paid.
        if (hunter || assassin) count(killer.getUniqueId(), "mobs_killed");

        // Loot perks are for mobs: a player's drops are that player's inventory.
        if (!hunter || victim instanceof Player) return;
        List<ItemStack> drops = event.getDrops();
        multiplyDrops(killer, JobType.HUNTER, drops, true);
        Material head = HEADS.get(name);
        if (head != null && perks().hasTrophyHunter(killer) && roll(perks().getTrophyHunterChance(killer))) {
            drops.add(new ItemStack(head));
        }
    }

    /** Hunter and assassin damage perks. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Player attacker = damager instanceof Player p ? p
                : damager instanceof Projectile projectile && projectile.getShooter() instanceof Player p ? p : null;
        if (attacker == null || !(event.getEntity() instanceof LivingEntity victim) || !earns(attacker)) return;
        UUID id = attacker.getUniqueId();
        double damage = event.getDamage();

        if (!(victim instanceof Player) && jobManager.hasJob(id, JobType.HUNTER)) {
            // Critical Strike: a chance of a critical hit (x1.5, as vanilla's).
            if (roll(perks().getCritBonus(attacker, JobType.HUNTER))) damage *= 1.5;
            // Execute: a mob at or below the threshold share of its health dies from the hit.
            double threshold = perks().getExecuteThreshold(attacker);
            double maxHealth = victim.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
            if (threshold > 0 && victim.getHealth() <= maxHealth * threshold) {
                // The damage is raised to at least the victim's current health so the hit finishes
                // it.
                damage = Math.max(damage, victim.getHealth());
            }
        }
        if (damager == attacker && jobManager.hasJob(id, JobType.ASSASSIN)) {
            // Backstab and Lethal Strike multiply together: a 0.5 backstab and a 0.25 crit bonus
            // give x1.875.
            if (isBehind(attacker, victim)) damage *= 1 + perks().getBackstabBonus(attacker);
            // Lethal Strike: a vanilla critical hit (struck while falling) hits harder.
            if (attacker.getFallDistance() > 0 && !attacker.isOnGround()) {
                damage *= 1 + perks().getCritBonus(attacker, JobType.ASSASSIN);
            }
        }
        // The event is left untouched when no perk changed the damage.
        if (damage != event.getDamage()) event.setDamage(damage);
    }

    /** True when the attacker stands behind the victim (within 60 degrees of straight behind). */
    private static boolean isBehind(Player attacker, LivingEntity victim) {
        // Height is zeroed on both vectors, so looking up or down does not matter.
        Vector facing = victim.getLocation().getDirection().setY(0);
        Vector toAttacker = attacker.getLocation().toVector().subtract(victim.getLocation().toVector()).setY(0);
        // A zero vector cannot be normalised; standing on the victim's spot, or a victim facing
        // straight up or down, counts as not behind.
        if (facing.lengthSquared() == 0 || toAttacker.lengthSquared() == 0) return false;
        // A dot below -0.5 puts the attacker more than 120 degrees from where the victim faces.
        return facing.normalize().dot(toAttacker.normalize()) < -0.5;
    }

    /** Safe Landing: the explorer's fall damage is reduced. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFall(EntityDamageEvent event) {
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL || !(event.getEntity() instanceof Player player)
                || !earns(player) || !jobManager.hasJob(player.getUniqueId(), JobType.EXPLORER)) return;
        double reduction = perks().getFallDamageReduction(player);
        // The reduction is a share: 0.3 turns 10 damage into 7.
        if (reduction > 0) event.setDamage(event.getDamage() * (1 - reduction));
    }

    /** Shadow Meld: a mob may fail to notice a sneaking assassin. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getTarget() instanceof Player player) || event.getEntity() instanceof Player
                || !player.isSneaking() || !earns(player)
                || !jobManager.hasJob(player.getUniqueId(), JobType.ASSASSIN)) return;
        // The reduction value is used as the chance of cancelling the targeting.
        if (roll(perks().getShadowMeldReduction(player))) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTame(EntityTameEvent event) {
        if (event.getOwner() instanceof Player player && earns(player)) {
            String name = event.getEntity().getType().name();
            award(player, JobType.BEAST_MASTER, name, name, DailyGoal.GoalType.TAME_ANIMALS, null);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreed(EntityBreedEvent event) {
        if (event.getBreeder() instanceof Player player && earns(player)) {
            String name = event.getEntity().getType().name();
            award(player, JobType.BEAST_MASTER, name, name, DailyGoal.GoalType.BREED_ANIMALS, null);
        }
    }

    // ==================== Crafting, enchanting, brewing, trading ====================

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !earns(player)) return;
        ItemStack result = event.getInventory().getResult();
        if (result == null || result.getType().isAir()) return;
        String name = result.getType().name();

        List<ItemStack> used = new ArrayList<>();
        for (ItemStack ingredient : event.getInventory().getMatrix()) {
            if (ingredient != null && !ingredient.getType().isAir()) used.add(ingredient);
        }
        // A shift-click crafts as many times as the scarcest ingredient allows.
        int times = event.isShiftClick() ? used.stream().mapToInt(ItemStack::getAmount).min().orElse(1) : 1;
        boolean paid = false;
        for (int i = 0; i < times; i++) {
            // Each craft is paid on its own; paid is true if any of them was.
            paid |= award(player, JobType.BLACKSMITH, name, name, DailyGoal.GoalType.CRAFT_ITEMS, null);
        }
        // Material Efficiency: one ingredient comes back.
        if (paid && roll(perks().getMaterialSaveChance(player, JobType.BLACKSMITH)) && !used.isEmpty()) {
            ItemStack refund = used.get(ThreadLocalRandom.current().nextInt(used.size())).clone();
            refund.setAmount(1);
            // Given on the next tick, like the builder's refund, after the server has used the
            // ingredients.
            Bukkit.getScheduler().runTask(plugin, () -> give(player, refund));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        Player player = event.getEnchanter();
        if (!earns(player)) return;
        String name = event.getItem().getType().name();
        double baseXp = JobType.ENCHANTER.getXpForAction(name);
        // An item with no reward of its own pays by the level cost times XP_PER_LEVEL_COST.
        if (baseXp <= 0) baseXp = event.getExpLevelCost() * JobConstants.Enchanting.XP_PER_LEVEL_COST;
        award(player, JobType.ENCHANTER, baseXp, name, DailyGoal.GoalType.ENCHANT_ITEMS, null);
    }

    /** Remembers who uses a brewing stand, since BrewEvent names no player. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        Location location = event.getInventory().getLocation();
        if (event.getInventory().getType() == InventoryType.BREWING && location != null) {
            // The last player to open the stand is the one paid, whoever added the ingredients.
            brewers.put(blockKey(location), event.getPlayer().getUniqueId());
        }
    }

    /**
     * Each potion brewed pays the alchemist its bottle's reward (POTION, SPLASH_POTION,
     * LINGERING_POTION) plus the ingredient's.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBrew(BrewEvent event) {
        UUID brewerId = brewers.get(blockKey(event.getBlock().getLocation()));
        // A brewer who is offline or unknown gets nothing.
        Player player = brewerId == null ? null : Bukkit.getPlayer(brewerId);
        if (player == null || !earns(player)) return;
        ItemStack ingredient = event.getContents().getIngredient();
        // The ingredient's reward is added to every potion, so three bottles pay it three times.
        double ingredientXp = ingredient == null ? 0 : JobType.ALCHEMIST.getXpForAction(ingredient.getType().name());

        for (ItemStack potion : event.getResults()) {
            if (potion == null || potion.getType().isAir()) continue;
            Material bottle = potion.getType();
            String target = bottle.name();
            if (bottle == Material.POTION && potion.getItemMeta() instanceof PotionMeta meta) {
                PotionType base = meta.getBasePotionType();
                // Only the goal target is refined to POTION_<base type>; the XP is still looked up
                // by the bottle's name.
                if (base != null) target = "POTION_" + base.name();
            }
            double baseXp = JobType.ALCHEMIST.getXpForAction(bottle.name()) + ingredientXp;
            award(player, JobType.ALCHEMIST, baseXp, target, DailyGoal.GoalType.BREW_POTIONS, null);
        }
    }

    /** A villager trade is taken from the result slot of the merchant screen. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTrade(InventoryClickEvent event) {
        if (!(event.getInventory() instanceof MerchantInventory merchant)
                || event.getSlotType() != InventoryType.SlotType.RESULT
                || !(merchant.getMerchant() instanceof Villager villager)
                || !(event.getWhoClicked() instanceof Player player) || !earns(player)) return;
        ItemStack result = event.getCurrentItem();
        if (result == null || result.getType().isAir()) return;
        // The profession key is upper-cased, so "farmer" becomes "FARMER".
        String profession = villager.getProfession().getKey().getKey().toUpperCase(Locale.ROOT);
        // XP depends on the villager's level (TRADE_TIER_1, TRADE_TIER_2...); the profession is
        // the goal target.
        award(player, JobType.MERCHANT, "TRADE_TIER_" + villager.getVillagerLevel(), profession,
                DailyGoal.GoalType.TRADE_VILLAGERS, null);
    }

    // ==================== Exploring ====================

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        Player player = event.getPlayer();
        // Moves within one block, such as turning the head, are skipped before any other work.
        if (to == null || (from.getBlockX() == to.getBlockX() && from.getBlockZ() == to.getBlockZ()
                && from.getBlockY() == to.getBlockY())) return;
        UUID id = player.getUniqueId();
        if (!jobManager.hasJob(id, JobType.EXPLORER) || !earns(player)) return;

        Biome biome = to.getBlock().getBiome();
        // add is true only the first time, so each biome pays once per player. A new player's set
        // is made here.
        if (discoveredBiomes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(biome)) {
            award(player, JobType.EXPLORER, "BIOME_DISCOVERY", biome.name(), DailyGoal.GoalType.DISCOVER_BIOME, null);
        }

        // Moving between worlds adds no distance.
        if (from.getWorld() == null || !from.getWorld().equals(to.getWorld())) return;
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        // Only horizontal distance counts; climbing and falling add nothing.
        double distance = Math.sqrt(dx * dx + dz * dz);
        double[] walked = travelled.computeIfAbsent(id, k -> new double[2]);
        // The travel goals count whole blocks; the fraction left waits for the next move.
        walked[1] += distance;
        int blocks = (int) walked[1];
        walked[1] -= blocks;
        if (blocks > 0) {
            plugin.getDailyGoalsManager().updateProgress(id, DailyGoal.GoalType.TRAVEL_DISTANCE, JobType.EXPLORER, blocks);
        }
        walked[0] += distance;
        // A move long enough to cross the threshold more than once pays once for each crossing.
        while (walked[0] >= JobConstants.Explorer.DISTANCE_THRESHOLD) {
            walked[0] -= JobConstants.Explorer.DISTANCE_THRESHOLD;
            // No goal here, so walking is not counted toward the travel goal a second time.
            award(player, JobType.EXPLORER, "DISTANCE_1000", "DISTANCE_1000", null, null);
        }
    }

    // ==================== Shared ====================

    /** Survival and adventure players earn; creative and spectator players do not. */
    private static boolean earns(Player player) {
        GameMode mode = player.getGameMode();
        return mode != GameMode.CREATIVE && mode != GameMode.SPECTATOR;
    }

    private boolean award(Player player, JobType type, String key, String target, DailyGoal.GoalType goal,
            XPCalculator.StatUpdater stat) {
        // key picks the XP; target is what goals and statistics see.
        return award(player, type, type.getXpForAction(key), target, goal, stat);
    }

    /**
     * Pays one action to the player's job of this type; false (and nothing done) when the player
     * lacks the job or the action is worth no XP.
     */
    private boolean award(Player player, JobType type, double baseXp, String target, DailyGoal.GoalType goal,
            XPCalculator.StatUpdater stat) {
        Job job = jobManager.getJob(player.getUniqueId(), type);
        // Callers read false as "not paid" and then apply no perks.
        if (job == null || baseXp <= 0) return false;
        XPCalculator.XPResult result = plugin.getXpCalculator().calculateAndAwardXP(player, job, baseXp, target, goal, stat);
        // A result of no XP, once the calculator has applied its multipliers, also counts as not
        // paid.
        if (result.getXp() <= 0) return false;
        plugin.getVisualEffectsManager().playJobXPGain(player, type, result.getXp());
        return true;
    }

    /** Counts one action toward its achievements, once however many jobs it paid. */
    private void count(UUID id, String counter) {
        var achievements = plugin.getAchievementManager();
        achievements.incrementProgress(id, counter, 1);
        switch (counter) {
            case "blocks_broken" -> achievements.checkBlockAchievements(id);
            case "mobs_killed" -> achievements.checkKillAchievements(id);
            case "fish_caught" -> achievements.checkFishAchievements(id);
            case "crops_harvested" -> achievements.checkCropAchievements(id);
            default -> {
            }
        }
    }

    /**
     * Multiplies every stack's amount; a fraction left over adds one more item by chance (x1.5 on
     * one fish gives two half the time). True when anything changed.
     */
    private static boolean scale(List<ItemStack> items, double factor) {
        // A factor of exactly 1.0 is a no-op.
        if (factor == 1.0) return false;
        boolean changed = false;
        for (ItemStack item : items) {
            if (item == null || item.getType().isAir()) continue;
            // 3 items x 2.0 gives 6. 1 item x 1.5 gives 1, and the 0.5 left over gives a second
            // item half the time.
            double exact = item.getAmount() * factor;
            int amount = (int) exact;
            if (roll(exact - amount)) amount++;
            if (amount != item.getAmount()) {
                item.setAmount(amount);
                changed = true;
            }
        }
        return changed;
    }

    private static boolean roll(double chance) {
        // A chance of 0 or less never passes; 1 or more always does.
        return chance > 0 && ThreadLocalRandom.current().nextDouble() < chance;
    }

    private static void dropAll(Block block, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            // Stacks scaled down to nothing are skipped.
            if (drop != null && !drop.getType().isAir() && drop.getAmount() > 0) {
                block.getWorld().dropItemNaturally(block.getLocation(), drop);
            }
        }
    }

    /** Puts items in the player's inventory; what does not fit drops at the player's feet. */
    private static void give(Player player, ItemStack item) {
        // addItem returns what did not fit.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }

    private static String blockKey(Location location) {
        // Gives a key like "world:10:64:-3", one per stand.
        return (location.getWorld() == null ? "" : location.getWorld().getName()) + ":" + location.getBlockX() + ":"
                + location.getBlockY() + ":" + location.getBlockZ();
    }

    private PerkManager perks() {
        return plugin.getPerkManager();
    }

    private SynergyManager synergy() {
        return plugin.getSynergyManager();
    }
}
