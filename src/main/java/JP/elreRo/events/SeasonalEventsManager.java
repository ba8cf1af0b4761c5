/*
 * Holds a fixed table of named seasonal events and one current event whose XP and money
 * multipliers apply to jobs. The constructor fills the table and picks the current event from the
 * current month; after that, only activateCustomEvent and deactivateCurrentEvent change it. The
 * nested SeasonalEvent decides whether it covers a given job and month, with a null list meaning
 * all jobs or no automatic months.
 */
package JP.elreRo.events;

import JP.elreRo.job.JobType;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;

/**
 * Manages seasonal and special events that affect job mechanics
 */
public class SeasonalEventsManager {

    /**
     * Null means no event, and the multiplier getters then return 1.0.
     */
    private SeasonalEvent currentEvent;
    /**
     * Keyed by upper-case identifiers such as WINTER_FESTIVAL, which activateCustomEvent expects
     * exactly.
     */
    private final Map<String, SeasonalEvent> predefinedEvents;

    public SeasonalEventsManager() {
        this.predefinedEvents = new HashMap<>();
        // The table must be filled before updateCurrentEvent, which searches it.
        initializePredefinedEvents();
        updateCurrentEvent();
    }

    /**
     * Initialize predefined seasonal events
     */
    private void initializePredefinedEvents() {
        // Winter Festival
        predefinedEvents.put("WINTER_FESTIVAL", new SeasonalEvent(
                "Winter Festival",
                "§b§l❄ Winter Festival Event",
                "§bEarn 2x XP and Money from all jobs during the winter season!",
                2.0,
                2.0,
                null, // All jobs
                Arrays.asList(Month.DECEMBER, Month.JANUARY, Month.FEBRUARY)
        ));

        // Spring Bloom
        predefinedEvents.put("SPRING_BLOOM", new SeasonalEvent(
                "Spring Bloom",
                "§a§l✿ Spring Bloom Event",
                "§aFarmers and Alchemists earn 2.5x rewards during spring!",
                2.5,
                2.5,
                Arrays.asList(JobType.FARMER, JobType.ALCHEMIST),
                Arrays.asList(Month.MARCH, Month.APRIL, Month.MAY)
        ));

        // Summer Adventure
        predefinedEvents.put("SUMMER_ADVENTURE", new SeasonalEvent(
                "Summer Adventure",
                "§e§l☀ Summer Adventure Event",
                "§eExplorers and Hunters earn 3x rewards during summer!",
                3.0,
                2.0,
                Arrays.asList(JobType.EXPLORER, JobType.HUNTER, JobType.FISHERMAN),
                Arrays.asList(Month.JUNE, Month.JULY, Month.AUGUST)
        ));

        // Autumn Harvest
        predefinedEvents.put("AUTUMN_HARVEST", new SeasonalEvent(
                "Autumn Harvest",
                "§6§l⚡ Autumn Harvest Event",
                "§6All gathering jobs earn bonus rewards during harvest season!",
                2.0,
                2.5,
                Arrays.asList(JobType.FARMER, JobType.MINER, JobType.LUMBERJACK, JobType.EXCAVATOR),
                Arrays.asList(Month.SEPTEMBER, Month.OCTOBER, Month.NOVEMBER)
        ));

        // Double XP Weekend
        predefinedEvents.put("DOUBLE_XP_WEEKEND", new SeasonalEvent(
                "Double XP Weekend",
                "§d§l⚡ Double XP Weekend",
                "§dEarn 2x XP from all activities this weekend!",
                2.0,
                1.0,
                null,
                null // No specific months, manually activated
        ));

        // Mining Rush
        predefinedEvents.put("MINING_RUSH", new SeasonalEvent(
                "Mining Rush",
                "§7§l⛏ Mining Rush Event",
                "§7Miners and Excavators earn massive bonuses!",
                3.0,
                3.0,
                Arrays.asList(JobType.MINER, JobType.EXCAVATOR),
                null
        ));

        // Combat Tournament
        predefinedEvents.put("COMBAT_TOURNAMENT", new SeasonalEvent(
                "Combat Tournament",
                "§c§l⚔ Combat Tournament",
                "§cHunters and Assassins earn triple rewards!",
                3.0,
                2.5,
                Arrays.asList(JobType.HUNTER, JobType.ASSASSIN),
                null
        ));

        // Builders Expo
        predefinedEvents.put("BUILDERS_EXPO", new SeasonalEvent(
                "Builders Expo",
                "§e§l⚒ Builders Expo",
                "§eBuilders and Blacksmiths showcase their skills!",
                2.5,
                3.0,
                Arrays.asList(JobType.BUILDER, JobType.BLACKSMITH),
                null
        ));
    }

    /**
     * Update current event based on date
     */
    private void updateCurrentEvent() {
        // Uses the date in the system default time zone. This private method runs only from the
        // constructor, so the season stays fixed at the month the manager was created.
        LocalDate now = LocalDate.now();
        Month currentMonth = now.getMonth();

        // Find matching seasonal event
        for (SeasonalEvent event : predefinedEvents.values()) {
            // Each of the four seasonal events lists three different months, and together they
            // cover all twelve. So exactly one event matches and HashMap iteration order does not
            // matter. Events with null months never match here.
            if (event.isActiveForMonth(currentMonth)) {
                this.currentEvent = event;
                Bukkit.getLogger().info("[ElreRo] Seasonal Event Active: " + event.getDisplayName());
                return;
            }
        }

        // No active seasonal event
        this.currentEvent = null;
    }

    /**
     * Manually activate a custom event
     */
    public void activateCustomEvent(String eventKey) {
        // Unknown keys are ignored and no message is sent. A matching event replaces any current
        // one, including the seasonal event, which does not come back on its own.
        SeasonalEvent event = predefinedEvents.get(eventKey);
        if (event != null) {
            this.currentEvent = event;
            Bukkit.broadcastMessage("§6§l[ElreRo] §r" + event.getDisplayTitle());
            Bukkit.broadcastMessage("§7" + event.getDescription());
        }
    }

    /**
     * Deactivate current event
     */
    public void deactivateCurrentEvent() {
        if (currentEvent != null) {
            Bukkit.broadcastMessage("§6§l[ElreRo] §7The " + currentEvent.getDisplayName() + " event has ended!");
            // After this, all multipliers stay at 1.0 until an event is activated again. The
            // seasonal event is not restored, because the month check ran only at construction.
            currentEvent = null;
        }
    }

    /**
     * Get current active event
     */
    public SeasonalEvent getCurrentEvent() {
        return currentEvent;
    }

    /**
     * Check if there's an active event
     */
    public boolean isEventActive() {
        return currentEvent != null;
    }

    /**
     * Get XP multiplier for a specific job
     */
    public double getEventXPMultiplier(JobType jobType) {
        if (currentEvent == null) return 1.0;
        // For example, during Spring Bloom a FARMER gets 2.5 and a MINER gets 1.0.
        return currentEvent.appliesTo(jobType) ? currentEvent.getXpMultiplier() : 1.0;
    }

    /**
     * Get Money multiplier for a specific job
     */
    public double getEventMoneyMultiplier(JobType jobType) {
        if (currentEvent == null) return 1.0;
        return currentEvent.appliesTo(jobType) ? currentEvent.getMoneyMultiplier() : 1.0;
    }

    public double getXpMultiplier() {
        if (currentEvent == null) return 1.0;
        // Unlike getEventXPMultiplier, this ignores the job list, so during Spring Bloom it
        // returns 2.5 whatever the job.
        return currentEvent.getXpMultiplier();
    }

    public double getMoneyMultiplier() {
        if (currentEvent == null) return 1.0;
        return currentEvent.getMoneyMultiplier();
    }

    /**
     * This is a shallow copy: adding or removing keys in the result leaves the table unchanged,
     * but the SeasonalEvent objects are the same instances.
     */
    public Map<String,SeasonalEvent> getPredefinedEvents() { return new HashMap<>(predefinedEvents); }

    /**
     * Inner class to represent a seasonal event
     */
    public static class SeasonalEvent {
        private final String name;
        private final String displayTitle;
        private final String description;
        private final double xpMultiplier;
        private final double moneyMultiplier;
        private final List<JobType> applicableJobs; // null = all jobs
        private final List<Month> activeMonths; // null = manually activated

        public SeasonalEvent(String name, String displayTitle, String description,
                             double xpMultiplier, double moneyMultiplier,
                             List<JobType> applicableJobs, List<Month> activeMonths) {
            this.name = name;
            this.displayTitle = displayTitle;
            this.description = description;
            this.xpMultiplier = xpMultiplier;
            this.moneyMultiplier = moneyMultiplier;
            // Both lists are stored as given, without a copy.
            this.applicableJobs = applicableJobs;
            this.activeMonths = activeMonths;
        }

        public boolean appliesTo(JobType jobType) {
            // A null list covers every job; an empty list covers none.
            return applicableJobs == null || applicableJobs.contains(jobType);
        }

        public boolean isActiveForMonth(Month month) {
            // The null check comes first, so manual-only events report inactive for every month
            // instead of throwing.
            return activeMonths != null && activeMonths.contains(month);
        }

        // Getters
        public String getName() { return name; }
        public String getDisplayName() { return name; } // Alias of getName
        public String getDisplayTitle() { return displayTitle; }
        public String getDescription() { return description; }
        public double getXpMultiplier() { return xpMultiplier; }
        public double getMoneyMultiplier() { return moneyMultiplier; }
        public List<JobType> getApplicableJobs() {
            // Returns a copy, so callers cannot change the event's job list. Null is passed
            // through to mean all jobs.
            return applicableJobs == null ? null : new ArrayList<>(applicableJobs);
        }

        // Returns the applicable jobs as a comma-separated string
        public String getJobsString() {
            if (applicableJobs == null) {
                return "All Jobs";
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < applicableJobs.size(); i++) {
                sb.append(applicableJobs.get(i).getDisplayName());
                // The separator goes only between names. For example, Spring Bloom yields two
                // display names joined by one comma and space, with none at the end.
                if (i < applicableJobs.size() - 1) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
    }
}
