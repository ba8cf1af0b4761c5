/*
 * Ranks job levels into eight named tiers, each opening at a minimum level and carrying a colour
 * code and a display prefix. fromLevel and getNextTitle both rely on the constants being declared
 * in rising minLevel order. getProgressBar draws ten cells for how far a level sits between one
 * tier's start and the next. getLevelInfo combines the current tier, the next tier and the levels
 * still to go into one line.
 */
package JP.elreRo.job;

/**
 * Defines job titles/ranks based on level milestones.
 */
public enum JobTitle {
    /**
     * Keep these in ascending minLevel order; fromLevel stops at the first tier above the level,
     * and getNextTitle takes the next declared constant.
     */
    NOVICE(1, "Novice", "§7", "§7§l"),
    APPRENTICE(10, "Apprentice", "§f", "§f§l"),
    JOURNEYMAN(25, "Journeyman", "§a", "§a§l"),
    ADEPT(40, "Adept", "§b", "§b§l"),
    EXPERT(55, "Expert", "§9", "§9§l"),
    ARTISAN(70, "Artisan", "§d", "§d§l"),
    MASTER(85, "Master", "§5", "§5§l"),
    GRANDMASTER(100, "Grandmaster", "§6", "§6§l✦ ");

    private final int minLevel;
    private final String name;
    private final String color;
    private final String prefix;

    JobTitle(int minLevel, String name, String color, String prefix) {
        this.minLevel = minLevel;
        this.name = name;
        this.color = color;
        this.prefix = prefix;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Get the formatted title
     */
    public String getFormatted() {
        return prefix + name;
    }

    /**
     * Get the level progress bar for this title
     */
    public String getProgressBar(int level) {
        JobTitle next = getNextTitle();
        if (next == null) {
            return color + "§l[MAX]";
        }
        
        int current = level - this.minLevel;
        int total = next.minLevel - this.minLevel;
        // Integer truncation rounds down. For example, level 30 as JOURNEYMAN (25) toward ADEPT
        // (40) gives 5 of 15, so 3.33 becomes 3 filled cells.
        int filled = (int) ((double) current / total * 10);
        
        StringBuilder bar = new StringBuilder(color + "[");
        for (int i = 0; i < 10; i++) {
            if (i < filled) {
                bar.append("■");
            } else {
                // Empty cells switch to grey, so the closing bracket has the title colour appended
                // again.
                bar.append("§7□");
            }
            if (i < filled && i < 9) {
                bar.append(color);
            }
        }
        bar.append(color).append("]");
        return bar.toString();
    }

    /**
     * Get the next title in progression
     */
    public JobTitle getNextTitle() {
        JobTitle[] titles = values();
        for (int i = 0; i < titles.length - 1; i++) {
            if (titles[i] == this) {
                return titles[i + 1];
            }
        }
        return null; // Already at highest
    }

    /**
     * Get the appropriate title for a level
     */
    public static JobTitle fromLevel(int level) {
        // Levels below 1 still get NOVICE, because the result starts there and the loop breaks at
        // once.
        JobTitle result = NOVICE;
        for (JobTitle title : values()) {
            if (level >= title.minLevel) {
                result = title;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Get the full title string for a job type and level
     */
    public static String getFullTitle(JobType jobType, int level) {
        JobTitle title = fromLevel(level);
        return title.getPrefix() + title.getName() + " " + jobType.getDisplayName();
    }

    /**
     * Get next level milestone info
     */
    public static String getLevelInfo(int level) {
        JobTitle current = fromLevel(level);
        JobTitle next = current.getNextTitle();
        
        if (next == null) {
            return current.color + "Max Rank Achieved!";
        }
        
        // Counts from the exact level, not the tier start; level 30 gives 40 − 30 = 10 levels.
        int levelsNeeded = next.minLevel - level;
        return current.getFormatted() + " §7→ " + next.getFormatted() + " §8(" + levelsNeeded + " levels)";
    }
}
