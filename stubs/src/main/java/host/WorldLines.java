// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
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
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

/**
 * Console lines that act on the world (break, place, fish, kill, move...). Each fires the event a
 * server fires for the action and, unless a handler cancels it, carries out the plain outcome.
 *
 * Where things are: a player stands where they joined (0.5, 64, 0.5) until they move; a block
 * named without coordinates is the one in front of them (x + 1), mobs and animals appear two
 * blocks away. Items: what a line needs (the block placed, the ingredients crafted...) comes from
 * the player's inventory when they have it and is used up there; otherwise the stand-in hands it
 * over for the action. Drops fall at the block or mob (printed "(drop)"), and the player then
 * picks up whatever fell during their line. Things a plug-in schedules for the next tick (a
 * replanted crop, a refund) happen on the "tick" line. Brewing finishes at once.
 */
public final class WorldLines {
    /** The verbs that act as a player ("Steve break ..."). */
    private static final Set<String> PLAYER_VERBS = Set.of("break", "place", "kill", "attack", "fish", "craft", "enchant",
            "brew", "trade", "move", "tame", "breed", "fall", "gamemode", "sneak", "spotted");

    /** Seed items to the crop block they plant. */
    private static final Map<Material, Material> PLANTS = Map.of(Material.WHEAT_SEEDS, Material.WHEAT,
            Material.CARROT, Material.CARROTS, Material.POTATO, Material.POTATOES, Material.BEETROOT_SEEDS, Material.BEETROOTS,
            Material.COCOA_BEANS, Material.COCOA, Material.SWEET_BERRIES, Material.SWEET_BERRY_BUSH);

    private static final Set<EntityType> TAMEABLE = Set.of(EntityType.WOLF, EntityType.CAT, EntityType.HORSE,
            EntityType.DONKEY, EntityType.MULE, EntityType.LLAMA, EntityType.TRADER_LLAMA, EntityType.PARROT, EntityType.CAMEL);

    private WorldLines() {
    }

    /** Runs one world line; false when the verb is not a world line. playerOrNull is the player named first, if any. */
    public static boolean handle(ConsoleHost host, HostPlayer playerOrNull, String verb, String[] args) {
        if (playerOrNull == null) {
            if (verb.equals("setblock")) {
                setblock(host, args);
                return true;
            }
            if (args.length > 0 && PLAYER_VERBS.contains(args[0])) {
                host.print("[host] " + verb + " is not online");
                return true;
            }
            return false;
        }
        if (!PLAYER_VERBS.contains(verb)) return false;
        HostWorld world = host.server().world();
        Set<Entity> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(world.getEntities());
        new WorldLines.Line(host, playerOrNull, args).run(verb);
        pickUp(host, playerOrNull, world, before);
        return true;
    }

    /** "setblock x y z MATERIAL [age]" */
    private static void setblock(ConsoleHost host, String[] a) {
        need(a, 4, "setblock <x> <y> <z> <MATERIAL> [age]");
        Block block = host.server().world().getBlockAt(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        block.setType(material(a[3]));
        String age = "";
        if (a.length > 4) {
            if (!(block.getBlockData() instanceof Ageable data)) throw new IllegalArgumentException(a[3] + " does not grow");
            data.setAge(Integer.parseInt(a[4]));
            block.setBlockData(data);
            age = " (age " + data.getAge() + " of " + data.getMaximumAge() + ")";
        }
        host.print("[world] " + at(block) + " is now " + block.getType() + age);
    }

    /** The player picks up the items that fell during the line; what does not fit stays on the ground. */
    private static void pickUp(ConsoleHost host, HostPlayer p, HostWorld world, Set<Entity> before) {
        for (Entity e : new ArrayList<>(world.getEntities())) {
            if (before.contains(e) || !(e instanceof HostWorld.DroppedItem item)) continue;
            ItemStack stack = item.getItemStack();
            // Picking up fires no event here, whereas a server fires EntityPickupItemEvent before
            // a player takes an item off the ground, so a handler of that event never runs for
            // these drops.
            int left = p.getInventory().addItem(stack.clone()).values().stream().mapToInt(ItemStack::getAmount).sum();
            if (left < stack.getAmount()) host.print("[world] " + p.getName() + " picked up " + stack.getType() + " x" + (stack.getAmount() - left));
            if (left == 0) {
                world.getEntities().remove(e);
            } else {
                stack.setAmount(left);
            }
        }
    }

    /** One world line of one player. */
    private static final class Line {
        private final ConsoleHost host;
        private final HostServer server;
        private final HostWorld world;
        private final HostPlayer p;
        private final String[] a;

        Line(ConsoleHost host, HostPlayer p, String[] a) {
            this.host = host;
            this.server = host.server();
            this.world = server.world();
            this.p = p;
            this.a = a;
        }

        void run(String verb) {
            switch (verb) {
                case "break" -> breakBlock();
                case "place" -> place();
                case "kill" -> attack(true);
                case "attack" -> attack(false);
                case "fish" -> fish();
                case "craft" -> craft();
                case "enchant" -> enchant();
                case "brew" -> brew();
                case "trade" -> trade();
                case "move" -> move();
                case "tame" -> tame();
                case "breed" -> breed();
                case "fall" -> fall();
                case "gamemode" -> {
                    need(a, 1, "<player> gamemode <SURVIVAL|CREATIVE|ADVENTURE|SPECTATOR>");
                    p.setGameMode(GameMode.valueOf(a[0].toUpperCase(Locale.ROOT)));
                    host.print("[host] " + p.getName() + "'s game mode is now " + p.getGameMode());
                }
                case "sneak" -> {
                    p.setSneaking(a.length == 0 || !a[0].equalsIgnoreCase("off"));
                    host.print("[world] " + p.getName() + (p.isSneaking() ? " is sneaking" : " stands up"));
                }
                case "spotted" -> spotted();
                default -> throw new IllegalStateException(verb);
            }
        }

        private void print(String line) {
            host.print("[world] " + line);
        }

        /** The block at the coordinates from index i, or the one in front of the player. */
        private Block blockAt(int i) {
            if (a.length >= i + 3) return world.getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
            Location l = p.getLocation();
            return world.getBlockAt(l.getBlockX() + 1, l.getBlockY(), l.getBlockZ());
        }

        /** An item the action uses: the player's own when they have it, else one handed over. */
        private ItemStack take(Material material, int amount) {
            ItemStack item = null;
            for (ItemStack i : p.getInventory().getContents()) {
                if (i != null && i.getType() == material) {
                    item = i.clone();
                    break;
                }
            }
            if (item == null) item = new ItemStack(material);
            item.setAmount(amount);
            if (p.getInventory().containsAtLeast(item, amount)) p.getInventory().removeItem(item.clone());
            return item;
        }

        /** Gives items to the player; what does not fit falls at their feet. */
        private void give(ItemStack item) {
            p.getInventory().addItem(item).values().forEach(left -> world.dropItemNaturally(p.getLocation(), left));
        }

        /** "<player> break <MATERIAL> [x y z]": without coordinates the block in front is set first (crops grown). */
        private void breakBlock() {
            need(a, 1, "<player> break <MATERIAL> [x y z]");
            Material type = material(a[0]);
            Block block = blockAt(1);
            if (a.length >= 4) {
                if (block.getType() != type) {
                    print("the block at " + at(block) + " is " + block.getType() + ", not " + type);
                    return;
                }
            } else {
                block.setType(type);
                if (block.getBlockData() instanceof Ageable grown) {
                    grown.setAge(grown.getMaximumAge());
                    block.setBlockData(grown);
                }
            }
            if (p.getGameMode() == GameMode.SPECTATOR || p.getGameMode() == GameMode.ADVENTURE) {
                print(p.getName() + " cannot break blocks in " + p.getGameMode());
                return;
            }
            BlockData data = block.getBlockData();
            BlockBreakEvent event = new BlockBreakEvent(block, p);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print(p.getName() + " could not break " + type + " at " + at(block) + " (cancelled)");
                return;
            }
            // As a server does: what the block drops is worked out while it is there, then it goes.
            List<ItemStack> drops = event.isDropItems() && p.getGameMode() != GameMode.CREATIVE
                    ? new ArrayList<>(block.getDrops(p.getInventory().getItemInMainHand(), p)) : List.of();
            block.setType(Material.AIR);
            print(p.getName() + " broke " + type + describeAge(data) + " at " + at(block));
            drops.forEach(d -> world.dropItemNaturally(block.getLocation(), d));
        }

        /** "<player> place <MATERIAL> [x y z]": seeds plant their crop. */
        private void place() {
            need(a, 1, "<player> place <MATERIAL> [x y z]");
            Material item = material(a[0]);
            Material type = PLANTS.getOrDefault(item, item);
            Block block = blockAt(1);
            if (block.getType() != Material.AIR) {
                print(at(block) + " is taken by " + block.getType());
                return;
            }
            if (p.getGameMode() == GameMode.SPECTATOR || p.getGameMode() == GameMode.ADVENTURE) {
                print(p.getName() + " cannot place blocks in " + p.getGameMode());
                return;
            }
            ItemStack hand = new ItemStack(item);
            boolean own = p.getInventory().containsAtLeast(hand, 1);
            block.setType(type);
            BlockPlaceEvent event = new BlockPlaceEvent(block, hand, p);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                block.setType(Material.AIR);
                print(p.getName() + " could not place " + type + " at " + at(block) + " (cancelled)");
                return;
            }
            if (own && p.getGameMode() != GameMode.CREATIVE) p.getInventory().removeItem(new ItemStack(item));
            print(p.getName() + " placed " + type + " at " + at(block));
        }

        /** A mob of this type near the player that is still alive, or a new one two blocks away facing the player. */
        private HostMob mob(EntityType type) {
            for (Entity e : world.getEntities()) {
                if (e instanceof HostMob m && m.getType() == type && m.getHealth() > 0
                        && m.getLocation().distance(p.getLocation()) <= 8) {
                    return m;
                }
            }
            Location l = p.getLocation();
            HostMob mob = new HostMob(type, new Location(world, l.getX() + 2, l.getY(), l.getZ(), 90, 0));
            world.getEntities().add(mob);
            return mob;
        }

        /**
         * "<player> kill <ENTITY>" and "<player> attack <ENTITY> <damage> [crit] [behind]": a blow
         * (EntityDamageByEntityEvent); at 0 health the mob dies (EntityDeathEvent) and drops. A
         * critical blow is struck falling (x1.5, as vanilla); behind, the mob faces away.
         */
        private void attack(boolean kill) {
            need(a, kill ? 1 : 2, kill ? "<player> kill <ENTITY>" : "<player> attack <ENTITY> <damage> [crit] [behind]");
            EntityType type = entityType(a[0]);
            if (type == EntityType.PLAYER || type == EntityType.ITEM || type == EntityType.ARROW) {
                throw new IllegalArgumentException("the world lines fight mobs and animals, not " + type);
            }
            HostMob mob = mob(type);
            List<String> flags = List.of(a).subList(kill ? 1 : 2, a.length);
            boolean crit = flags.contains("crit");
            double damage = kill ? mob.getHealth() : Double.parseDouble(a[1]) * (crit ? 1.5 : 1);
            Location where = mob.getLocation();
            Location l = p.getLocation();
            mob.teleport(new Location(world, where.getX(), where.getY(), where.getZ(),
                    flags.contains("behind") ? (l.getX() < where.getX() ? -90 : 90) : (l.getX() < where.getX() ? 90 : -90), 0));
            if (crit) p.setFallDistance(1.5f);
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(p, mob, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage);
            try {
                server.getPluginManager().callEvent(event);
            } finally {
                p.setFallDistance(0);
            }
            if (event.isCancelled()) {
                print("the blow on " + type + " was cancelled");
                return;
            }
            double health = mob.getHealth();
            // Health drops by event.getDamage(), the raw damage a handler may have changed. A
            // server subtracts the final damage after armour and other modifiers, so an armoured
            // mob here loses more than it would in the game.
            double left = Math.max(0, health - event.getDamage());
            print(p.getName() + " hit " + type + (crit ? " (critical)" : "") + " for " + fmt(event.getDamage())
                    + ": health " + fmt(health) + " -> " + fmt(left));
            mob.setHealth(left);
            if (left > 0) return;
            mob.setKiller(p);
            EntityDeathEvent death = new EntityDeathEvent(mob, mob.drops());
            server.getPluginManager().callEvent(death);
            world.getEntities().remove(mob);
            print(type + " died");
            death.getDrops().forEach(d -> world.dropItemNaturally(mob.getLocation(), d));
        }

        /** "<player> fish <MATERIAL>": the catch comes out of the water and flies to the player. */
        private void fish() {
            need(a, 1, "<player> fish <MATERIAL>");
            Location l = p.getLocation();
            HostWorld.DroppedItem caught = new HostWorld.DroppedItem(new Location(world, l.getX(), l.getY(), l.getZ() + 3),
                    new ItemStack(material(a[0])));
            world.getEntities().add(caught);
            PlayerFishEvent event = new PlayerFishEvent(p, caught, PlayerFishEvent.State.CAUGHT_FISH);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                world.getEntities().remove(caught);
                print("the catch got away (cancelled)");
                return;
            }
            print(p.getName() + " caught " + caught.getItemStack().getType() + " x" + caught.getItemStack().getAmount());
        }

        /** "<player> craft <MATERIAL>": one craft at a crafting table, taking the result (CraftItemEvent). */
        private void craft() {
            need(a, 1, "<player> craft <MATERIAL>");
            Material result = material(a[0]);
            List<Material> recipe = Recipes.of(result);
            if (recipe == null) {
                print("the stand-in knows no crafting recipe for " + result);
                return;
            }
            HostScreens.Workbench table = new HostScreens.Workbench();
            InventoryView view = p.openInventory(table);
            if (view == null) return;
            ItemStack[] matrix = new ItemStack[9];
            for (int i = 0; i < recipe.size(); i++) matrix[i] = take(recipe.get(i), 1);
            table.setMatrix(matrix);
            table.setResult(new ItemStack(result, Recipes.amount(result)));
            CraftItemEvent event = new CraftItemEvent(view, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print("crafting " + result + " was cancelled");
            } else {
                give(table.getResult());
                table.setResult(null);
                // One of each ingredient is used; anything more stays in the grid for the close below.
                ItemStack[] left = table.getMatrix();
                for (ItemStack i : left) {
                    if (i != null) i.setAmount(i.getAmount() - 1);
                }
                table.setMatrix(left);
                print(p.getName() + " crafted " + result + " x" + Recipes.amount(result));
            }
            for (ItemStack i : table.getMatrix()) {
                if (i != null) give(i);
            }
            table.setMatrix(new ItemStack[9]);
            p.closeInventory();
        }

        /** "<player> enchant <MATERIAL> <levels>": takes the offer of that level cost (EnchantItemEvent). */
        private void enchant() {
            need(a, 2, "<player> enchant <MATERIAL> <levels>");
            Material type = material(a[0]);
            int levels = Integer.parseInt(a[1]);
            HostScreens.EnchantingTable table = new HostScreens.EnchantingTable();
            InventoryView view = p.openInventory(table);
            if (view == null) return;
            ItemStack item = take(type, 1);
            table.setItem(0, item);
            Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
            enchants.put(Enchantment.UNBREAKING, Math.min(3, 1 + levels / 10));
            EnchantItemEvent event = new EnchantItemEvent(p, view, table.getItem(0), levels, enchants);
            server.getPluginManager().callEvent(event);
            ItemStack done = table.getItem(0);
            if (event.isCancelled()) {
                print("enchanting " + type + " was cancelled");
            } else {
                if (done.getType() == Material.BOOK) done.setType(Material.ENCHANTED_BOOK);
                event.getEnchantsToAdd().forEach(done::addUnsafeEnchantment);
                print(p.getName() + " enchanted " + type + " for " + event.getExpLevelCost() + " levels: "
                        + ConsoleHost.describe(done));
            }
            give(done);
            table.setItem(0, null);
            p.closeInventory();
        }

        /**
         * "<player> brew <POTION|SPLASH_POTION|LINGERING_POTION> [POTION_TYPE]": the player opens a
         * brewing stand next to them, puts in three bottles, the ingredient and blaze powder, and
         * closes it; the stand brews (BrewEvent, no player in it) and the player takes the potions.
         */
        private void brew() {
            need(a, 1, "<player> brew <POTION|SPLASH_POTION|LINGERING_POTION> [POTION_TYPE]");
            Material bottle = material(a[0]);
            if (bottle != Material.POTION && bottle != Material.SPLASH_POTION && bottle != Material.LINGERING_POTION) {
                throw new IllegalArgumentException("brew makes POTION, SPLASH_POTION or LINGERING_POTION, not " + bottle);
            }
            PotionType type = a.length > 1 ? PotionType.valueOf(a[1].toUpperCase(Locale.ROOT)) : PotionType.AWKWARD;
            Material ingredient = Recipes.ingredient(bottle, type);
            Material input = bottle == Material.LINGERING_POTION ? Material.SPLASH_POTION : Material.POTION;
            PotionType inputType = bottle != Material.POTION ? type
                    : type == PotionType.AWKWARD ? PotionType.WATER
                    : type.name().startsWith("LONG_") || type.name().startsWith("STRONG_")
                            ? PotionType.valueOf(type.name().replaceFirst("^(LONG|STRONG)_", "")) : PotionType.AWKWARD;

            Location l = p.getLocation();
            Block standBlock = world.getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ() + 1);
            standBlock.setType(Material.BREWING_STAND);
            HostScreens.BrewingStand stand = new HostScreens.BrewingStand(standBlock.getLocation());
            if (p.openInventory(stand) == null) return;
            for (int i = 0; i < 3; i++) stand.setItem(i, potion(input, inputType));
            stand.setIngredient(take(ingredient, 1));
            stand.setItem(4, new ItemStack(Material.BLAZE_POWDER));
            p.closeInventory();

            List<ItemStack> results = new ArrayList<>();
            for (int i = 0; i < 3; i++) results.add(potion(bottle, type));
            BrewEvent event = new BrewEvent(standBlock, stand, results);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print("the brewing stand at " + at(standBlock) + " did not brew (cancelled)");
                return;
            }
            for (int i = 0; i < 3; i++) stand.setItem(i, event.getResults().get(i));
            stand.setIngredient(null);
            print("the brewing stand at " + at(standBlock) + " brewed 3 " + bottle + " (" + type + ")");
            for (int i = 0; i < 3; i++) {
                if (stand.getItem(i) != null) give(stand.getItem(i));
                stand.setItem(i, null);
            }
            print(p.getName() + " took the potions");
        }

        private ItemStack potion(Material bottle, PotionType type) {
            ItemStack potion = new ItemStack(bottle);
            PotionMeta meta = (PotionMeta) potion.getItemMeta();
            meta.setBasePotionType(type);
            potion.setItemMeta(meta);
            return potion;
        }

        /** "<player> trade <PROFESSION> <level>": one trade with a villager, taken from the result slot. */
        private void trade() {
            need(a, 2, "<player> trade <PROFESSION> <level>");
            Villager.Profession profession = Villager.Profession.valueOf(a[0].toUpperCase(Locale.ROOT));
            int level = Integer.parseInt(a[1]);
            if (level < 1 || level > 5) throw new IllegalArgumentException("villager levels are 1 to 5");
            // The payment depends only on the profession. A real villager's offers change as it
            // levels up, so the level here changes only the villager created and the printed line,
            // not the trade.
            ItemStack payment = Recipes.payment(profession);
            if (payment == null) {
                print("a " + profession + " villager does not trade");
                return;
            }
            Location l = p.getLocation();
            HostMob.HostVillager villager = new HostMob.HostVillager(new Location(world, l.getX() + 2, l.getY(), l.getZ(), 90, 0),
                    profession, level);
            world.getEntities().add(villager);
            HostScreens.Trades trades = new HostScreens.Trades(villager, profession.name().charAt(0)
                    + profession.name().substring(1).toLowerCase(Locale.ROOT));
            InventoryView view = p.openInventory(trades);
            if (view == null) return;
            trades.setItem(0, take(payment.getType(), payment.getAmount()));
            trades.setItem(2, new ItemStack(Material.EMERALD));
            InventoryClickEvent event = new InventoryClickEvent(view, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print("the trade was cancelled");
                give(trades.getItem(0));
            } else {
                give(trades.getItem(2));
                print(p.getName() + " traded " + payment.getAmount() + " " + payment.getType() + " for EMERALD x1 with a level "
                        + level + " " + profession);
            }
            trades.clear();
            p.closeInventory();
        }

        /** "<player> move <x> <z> [BIOME]": one walk (PlayerMoveEvent) to the column x,z, whose biome may be set first. */
        private void move() {
            need(a, 2, "<player> move <x> <z> [BIOME]");
            int x = Integer.parseInt(a[0]);
            int z = Integer.parseInt(a[1]);
            if (a.length > 2) world.setBiome(x, z, Biome.valueOf(a[2].toUpperCase(Locale.ROOT)));
            Location from = p.getLocation();
            Location to = new Location(world, x + 0.5, from.getY(), z + 0.5, from.getYaw(), from.getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print(p.getName() + " could not move (cancelled)");
                return;
            }
            p.teleport(event.getTo());
            double dx = to.getX() - from.getX();
            double dz = to.getZ() - from.getZ();
            print(p.getName() + " walked " + fmt(Math.sqrt(dx * dx + dz * dz)) + " blocks to " + x + "," + z + " ("
                    + to.getBlock().getBiome() + ")");
        }

        /** "<player> tame <ENTITY>" (EntityTameEvent). */
        private void tame() {
            need(a, 1, "<player> tame <ENTITY>");
            EntityType type = entityType(a[0]);
            if (!TAMEABLE.contains(type)) {
                print("a " + type + " cannot be tamed");
                return;
            }
            HostMob animal = mob(type);
            EntityTameEvent event = new EntityTameEvent(animal, p);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print("taming the " + type + " was cancelled");
                return;
            }
            print(p.getName() + " tamed a " + type);
        }

        /** "<player> breed <ENTITY>": two fed animals have a young one (EntityBreedEvent). */
        private void breed() {
            need(a, 1, "<player> breed <ENTITY>");
            EntityType type = entityType(a[0]);
            Location l = p.getLocation();
            HostMob mother = new HostMob(type, new Location(world, l.getX() + 2, l.getY(), l.getZ()));
            HostMob father = new HostMob(type, new Location(world, l.getX() + 2, l.getY(), l.getZ() + 1));
            HostMob child = new HostMob(type, new Location(world, l.getX() + 2, l.getY(), l.getZ() + 0.5));
            world.getEntities().addAll(List.of(mother, father, child));
            ItemStack food = take(Recipes.food(type), 2);
            EntityBreedEvent event = new EntityBreedEvent(child, p);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                world.getEntities().remove(child);
                print("breeding the " + type + " was cancelled");
                return;
            }
            print(p.getName() + " bred two " + type + " with " + food.getType() + ": a young one was born");
        }

        /** "<player> fall <damage>" (EntityDamageEvent, cause FALL). */
        private void fall() {
            need(a, 1, "<player> fall <damage>");
            double damage = Double.parseDouble(a[0]);
            EntityDamageEvent event = new EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, damage);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                print(p.getName() + " landed unhurt (cancelled)");
                return;
            }
            double health = p.getHealth();
            // As in attack(), health drops by the raw damage from the event and not by the final
            // damage a server would apply.
            double left = Math.max(0, health - event.getDamage());
            p.setHealth(left);
            print(p.getName() + " fell and took " + fmt(event.getDamage()) + " damage: health " + fmt(health) + " -> " + fmt(left)
                    + (left == 0 ? " (death is not modelled)" : ""));
        }

        /** "<player> spotted <ENTITY>": a mob nearby goes for the player (EntityTargetLivingEntityEvent). */
        private void spotted() {
            need(a, 1, "<player> spotted <ENTITY>");
            HostMob mob = mob(entityType(a[0]));
            EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(mob, p);
            server.getPluginManager().callEvent(event);
            print(event.isCancelled() ? "the " + mob.getType() + " does not notice " + p.getName()
                    : "the " + mob.getType() + " targets " + p.getName());
        }
    }

    /** Crafting recipes, brewing ingredients, trades and breeding food the lines use. */
    private static final class Recipes {
        private Recipes() {
        }

        /** The grid (as a list of ingredients, one per slot) that crafts this result, or null. */
        static List<Material> of(Material result) {
            String name = result.name();
            int cut = name.indexOf('_');
            String base = cut < 0 ? "" : name.substring(0, cut);
            String piece = cut < 0 ? name : name.substring(cut + 1);
            Material stuff = switch (base) {
                case "WOODEN" -> Material.OAK_PLANKS;
                case "STONE" -> Material.COBBLESTONE;
                case "IRON" -> Material.IRON_INGOT;
                case "GOLDEN" -> Material.GOLD_INGOT;
                case "DIAMOND" -> Material.DIAMOND;
                case "LEATHER" -> Material.LEATHER;
                default -> null;
            };
            if (stuff != null) {
                int[] counts = switch (piece) {
                    case "PICKAXE", "AXE" -> new int[] {3, 2};
                    case "SHOVEL" -> new int[] {1, 2};
                    case "HOE" -> new int[] {2, 2};
                    case "SWORD" -> new int[] {2, 1};
                    case "HELMET" -> new int[] {5, 0};
                    case "CHESTPLATE" -> new int[] {8, 0};
                    case "LEGGINGS" -> new int[] {7, 0};
                    case "BOOTS" -> new int[] {4, 0};
                    default -> null;
                };
                if (counts == null || (stuff == Material.LEATHER && counts[1] > 0)) return null;
                List<Material> grid = new ArrayList<>(Collections.nCopies(counts[0], stuff));
                grid.addAll(Collections.nCopies(counts[1], Material.STICK));
                return grid;
            }
            return switch (result) {
                case SHIELD -> List.of(Material.OAK_PLANKS, Material.IRON_INGOT, Material.OAK_PLANKS, Material.OAK_PLANKS,
                        Material.OAK_PLANKS, Material.OAK_PLANKS, Material.OAK_PLANKS);
                case BOW -> List.of(Material.STICK, Material.STICK, Material.STICK, Material.STRING, Material.STRING, Material.STRING);
                case CROSSBOW -> List.of(Material.STICK, Material.STICK, Material.STICK, Material.STRING, Material.STRING,
                        Material.IRON_INGOT, Material.TRIPWIRE_HOOK);
                case SHEARS -> List.of(Material.IRON_INGOT, Material.IRON_INGOT);
                case FLINT_AND_STEEL -> List.of(Material.IRON_INGOT, Material.FLINT);
                case STICK -> List.of(Material.OAK_PLANKS, Material.OAK_PLANKS);
                case OAK_PLANKS -> List.of(Material.OAK_LOG);
                case CRAFTING_TABLE -> List.of(Material.OAK_PLANKS, Material.OAK_PLANKS, Material.OAK_PLANKS, Material.OAK_PLANKS);
                case BOOK -> List.of(Material.PAPER, Material.PAPER, Material.PAPER, Material.LEATHER);
                default -> null;
            };
        }

        static int amount(Material result) {
            return result == Material.STICK || result == Material.OAK_PLANKS ? 4 : 1;
        }

        /** What turns the bottles into this potion. */
        static Material ingredient(Material bottle, PotionType type) {
            if (bottle == Material.SPLASH_POTION) return Material.GUNPOWDER;
            if (bottle == Material.LINGERING_POTION) return Material.DRAGON_BREATH;
            String name = type.name();
            if (name.startsWith("LONG_")) return Material.REDSTONE;
            if (name.startsWith("STRONG_")) return Material.GLOWSTONE_DUST;
            return switch (type) {
                case HEALING -> Material.GLISTERING_MELON_SLICE;
                case STRENGTH -> Material.BLAZE_POWDER;
                case SWIFTNESS -> Material.SUGAR;
                case FIRE_RESISTANCE -> Material.MAGMA_CREAM;
                case NIGHT_VISION -> Material.GOLDEN_CARROT;
                case POISON -> Material.SPIDER_EYE;
                case REGENERATION -> Material.GHAST_TEAR;
                case WATER_BREATHING -> Material.PUFFERFISH;
                case LEAPING -> Material.RABBIT_FOOT;
                case SLOW_FALLING -> Material.PHANTOM_MEMBRANE;
                case WEAKNESS, HARMING, SLOWNESS, INVISIBILITY -> Material.FERMENTED_SPIDER_EYE;
                case AWKWARD -> Material.NETHER_WART;
                default -> throw new IllegalArgumentException("the stand-in does not brew " + type);
            };
        }

        /** What a villager of this profession buys for an emerald; null for those who do not trade. */
        static ItemStack payment(Villager.Profession profession) {
            return switch (profession) {
                case NONE, NITWIT -> null;
                case FARMER -> new ItemStack(Material.WHEAT, 20);
                case LIBRARIAN, CARTOGRAPHER -> new ItemStack(Material.PAPER, 24);
                case FISHERMAN, SHEPHERD -> new ItemStack(Material.STRING, 20);
                case FLETCHER -> new ItemStack(Material.STICK, 32);
                case CLERIC -> new ItemStack(Material.ROTTEN_FLESH, 32);
                case BUTCHER -> new ItemStack(Material.CHICKEN, 14);
                case LEATHERWORKER -> new ItemStack(Material.LEATHER, 6);
                case MASON -> new ItemStack(Material.CLAY_BALL, 10);
                case ARMORER, WEAPONSMITH, TOOLSMITH -> new ItemStack(Material.COAL, 15);
            };
        }

        /** What the animals are fed to breed. */
        static Material food(EntityType type) {
            return switch (type) {
                case PIG, RABBIT -> Material.CARROT;
                case CHICKEN, PARROT -> Material.WHEAT_SEEDS;
                // Some foods here differ from the game. There, cats breed on raw cod or salmon,
                // foxes on sweet or glow berries, turtles on seagrass, and parrots cannot be bred
                // at all. Here cats and foxes take beef, turtles take sea pickles, and parrots
                // take seeds.
                case WOLF, CAT, FOX -> Material.BEEF;
                case TURTLE -> Material.SEA_PICKLE;
                default -> Material.WHEAT;
            };
        }
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    private static EntityType entityType(String name) {
        try {
            return EntityType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown entity type " + name);
        }
    }

    private static String at(Block b) {
        return b.getX() + "," + b.getY() + "," + b.getZ();
    }

    private static String describeAge(BlockData data) {
        return data instanceof Ageable age ? " (age " + age.getAge() + " of " + age.getMaximumAge() + ")" : "";
    }

    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }
}
