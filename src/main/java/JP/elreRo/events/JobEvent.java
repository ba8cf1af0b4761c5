/*
 * Holds one timed XP event for a single job: its id, name, type, multiplier and a duration counted
 * from construction. isActive and the remaining-time methods compare the current clock against the
 * construction time on each call.
 */
package JP.elreRo.events;

import JP.elreRo.job.JobType;

/**
 * Represents a server event that affects job mechanics
 */
public class JobEvent {

    private final String id;
    private final String name;
    private final JobType jobType;
    private final EventType eventType;
    private final double xpMultiplier;
    private final long startTime;
    private final long duration; // in milliseconds
    /**
     * Once isActive sees that the duration has passed, it sets this false, and it does so again on
     * each later call. So setActive(true) cannot revive an expired event.
     */
    private boolean active;

    public enum EventType {
        RUSH_HOUR,
        FESTIVAL,
        BONUS_DAY,
        COMPETITION,
        DOUBLE_XP
    }

    public JobEvent(String id, String name, JobType jobType, EventType eventType,
                    double xpMultiplier, long duration) {
        this.id = id;
        this.name = name;
        this.jobType = jobType;
        this.eventType = eventType;
        this.xpMultiplier = xpMultiplier;
        this.startTime = System.currentTimeMillis();
        this.duration = duration;
        this.active = true;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JobType getJobType() {
        return jobType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public double getXpMultiplier() {
        return xpMultiplier;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isActive() {
        // Auto-expire event
        if (System.currentTimeMillis() - startTime > duration) {
            active = false;
        }
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Get time remaining in milliseconds
     */
    public long getTimeRemaining() {
        long elapsed = System.currentTimeMillis() - startTime;
        // Clamped at 0 so an expired event reports no time left instead of a negative value.
        return Math.max(0, duration - elapsed);
    }

    /**
     * Get formatted time remaining
     */
    public String getFormattedTimeRemaining() {
        long seconds = getTimeRemaining() / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        // For example, 754,000 ms left gives 754 s, formatted as 12:34. Minutes are not capped, so
        // values over 99 print with more digits.
        return String.format("%02d:%02d", minutes, seconds);
    }
}
