/*
 * Keeps a map of timed job XP events, keyed by event id. A repeating task may start random events,
 * startEvent adds events by hand, and endEvent or expiry cleanup removes them. The constructor
 * starts that task at once, so creating the manager begins five-minute checks on the server
 * scheduler. Readers query the map to combine multipliers or list events, relying on
 * JobEvent.isActive to treat events past their duration as over.
 */
package JP.elreRo.events;

import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Manages active server events
 */
public class EventManager {

    private final Plugin plugin;
    /**
     * Concurrent map keyed by JobEvent id; adding an event with an existing id replaces the
     * earlier one.
     */
    private final Map<String, JobEvent> activeEvents;
    private final Random random;

    public EventManager(Plugin plugin) {
        this.plugin = plugin;
        this.activeEvents = new ConcurrentHashMap<>();
        this.random = new Random();

        // Check for expired events every 5 minutes
        startEventScheduler();
    }

    /**
     * Start the event scheduler
     */
    private void startEventScheduler() {
        // The first run comes after 6000 ticks, not at once. Each run cleans up before rolling, so
        // expired events free their slots before the limit of three is checked.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Clean up expired events
            cleanupExpiredEvents();

            // Chance to start a new random event (5% every 5 minutes)
            if (random.nextInt(100) < 5 && activeEvents.size() < 3) {
                // Random events start only on a roll below 5 out of 100, and only while fewer than
                // three events are stored; manually started events count toward that limit.
                startRandomEvent();
            }
        }, 6000L, 6000L); // Check every 5 minutes (6000 ticks)
    }

    /**
     * Start a random event
     */
    private void startRandomEvent() {
        JobType randomJob = JobType.values()[random.nextInt(JobType.values().length)];
        JobEvent.EventType randomType = JobEvent.EventType.values()[random.nextInt(JobEvent.EventType.values().length)];

        String eventName = generateEventName(randomJob, randomType);
        // nextDouble is in [0, 1), so the multiplier falls in [1.5, 2.0). The event type only
        // affects the name, not the multiplier.
        double multiplier = 1.5 + random.nextDouble() * 0.5; // 1.5x to 2.0x
        // Duration ranges from 600,000 to 1,199,999 ms. The broadcast divides by 60,000 using
        // integer division, so the longest duration shows as 19 minutes.
        long duration = 600000 + random.nextInt(600000); // 10-20 minutes

        JobEvent event = new JobEvent(
                UUID.randomUUID().toString(),
                eventName,
                randomJob,
                randomType,
                multiplier,
                duration
        );

        activeEvents.put(event.getId(), event);

        // Broadcast to all players
        Bukkit.broadcastMessage("§6§l[ElreRo Event] §a" + eventName + " has started!");
        // The bonus percent is rounded, so a 1.734 multiplier prints as +73%.
        Bukkit.broadcastMessage("§7" + randomJob.getDisplayName() + " XP §a+" +
                String.format("%.0f", (multiplier - 1.0) * 100) + "%");
        Bukkit.broadcastMessage("§7Duration: §e" + duration / 60000 + " minutes");
    }

    /**
     * Generate event name based on job and type
     */
    private String generateEventName(JobType jobType, JobEvent.EventType eventType) {
        // The switch covers all five EventType constants with no default, so a new constant needs
        // a case here before the code compiles.
        return switch (eventType) {
            case RUSH_HOUR -> jobType.getDisplayName() + " Rush Hour";
            case FESTIVAL -> jobType.getDisplayName() + " Festival";
            case BONUS_DAY -> jobType.getDisplayName() + " Bonus Day";
            case COMPETITION -> jobType.getDisplayName() + " Competition";
            case DOUBLE_XP -> jobType.getDisplayName() + " Double XP";
        };
    }

    /**
     * Manually start an event
     */
    public void startEvent(JobEvent event) {
        // No limit or activity check applies here. The event's clock started when it was
        // constructed, not when it is added.
        activeEvents.put(event.getId(), event);
        Bukkit.broadcastMessage("§6§l[ElreRo Event] §a" + event.getName() + " has started!");
    }

    /**
     * End an event
     */
    public void endEvent(String eventId) {
        // Unknown ids are ignored and no message is sent.
        JobEvent event = activeEvents.remove(eventId);
        if (event != null) {
            Bukkit.broadcastMessage("§6§l[ElreRo Event] §c" + event.getName() + " has ended!");
        }
    }

    /**
     * Clean up expired events
     */
    private void cleanupExpiredEvents() {
        // Keys are collected first and removed after the loop. isActive also clears each expired
        // event's flag, and events switched off with setActive(false) are removed and announced
        // here too.
        List<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, JobEvent> entry : activeEvents.entrySet()) {
            if (!entry.getValue().isActive()) {
                toRemove.add(entry.getKey());
                Bukkit.broadcastMessage("§6§l[ElreRo Event] §c" + entry.getValue().getName() + " has ended!");
            }
        }
        toRemove.forEach(activeEvents::remove);
    }

    /**
     * Get total multiplier for a job type
     */
    public double getEventMultiplier(JobType jobType) {
        // Matching events multiply rather than add: 1.5 and 2.0 for the same job give 3.0. With no
        // match the result stays 1.0.
        double multiplier = 1.0;

        for (JobEvent event : activeEvents.values()) {
            if (event.isActive() && event.getJobType() == jobType) {
                multiplier *= event.getXpMultiplier();
            }
        }

        return multiplier;
    }

    /**
     * Get all active events
     */
    public List<JobEvent> getActiveEvents() {
        // Unlike the per-job query, this copy does not filter by isActive. It can therefore
        // include events past their duration until the next cleanup run.
        return new ArrayList<>(activeEvents.values());
    }

    /**
     * Get active events for a specific job
     */
    public List<JobEvent> getActiveEventsForJob(JobType jobType) {
        List<JobEvent> events = new ArrayList<>();
        for (JobEvent event : activeEvents.values()) {
            if (event.isActive() && event.getJobType() == jobType) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * Check if there's an active event for a job
     */
    public boolean hasActiveEvent(JobType jobType) {
        return !getActiveEventsForJob(jobType).isEmpty();
    }
}
