// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * What a block drops when broken, as a survival server gives it: ores their gem or raw metal
 * (Fortune multiplies them as vanilla does), stone cobblestone, grown crops their harvest and
 * seeds, unripe crops a seed, most other blocks themselves. Random vanilla amounts are fixed at a
 * typical value; tool tiers are not checked (any tool, or none, gets the drops).
 */
final class BlockDrops {
    /** Ore blocks to the item and amount they drop. */
    private static final Map<Material, ItemStack> ORES = Map.ofEntries(
            Map.entry(Material.COAL_ORE, new ItemStack(Material.COAL)),
            Map.entry(Material.DEEPSLATE_COAL_ORE, new ItemStack(Material.COAL)),
            Map.entry(Material.IRON_ORE, new ItemStack(Material.RAW_IRON)),
            Map.entry(Material.DEEPSLATE_IRON_ORE, new ItemStack(Material.RAW_IRON)),
            Map.entry(Material.COPPER_ORE, new ItemStack(Material.RAW_COPPER, 3)),
            Map.entry(Material.DEEPSLATE_COPPER_ORE, new ItemStack(Material.RAW_COPPER, 3)),
            Map.entry(Material.GOLD_ORE, new ItemStack(Material.RAW_GOLD)),
            Map.entry(Material.DEEPSLATE_GOLD_ORE, new ItemStack(Material.RAW_GOLD)),
            Map.entry(Material.NETHER_GOLD_ORE, new ItemStack(Material.GOLD_NUGGET, 4)),
            Map.entry(Material.REDSTONE_ORE, new ItemStack(Material.REDSTONE, 4)),
            Map.entry(Material.DEEPSLATE_REDSTONE_ORE, new ItemStack(Material.REDSTONE, 4)),
            Map.entry(Material.LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 6)),
            Map.entry(Material.DEEPSLATE_LAPIS_ORE, new ItemStack(Material.LAPIS_LAZULI, 6)),
            Map.entry(Material.DIAMOND_ORE, new ItemStack(Material.DIAMOND)),
            Map.entry(Material.DEEPSLATE_DIAMOND_ORE, new ItemStack(Material.DIAMOND)),
            Map.entry(Material.EMERALD_ORE, new ItemStack(Material.EMERALD)),
            Map.entry(Material.DEEPSLATE_EMERALD_ORE, new ItemStack(Material.EMERALD)),
            Map.entry(Material.NETHER_QUARTZ_ORE, new ItemStack(Material.QUARTZ)));

    /** Blocks that drop something other than themselves. */
    private static final Map<Material, ItemStack> OTHER = Map.of(
            Material.STONE, new ItemStack(Material.COBBLESTONE),
            Material.DEEPSLATE, new ItemStack(Material.COBBLED_DEEPSLATE),
            Material.GRASS_BLOCK, new ItemStack(Material.DIRT),
            Material.MYCELIUM, new ItemStack(Material.DIRT),
            Material.PODZOL, new ItemStack(Material.DIRT),
            Material.FARMLAND, new ItemStack(Material.DIRT),
            Material.CLAY, new ItemStack(Material.CLAY_BALL, 4),
            Material.GLOWSTONE, new ItemStack(Material.GLOWSTONE_DUST, 3),
            Material.MELON, new ItemStack(Material.MELON_SLICE, 5));

    /** Blocks that drop nothing without silk touch, and blocks that are not items. */
    private static final Set<Material> NOTHING = Set.of(Material.AIR, Material.WATER, Material.ICE, Material.PACKED_ICE,
            Material.BLUE_ICE, Material.POWDER_SNOW, Material.SUSPICIOUS_SAND, Material.SUSPICIOUS_GRAVEL, Material.GLASS,
            Material.OAK_LEAVES, Material.MELON_STEM, Material.PUMPKIN_STEM);

    private BlockDrops() {
    }

    static List<ItemStack> of(BlockData data, ItemStack tool) {
        Material type = data.getMaterial();
        List<ItemStack> drops = new ArrayList<>();
        // Silk touch is never checked, so these drop nothing even with it, unlike vanilla, where
        // silk touch gives the block itself.
        if (NOTHING.contains(type)) return drops;
        boolean ripe = data instanceof Ageable a && a.getAge() >= a.getMaximumAge();
        switch (type) {
            case WHEAT -> add(drops, ripe ? Material.WHEAT : null, 1, Material.WHEAT_SEEDS, ripe ? 2 : 1);
            case BEETROOTS -> add(drops, ripe ? Material.BEETROOT : null, 1, Material.BEETROOT_SEEDS, ripe ? 2 : 1);
            case CARROTS -> add(drops, Material.CARROT, ripe ? 3 : 1, null, 0);
            case POTATOES -> add(drops, Material.POTATO, ripe ? 3 : 1, null, 0);
            case NETHER_WART -> add(drops, Material.NETHER_WART, ripe ? 3 : 1, null, 0);
            case COCOA -> add(drops, Material.COCOA_BEANS, ripe ? 2 : 1, null, 0);
            // Only a fully grown bush drops berries here; in vanilla the stage before full growth
            // drops some too.
            case SWEET_BERRY_BUSH -> add(drops, ripe ? Material.SWEET_BERRIES : null, 2, null, 0);
            default -> {
                ItemStack ore = ORES.get(type);
                if (ore != null) {
                    ItemStack drop = ore.clone();
                    // Redstone ore is multiplied here too, though vanilla gives redstone a bonus
                    // of 0 to level extra dust instead.
                    drop.setAmount(drop.getAmount() * fortuneMultiplier(tool));
                    drops.add(drop);
                } else {
                    drops.add(OTHER.getOrDefault(type, new ItemStack(type)).clone());
                }
            }
        }
        return drops;
    }

    private static void add(List<ItemStack> drops, Material first, int firstAmount, Material second, int secondAmount) {
        if (first != null) drops.add(new ItemStack(first, firstAmount));
        if (second != null) drops.add(new ItemStack(second, secondAmount));
    }

    /** Vanilla's ore Fortune: 1 + max(0, random(0..level+1) - 1). */
    private static int fortuneMultiplier(ItemStack tool) {
        int level = tool == null ? 0 : tool.getEnchantmentLevel(Enchantment.FORTUNE);
        if (level <= 0) return 1;
        return 1 + Math.max(0, ThreadLocalRandom.current().nextInt(level + 2) - 1);
    }
}
