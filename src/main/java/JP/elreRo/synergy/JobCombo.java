/*
 * Holds, in final fields, one job synergy: the jobs a player must hold, the ability it grants,
 * display text and the combined level threshold. SynergyManager builds these objects and decides
 * when each one is active.
 */
package JP.elreRo.synergy;

import JP.elreRo.job.JobType;

import java.util.Set;

public class JobCombo {

    private final String name;
    /**
     * Returned as-is by getRequiredJobs. The order of jobs carries no meaning, since matching is
     * done with containsAll.
     */
    private final Set<JobType> requiredJobs;
    private final ComboAbility ability;
    private final String description;
    /**
     * Compared against the sum of the player's levels in the required jobs, not against each job
     * on its own.
     */
    private final int minCombinedLevel;

    public JobCombo(String name, Set<JobType> requiredJobs, ComboAbility ability,
            String description, int minCombinedLevel) {
        this.name = name;
        this.requiredJobs = requiredJobs;
        this.ability = ability;
        this.description = description;
        this.minCombinedLevel = minCombinedLevel;
    }

    public String getName() {
        return name;
    }

    public Set<JobType> getRequiredJobs() {
        return requiredJobs;
    }

    public ComboAbility getAbility() {
        return ability;
    }

    public String getDescription() {
        return description;
    }

    public int getMinCombinedLevel() {
        return minCombinedLevel;
    }

    public enum ComboAbility {
        FORTUNE_BLESSING,
        EFFICIENCY_MASTER,
        NATURE_HARMONY, // Special farming/forestry bonuses
        COMBAT_PROWESS, // Combat bonuses
        RESOURCE_EXPERT,
        DUAL_HARVEST, // Double harvest chance
        TRIPLE_THREAT, // Three job synergy
        WILDERNESS_EXPERT,
        CRAFTSMAN_ELITE, // Crafting bonuses
        MERCHANT_PRINCE, // Trading bonuses
        ULTIMATE_SURVIVOR // Survival bonuses
    }
}
