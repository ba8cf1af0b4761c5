/*
 * Shows a 54-slot menu of the perks for one job the player holds, with a job summary at the top
 * and control buttons along the bottom. open fetches the player's Job from the PlayerJobManager
 * and stops with a message if there is none. Otherwise it lays one item per perk into the interior
 * slots, each built by createPerkItem from the perk definition and the player's stored perk level
 * and on/off flag. The title embeds the job's display name, and getJobTypeFromTitle maps such a
 * title back to a JobType. The only state kept is the manager reference.
 */
package JP.elreRo.gui;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.perks.PerkData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PerkMenuGUI {
    
    private final PlayerJobManager jobManager;
    
    public PerkMenuGUI(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
    }
    
    public void open(Player player, JobType jobType) {
        Job job = jobManager.getJob(player.getUniqueId(), jobType);
        // A player without this job gets a message, and no inventory is created or opened.
        if (job == null) {
            player.sendMessage("You don't have this job!");
            return;
        }
        
        Inventory inv = Bukkit.createInventory(null, 54, "Perks: " + jobType.getDisplayName());
        
        // Frame the outer edge of the inventory
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.PURPLE_STAINED_GLASS_PANE));
            }
        }
        
        List<PerkData.Perk> perks = PerkData.getPerksForJob(jobType);
        
        // Twenty-one slots, the full interior of rows two to four. Perks past the twenty-first are
        // left out of the grid, though the summary counts below still cover the whole list.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        
        for (int i = 0; i < Math.min(perks.size(), slots.length); i++) {
            PerkData.Perk perk = perks.get(i);
            ItemStack item = createPerkItem(player, job, perk);
            inv.setItem(slots[i], item);
        }
        
        // The job summary replaces the border pane at slot 4, the top-centre slot.
        ItemStack jobInfo = new ItemStack(jobType.getIcon());
        ItemMeta jobMeta = jobInfo.getItemMeta();
        jobMeta.setDisplayName(jobType.getDisplayName());
        List<String> jobLore = new ArrayList<>();
        jobLore.add("");
        jobLore.add("Level: " + job.getLevel());
        jobLore.add("Skill Points: " + job.getSkillPoints());
        jobLore.add("");
        
        // Count upgraded perks and how many of those are switched on
        int upgradedCount = 0;
        int enabledCount = 0;
        for (PerkData.Perk perk : perks) {
            int level = jobManager.getPerkLevel(player.getUniqueId(), perk.getId());
            if (level > 0) {
                upgradedCount++;
                if (jobManager.isPerkEnabled(player.getUniqueId(), perk.getId())) {
                    enabledCount++;
                }
            }
        }
        
        jobLore.add("Perks Upgraded: " + upgradedCount + "/" + perks.size());
        // The active count is out of upgraded perks, not all perks: with 5 perks, 3 upgraded and 2
        // of those on, the lines read 3/5 and 2/3. A perk at level 0 is never counted as active,
        // whatever its stored flag.
        jobLore.add("Perks Active: " + enabledCount + "/" + upgradedCount);
        
        jobMeta.setLore(jobLore);
        jobInfo.setItemMeta(jobMeta);
        inv.setItem(4, jobInfo);
        
        // The bottom-row buttons are placed after the border loop so they overwrite the panes at
        // 48, 49, 50 and 45.
        ItemStack toggleAll = new ItemStack(Material.LEVER);
        ItemMeta toggleMeta = toggleAll.getItemMeta();
        toggleMeta.setDisplayName("Toggle All Perks");
        List<String> toggleLore = new ArrayList<>();
        toggleLore.add("");
        toggleLore.add("Left-click: Enable all upgraded");
        toggleLore.add("Right-click: Disable all");
        toggleMeta.setLore(toggleLore);
        toggleAll.setItemMeta(toggleMeta);
        inv.setItem(48, toggleAll);
        
        ItemStack info = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("Perk Info");
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add("Spend skill points to upgrade perks.");
        infoLore.add("Each level makes the perk stronger.");
        infoLore.add("");
        infoLore.add("Left-click: Upgrade perk");
        infoLore.add("Right-click: Toggle on/off");
        infoMeta.setLore(infoLore);
        info.setItemMeta(infoMeta);
        inv.setItem(49, info);
        
        ItemStack skillInfo = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta skillMeta = skillInfo.getItemMeta();
        skillMeta.setDisplayName("Skill Points: " + job.getSkillPoints());
        List<String> skillLore = new ArrayList<>();
        skillLore.add("");
        skillLore.add("Earn 1 skill point per level");
        skillLore.add("Use points to upgrade perks");
        skillMeta.setLore(skillLore);
        skillInfo.setItemMeta(skillMeta);
        inv.setItem(50, skillInfo);
        
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("Return to job stats");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);
        
        player.openInventory(inv);
    }
    
    /**
     * Enabled is forced false at level 0 without asking the manager, and maxed holds once the
     * stored level reaches the perk's maximum.
     */
    private ItemStack createPerkItem(Player player, Job job, PerkData.Perk perk) {
        int currentLevel = jobManager.getPerkLevel(player.getUniqueId(), perk.getId());
        boolean canUnlock = job.getLevel() >= perk.getRequiredLevel();
        boolean enabled = currentLevel > 0 && jobManager.isPerkEnabled(player.getUniqueId(), perk.getId());
        boolean maxed = currentLevel >= perk.getMaxLevel();
        
        // Icon reflects state: locked, not upgraded, disabled, or active
        Material material;
        // Checks run in this order, so a perk above the job's level shows grey dye even if it
        // already has levels.
        if (!canUnlock) {
            material = Material.GRAY_DYE;
        } else if (currentLevel == 0) {
            material = Material.BARRIER;
        } else if (!enabled) {
            material = Material.RED_DYE;
        } else {
            material = perk.getIcon();
        }
        
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        
        // The level tag appears only once a perk is upgraded, for example [2/5]; a perk at level 0
        // shows just its name.
        String levelStr = currentLevel > 0 ? " [" + currentLevel + "/" + perk.getMaxLevel() + "]" : "";
        String prefix = !canUnlock ? "" : currentLevel == 0 ? "" : !enabled ? "" : "";
        meta.setDisplayName(prefix + perk.getName() + levelStr);
        
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(perk.getDescription());
        lore.add("");
        
        String typeLabel = perk.getType() == PerkData.PerkType.PASSIVE ? "PASSIVE" : "ACTIVE";
        lore.add("Type: " + typeLabel);
        lore.add("Required Level: " + perk.getRequiredLevel());
        lore.add("");
        
        if (currentLevel > 0) {
            lore.add("Current: " + perk.getEffectDesc(currentLevel));
        }
        
        // The preview and cost lines appear only when the job level allows the perk and it is not
        // maxed. At level 0 the preview is level 1, otherwise the level after the current one, and
        // the cost is pluralised when above 1.
        if (!maxed && canUnlock) {
            if (currentLevel == 0) {
                lore.add("Unlocks: " + perk.getEffectDesc(1));
            } else {
                lore.add("Next: " + perk.getEffectDesc(currentLevel + 1));
            }
            lore.add("Cost: " + perk.getCostPerLevel() + " skill point" + (perk.getCostPerLevel() > 1 ? "s" : ""));
        }
        
        lore.add("");
        
        // Exactly one action line is chosen: missing job level first, then maxed, then whether the
        // skill points cover one level's cost. For example, required level 10 with job level 7
        // gives Need 3 more levels, while a gap of 1 prints level.
        if (!canUnlock) {
            int levelsNeeded = perk.getRequiredLevel() - job.getLevel();
            lore.add("Need " + levelsNeeded + " more level" + (levelsNeeded > 1 ? "s" : ""));
        } else if (maxed) {
            lore.add("MAXED");
        } else if (job.getSkillPoints() >= perk.getCostPerLevel()) {
            lore.add("Left-click to upgrade");
        } else {
            lore.add("Not enough skill points");
        }
        
        // The toggle hint is offered only for upgraded perks, matching the level 0 rule used for
        // enabled.
        if (currentLevel > 0) {
            lore.add(enabled ? "Right-click to disable" : "Right-click to enable");
        }
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
    
    /**
     * Returns the first JobType in declaration order whose display name appears anywhere in the
     * title, or null if none does. If one display name contains another, whichever type is
     * declared first wins. Titles built by open qualify because they put the display name after
     * the Perks: prefix.
     */
    public static JobType getJobTypeFromTitle(String title) {
        for (JobType type : JobType.values()) {
            if (title.contains(type.getDisplayName())) {
                return type;
            }
        }
        return null;
    }
}
