/*
 * Tracks mentor–student pairings per job and computes XP bonuses from them. createMentorship
 * checks both players' levels in that job through PlayerJobManager and records the pair under both
 * UUIDs, so lookups work from either side, and endMentorship takes it out of both sets. The bonus
 * methods return the student multiplier only when the pair exists and both players are in the same
 * world within the configured distance, otherwise 1.0. awardMentorXp gives the mentor a share of a
 * student's XP and adds to MentorStats. Each player's set is a plain HashSet inside a
 * ConcurrentHashMap.
 */
package JP.elreRo.mentorship;

import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MentorshipManager {

    private final PlayerJobManager jobManager;
    private final Map<UUID, Set<MentorshipPair>> activeMentorships; // keyed by both mentor and student
    /**
     * Running totals per mentor, created on the first award and dropped by clearPlayer.
     */
    private final Map<UUID, MentorStats> mentorStats;

    public MentorshipManager(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
        this.activeMentorships = new ConcurrentHashMap<>();
        this.mentorStats = new ConcurrentHashMap<>();
    }

    public boolean createMentorship(Player mentor, Player student, JobType jobType) {
        Job mentorJob = jobManager.getJob(mentor.getUniqueId(), jobType);
        Job studentJob = jobManager.getJob(student.getUniqueId(), jobType);

        // A mentor without the job fails the same check as one below the minimum level, and this
        // runs before any student check.
        if (mentorJob == null || mentorJob.getLevel() < JobConstants.Levels.MIN_MENTOR_LEVEL) {
            mentor.sendMessage("§cYou need level 50+ in this job to be a mentor!");
            return false;
        }

        if (studentJob == null) {
            student.sendMessage("§cYou need to have this job to receive mentorship!");
            return false;
        }

        // This message goes to the mentor, while a student without the job is told directly.
        if (studentJob.getLevel() >= JobConstants.Levels.MAX_STUDENT_LEVEL) {
            mentor.sendMessage("§cStudent must be below level 25!");
            return false;
        }

        // The same pair object goes into both players' sets; since equality ignores startTime,
        // creating the same pairing again leaves both sets unchanged.
        MentorshipPair pair = new MentorshipPair(mentor.getUniqueId(), student.getUniqueId(), jobType);
        activeMentorships.computeIfAbsent(mentor.getUniqueId(), k -> new HashSet<>()).add(pair);
        activeMentorships.computeIfAbsent(student.getUniqueId(), k -> new HashSet<>()).add(pair);

        mentor.sendMessage("§a§lMentorship Started! §7You are now mentoring " + student.getName());
        student.sendMessage("§a§lMentorship Started! §7" + mentor.getName() + " is now your mentor!");
        student.sendMessage("§7You will receive bonus XP when working near your mentor!");

        return true;
    }

    public void endMentorship(UUID mentorId, UUID studentId, JobType jobType) {
        Set<MentorshipPair> mentorPairs = activeMentorships.get(mentorId);
        Set<MentorshipPair> studentPairs = activeMentorships.get(studentId);

        if (mentorPairs != null) {
            // Each side is filtered by the other party and the job, so the mentor's other students
            // and the student's other jobs stay.
            mentorPairs.removeIf(p -> p.studentId.equals(studentId) && p.jobType == jobType);
        }

        if (studentPairs != null) {
            studentPairs.removeIf(p -> p.mentorId.equals(mentorId) && p.jobType == jobType);
        }
    }

    /**
     * The world check must come first, since Location.distance throws when the two locations are
     * in different worlds; only then is the pair looked up.
     */
    public double getMentorshipBonus(Player student, JobType jobType, Player mentor) {
        // Check if in the same world and within 50 blocks
        if (!student.getWorld().equals(mentor.getWorld())) return 1.0;
        if (student.getLocation().distance(mentor.getLocation()) > JobConstants.Mentorship.MAX_MENTOR_DISTANCE) return 1.0;

        Set<MentorshipPair> pairs = activeMentorships.get(student.getUniqueId());
        if (pairs == null) return 1.0;

        for (MentorshipPair pair : pairs) {
            if (pair.mentorId.equals(mentor.getUniqueId()) && pair.jobType == jobType) {
                return JobConstants.Mentorship.STUDENT_BONUS_MULTIPLIER; // 25% bonus
            }
        }

        return 1.0;
    }

    public void awardMentorXp(UUID mentorId, JobType jobType, double studentXpGained) {
        // Award 10% of student's XP to mentor
        double mentorBonus = studentXpGained * JobConstants.Mentorship.MENTOR_REWARD_PERCENT;
        jobManager.addXp(mentorId, jobType, mentorBonus);

        MentorStats stats = mentorStats.computeIfAbsent(mentorId, k -> new MentorStats());
        stats.addXpAwarded(mentorBonus);
        // Increases once on every call of this method.
        stats.incrementStudentsTrained();
    }

    public boolean hasMentor(UUID studentId, JobType jobType) {
        Set<MentorshipPair> pairs = activeMentorships.get(studentId);
        if (pairs == null) return false;

        // Requiring studentId to match skips pairs in which this player is the mentor, since the
        // set holds both roles.
        return pairs.stream().anyMatch(p -> p.studentId.equals(studentId) && p.jobType == jobType);
    }

    public UUID getMentorId(UUID studentId, JobType jobType) {
        Set<MentorshipPair> pairs = activeMentorships.get(studentId);
        if (pairs == null) return null;

        // If more than one mentor covers the same job, HashSet iteration order decides which one
        // is returned.
        return pairs.stream()
            .filter(p -> p.studentId.equals(studentId) && p.jobType == jobType)
            .map(p -> p.mentorId)
            .findFirst()
            .orElse(null);
    }

    public MentorStats getMentorStats(UUID mentorId) {
        // A mentor with no record gets a new zeroed object that is not stored.
        return mentorStats.getOrDefault(mentorId, new MentorStats());
    }

    public void clearPlayer(UUID playerId) {
        // Removes only this player's own entries; pairs kept under a partner's UUID stay in that
        // partner's set.
        activeMentorships.remove(playerId);
        mentorStats.remove(playerId);
    }

    /**
     * Unlike getMentorshipBonus, finds the mentor itself and needs both players resolvable and the
     * mentor online; the first pair for this job with a mentor in range decides.
     */
    public double getMentorBonusMultiplier(UUID studentId, JobType jobType) {
        Set<MentorshipPair> pairs = activeMentorships.get(studentId);
        if (pairs == null) return 1.0;

        for (MentorshipPair pair : pairs) {
            if (pair.studentId.equals(studentId) && pair.jobType == jobType) {
                Player mentor = Bukkit.getPlayer(pair.mentorId);
                Player student = Bukkit.getPlayer(studentId);

                if (mentor != null && student != null && mentor.isOnline()) {
                    if (mentor.getWorld().equals(student.getWorld())) {
                        if (mentor.getLocation().distance(student.getLocation()) <= JobConstants.Mentorship.MAX_MENTOR_DISTANCE) {
                            return JobConstants.Mentorship.STUDENT_BONUS_MULTIPLIER; // 25% bonus
                        }
                    }
                }
            }
        }

        return 1.0;
    }

    /**
     * equals and hashCode cover mentor, student and job but not startTime, so a set holds one pair
     * per such triple.
     */
    private static class MentorshipPair {
        private final UUID mentorId;
        private final UUID studentId;
        private final JobType jobType;
        private final long startTime;

        public MentorshipPair(UUID mentorId, UUID studentId, JobType jobType) {
            this.mentorId = mentorId;
            this.studentId = studentId;
            this.jobType = jobType;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MentorshipPair that = (MentorshipPair) o;
            return mentorId.equals(that.mentorId) && studentId.equals(that.studentId) && jobType == that.jobType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mentorId, studentId, jobType);
        }
    }

    /**
     * Plain counters with no synchronization, updated only through awardMentorXp.
     */
    public static class MentorStats {
        private int studentsTrained = 0;
        private double totalXpAwarded = 0;

        public void incrementStudentsTrained() {
            studentsTrained++;
        }

        public void addXpAwarded(double xp) {
            totalXpAwarded += xp;
        }

        public int getStudentsTrained() {
            return studentsTrained;
        }

        public double getTotalXpAwarded() {
            return totalXpAwarded;
        }
    }
}
