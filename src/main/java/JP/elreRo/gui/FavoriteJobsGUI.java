/*
 * Opens a six-row chest listing the job types a player has marked as favourites, read from the job
 * manager each time open is called. The same yellow, orange and black border frames the view. An
 * empty favourite set yields a single barrier message in the centre; otherwise each favourite gets
 * an icon from createFavoriteJobItem. A book with usage hints sits in the bottom centre and a back
 * arrow in the bottom-left corner, both replacing border panes.
 */
package JP.elreRo.gui;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FavoriteJobsGUI {

    /**
     * Supplies the favourite sets, job ownership and job level data for the player being shown.
     */
    private final PlayerJobManager jobManager;

    public FavoriteJobsGUI(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ §e§lFavorite Jobs §6§l✦");

        // Border panes
        ItemStack borderYellow = createBorderPane(Material.YELLOW_STAINED_GLASS_PANE);
        ItemStack borderOrange = createBorderPane(Material.ORANGE_STAINED_GLASS_PANE);
        ItemStack borderBlack = createBorderPane(Material.BLACK_STAINED_GLASS_PANE);

        // Top and bottom rows alternate yellow/orange, side columns are black
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45) {
                inv.setItem(i, i % 2 == 0 ? borderYellow : borderOrange);
            } else if (i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, borderBlack);
            }
        }

        // Get favorite jobs
        Set<JobType> favorites = jobManager.getFavoriteJobs(player.getUniqueId());

        // Slot 22 is the centre of the inner area, so the barrier sits in the middle of an
        // otherwise empty frame.
        if (favorites.isEmpty()) {
            // No favorites message
            ItemStack noFavorites = new ItemStack(Material.BARRIER);
            ItemMeta meta = noFavorites.getItemMeta();
            meta.setDisplayName("§c§l✖ No Favorites Yet");
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§7You haven't marked any jobs");
            lore.add("§7as favorites yet!");
            lore.add("");
            lore.add("§7Right-click jobs in the selection");
            lore.add("§7menu to add them as favorites");
            lore.add("");
            lore.add("§e§l» §fClick back to continue");
            meta.setLore(lore);
            noFavorites.setItemMeta(meta);
            inv.setItem(22, noFavorites);
        } else {
            // Display favorite jobs
            int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
            int slotIndex = 0;

            for (JobType jobType : favorites) {
                if (slotIndex >= slots.length) break;

                ItemStack item = createFavoriteJobItem(player, jobType);
                inv.setItem(slots[slotIndex], item);
                slotIndex++;
            }
        }

        // Info
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.setDisplayName("§e§l⚡ Quick Info");
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add("§7Favorite jobs let you quickly");
        infoLore.add("§7access your preferred jobs!");
        infoLore.add("");
        infoLore.add("§e§l» §7Left-click: View details");
        infoLore.add("§c§l» §7Right-click: Remove");
        infoMeta.setLore(infoLore);
        infoItem.setItemMeta(infoMeta);
        inv.setItem(49, infoItem);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to job selection");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);

        player.openInventory(inv);
    }

    /**
     * Builds one favourite's icon from the job type's own material, name and description, and adds
     * level and prestige only when the player currently holds that job.
     */
    private ItemStack createFavoriteJobItem(Player player, JobType jobType) {
        ItemStack item = new ItemStack(jobType.getIcon());
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§e§l⭐ " + jobType.getDisplayName());

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(jobType.getDescription());
        lore.add("");

        // hasJob is checked before getJob, so level and prestige are read only for a job the
        // player holds; other favourites just show an inactive line.
        if (jobManager.hasJob(player.getUniqueId(), jobType)) {
            Job job = jobManager.getJob(player.getUniqueId(), jobType);
            lore.add("§6Level: §f" + job.getLevel());
            // A prestige of 0 or below is shown as None rather than a number; a prestige of 3
            // shows as 3.
            lore.add("§dPrestige: §f" + (job.getPrestige() > 0 ? job.getPrestige() : "None"));
            lore.add("");
            lore.add("§a§l✓ Currently Active");
        } else {
            lore.add("§7Not currently active");
        }

        lore.add("");
        lore.add("§e§l» §7Left-click to view details");
        lore.add("§c§l» §7Right-click to unfavorite");

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Panes get a single-space display name so their tooltip shows a blank name.
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
