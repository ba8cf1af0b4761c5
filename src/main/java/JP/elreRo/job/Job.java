/*
 * Holds one player's progress in one job: experience, level, prestige, skill points, primary flag
 * and last switch time. Experience enters through addXp, which hands off to checkLevelUp. That
 * loop turns stored experience into levels, one skill point per level, until it runs short or hits
 * the level cap. prestigeUp starts the level and experience over while raising prestige. Title,
 * formatted title and progress bar are all taken from JobTitle for the current level.
 */
package JP.elreRo.job;

import JP.elreRo.constants.JobConstants;

import java.util.UUID;

public class Job {
    private UUID playerId;
    private JobType type;
    private double xp;
    private int level;
    private int prestige;
    private long lastSwitchTime;
    private boolean isPrimary;
    private int skillPoints;

    /**
     * Leaves playerId and type null, lastSwitchTime at 0 and isPrimary false; only the counters
     * get their starting values.
     */
    private Job() {
        this.xp = 0;
        this.level = 1;
        this.prestige = 0;
        this.skillPoints = 0;
    }

    public Job(UUID playerId, JobType type, boolean isPrimary) {
        this.playerId = playerId;
        this.type = type;
        this.xp = 0;
        this.level = 1;
        this.prestige = 0;
        this.lastSwitchTime = System.currentTimeMillis();
        this.isPrimary = isPrimary;
        this.skillPoints = 0;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public JobType getType() {
        return type;
    }

    public double getXp() {
        return xp;
    }

    public void setXp(double xp) {
        this.xp = xp;
    }

    /**
     * Returns the number of levels gained, 0 when the amount is too small. The prestige multiplier
     * is not applied here. A negative amount lowers xp but can never lower the level.
     */
    public int addXp(double amount) {
        this.xp += amount;
        return checkLevelUp();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPrestige() {
        return prestige;
    }

    public void setPrestige(int prestige) {
        this.prestige = prestige;
    }

    /**
     * Does not check canPrestige, and skill points earned before prestiging are kept.
     */
    public void prestigeUp() {
        this.prestige++;
        this.level = 1;
        this.xp = 0;
    }

    public long getLastSwitchTime() {
        return lastSwitchTime;
    }

    public void setLastSwitchTime(long lastSwitchTime) {
        this.lastSwitchTime = lastSwitchTime;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }

    public void addSkillPoints(int points) {
        this.skillPoints += points;
    }

    public boolean spendSkillPoint() {
        if (skillPoints > 0) {
            skillPoints--;
            return true;
        }
        return false;
    }

    /**
     * The cost depends only on the current level, so each level in a multi-level gain costs more
     * than the one before.
     */
    public double getXpForNextLevel() {
        // Quadratic scaling
        // Base: 100 XP, scales with level
        return JobConstants.XP.BASE_XP + (level * JobConstants.XP.LEVEL_MULTIPLIER)
                + (level * level * JobConstants.XP.LEVEL_SQUARE_MULTIPLIER);
    }

    /**
     * At the level cap xp is forced to 0, so this reads 0% there.
     */
    public double getProgressPercent() {
        return (xp / getXpForNextLevel()) * 100;
    }

    public double getPrestigeMultiplier() {
        // Each prestige level adds 10% bonus to XP gain
        return 1.0 + (prestige * JobConstants.Prestige.PRESTIGE_MULTIPLIER);
    }

    /**
     * Leftover experience carries over between levels. For example, suppose level 1 needs 100 and
     * level 2 needs 150: xp 260 becomes level 2 with 160, then level 3 with 10, returning 2 and
     * adding 2 skill points.
     */
    private int checkLevelUp() {
        int levelsGained = 0;
        int maxLevel = JobConstants.Levels.MAX_LEVEL; // Maximum level cap
        
        while (level < maxLevel) {
            double required = getXpForNextLevel();
            if (xp >= required) {
                xp -= required;
                level++;
                levelsGained++;
                skillPoints++; // Gain 1 skill point per level
            } else {
                break;
            }
        }
        
        // Reset XP once at max level
        if (level >= maxLevel) {
            xp = 0; // No more XP gains at max level unless prestiging
        }
        
        return levelsGained;
    }

    public boolean isMaxLevel() {
        return level >= JobConstants.Levels.MAX_LEVEL;
    }

    /**
     * Both conditions are needed: the level cap must be reached and prestige must be under its own
     * cap.
     */
    public boolean canPrestige() {
        return isMaxLevel() && prestige < JobConstants.Prestige.MAX_PRESTIGE; // Max 10 prestige levels
    }
    
    /**
     * Get the player's current title based on their level in this job
     */
    public JobTitle getTitle() {
        return JobTitle.fromLevel(level);
    }
    
    /**
     * Get the formatted title string (e.g., "✦ Grandmaster Miner")
     */
    public String getFormattedTitle() {
        return JobTitle.getFullTitle(type, level);
    }
    
    /**
     * Get the title progress bar
     */
    public String getTitleProgress() {
        return getTitle().getProgressBar(level);
    }
}
