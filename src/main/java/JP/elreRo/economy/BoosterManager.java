/*
 * Tracks temporary reward multipliers, both per player and server-wide, and stores them in
 * boosters.yml in the data folder. Each booster fixes an absolute expiry time in milliseconds when
 * it is created. Expired boosters are pruned lazily whenever a list is read, as well as by
 * cleanupExpired. getTotalMultiplier stacks matching boosters additively on a base of 1.0.
 * saveData writes each booster's remaining milliseconds, and loadData turns that back into whole
 * minutes counted from load time. Concurrent collections let removeIf and iteration run without
 * ConcurrentModificationException.
 */
package JP.elreRo.economy;

import JP.elreRo.job.JobType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class BoosterManager {
    /**
     * ALL passes the type check for both XP and MONEY lookups.
     */
    public enum BoosterType {
        XP, MONEY, ALL
    }

    private final Map<UUID, List<Booster>> playerBoosters;
    private final List<GlobalBooster> globalBoosters;
    private final File file;

    public BoosterManager(File dataFolder) {
        this.playerBoosters = new ConcurrentHashMap<>();
        this.globalBoosters = new CopyOnWriteArrayList<>();
        this.file = new File(dataFolder, "boosters.yml");
    }

    /**
     * A null jobType makes the booster count for every job. New boosters are appended, never
     * merged, so two boosters of the same kind stack.
     */
    public void addPersonalBooster(UUID playerId, BoosterType type, double multiplier, long durationMinutes,
            JobType jobType) {
        playerBoosters.computeIfAbsent(playerId, k -> new CopyOnWriteArrayList<>())
                .add(new Booster(type, multiplier, durationMinutes, jobType));
    }

    public void addGlobalBooster(BoosterType type, double multiplier, long durationMinutes, JobType jobType,
            String activatorName) {
        globalBoosters.add(new GlobalBooster(type, multiplier, durationMinutes, jobType, activatorName));
    }

    /**
     * Each matching booster adds its multiplier minus one. For example, a personal 2.0x XP booster
     * plus a global 1.5x ALL booster gives 1 + 1.0 + 0.5 = 2.5. A booster below 1.0 lowers the
     * total.
     */
    public double getTotalMultiplier(UUID playerId, JobType jobType, BoosterType type) {
        double multiplier = 1.0;

        List<Booster> boosters = playerBoosters.get(playerId);
        if (boosters != null) {
            // Pruning here keeps the player's list from filling up with boosters that can no
            // longer apply.
            boosters.removeIf(Booster::isExpired);
            for (Booster booster : boosters) {
                if (booster.appliesTo(jobType, type)) {
                    multiplier += (booster.getMultiplier() - 1.0);
                }
            }
        }

        // The global list is shared by all players and is pruned on every lookup.
        globalBoosters.removeIf(Booster::isExpired);
        for (GlobalBooster booster : globalBoosters) {
            if (booster.appliesTo(jobType, type)) {
                multiplier += (booster.getMultiplier() - 1.0);
            }
        }

        return multiplier;
    }

    public List<Booster> getActiveBoosters(UUID playerId) {
        List<Booster> boosters = playerBoosters.get(playerId);
        if (boosters == null)
            return new ArrayList<>();
        boosters.removeIf(Booster::isExpired);
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(boosters);
    }

    public List<GlobalBooster> getActiveGlobalBoosters() {
        globalBoosters.removeIf(Booster::isExpired);
        return new ArrayList<>(globalBoosters);
    }

    public void cleanupExpired() {
        playerBoosters.values().forEach(boosters -> boosters.removeIf(Booster::isExpired));
        // Players left with no boosters are dropped so the map does not keep empty entries.
        playerBoosters.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        globalBoosters.removeIf(Booster::isExpired);
    }

    public static class Booster {
        private final BoosterType type;
        private final double multiplier;
        private final long expiresAt;
        private final JobType jobType;

        public Booster(BoosterType type, double multiplier, long durationMinutes, JobType jobType) {
            this.type = type;
            this.multiplier = multiplier;
            // Minutes are converted to milliseconds from the moment of construction. For example,
            // 30 minutes gives now + 1,800,000.
            this.expiresAt = System.currentTimeMillis() + (durationMinutes * 60L * 1000L);
            this.jobType = jobType;
        }

        public boolean appliesTo(JobType job, BoosterType checkType) {
            if (isExpired())
                return false;
            if (type != BoosterType.ALL && type != checkType)
                return false;
            // A booster tied to one job never matches a null job argument, because null differs
            // from its jobType.
            if (jobType != null && jobType != job)
                return false;
            return true;
        }

        public boolean isExpired() {
            // The comparison is strictly greater, so a booster still counts at the exact
            // millisecond it expires.
            return System.currentTimeMillis() > expiresAt;
        }

        public BoosterType getType() {
            return type;
        }

        public double getMultiplier() {
            return multiplier;
        }

        public long getTimeRemaining() {
            return Math.max(0, expiresAt - System.currentTimeMillis());
        }

        public JobType getJobType() {
            return jobType;
        }

        public String getDescription() {
            String typeStr = type == BoosterType.ALL ? "All Rewards" : type.name();
            String jobStr = jobType == null ? "All Jobs" : jobType.getDisplayName();
            String multiplierStr = String.format("%.1fx", multiplier);
            // Integer division drops any partial minute. For example, 119,999 ms is shown as 1m.
            long minutes = getTimeRemaining() / 60000;
            return "§e" + multiplierStr + " " + typeStr + " §7for §f" + jobStr + " §7(" + minutes + "m remaining)";
        }
    }

    public static class GlobalBooster extends Booster {
        private final String activatorName;

        public GlobalBooster(BoosterType type, double multiplier, long durationMinutes, JobType jobType,
                String activatorName) {
            super(type, multiplier, durationMinutes, jobType);
            this.activatorName = activatorName;
        }

        public String getActivatorName() {
            return activatorName;
        }

        @Override
        public String getDescription() {
            return super.getDescription() + " §8(by " + activatorName + ")";
        }
    }

    public double getMultiplier(UUID playerId) {
        // With a null job, only boosters that apply to all jobs are counted. Job-specific ones
        // fail appliesTo.
        return getTotalMultiplier(playerId, null, BoosterType.XP);
    }

    /**
     * Reports the longest time left among this player's personal boosters of any type. Global
     * boosters are not considered.
     */
    public long getRemainingTime(UUID playerId) {
        List<Booster> boosters = playerBoosters.get(playerId);
        if (boosters == null || boosters.isEmpty()) {
            return 0;
        }

        boosters.removeIf(Booster::isExpired);

        long maxRemaining = 0;
        for (Booster booster : boosters) {
            if (booster.getTimeRemaining() > maxRemaining) {
                maxRemaining = booster.getTimeRemaining();
            }
        }
        return maxRemaining;
    }

    public void addSimpleBooster(UUID playerId, double multiplier, int minutes) {
        addPersonalBooster(playerId, BoosterType.XP, multiplier, minutes, null);
    }

    public void saveData() {
        // A fresh configuration is built on each save, so the file is rewritten with only the
        // boosters that have not expired.
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<UUID, List<Booster>> entry : playerBoosters.entrySet()) {
            // The index counts only boosters actually written, so keys stay consecutive (0, 1, 2)
            // even when expired boosters are skipped.
            int index = 0;
            for (Booster booster : entry.getValue()) {
                if (booster.isExpired())
                    continue;

                String base = "players." + entry.getKey() + "." + index;
                writeBooster(config, base, booster);
                index++;
            }
        }

        int globalIndex = 0;
        for (GlobalBooster booster : globalBoosters) {
            if (booster.isExpired())
                continue;

            String base = "global." + globalIndex;
            writeBooster(config, base, booster);
            config.set(base + ".activator", booster.getActivatorName());
            globalIndex++;
        }

        try {
            config.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("[ElreRo] Failed to save boosters: " + e.getMessage());
        }
    }

    private void writeBooster(YamlConfiguration config, String base, Booster booster) {
        config.set(base + ".type", booster.getType().name());
        config.set(base + ".multiplier", booster.getMultiplier());
        // Remaining time is stored rather than the absolute expiry, so time between save and the
        // next load is not counted down.
        config.set(base + ".remainingMs", booster.getTimeRemaining());
        // The key is left out for all-job boosters. On load, the missing key reads as null, which
        // parseJob keeps as null.
        if (booster.getJobType() != null) {
            config.set(base + ".jobType", booster.getJobType().name());
        }
    }

    public void loadData() {
        if (!file.exists())
            return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection players = config.getConfigurationSection("players");
        if (players != null) {
            for (String uuidStr : players.getKeys(false)) {
                UUID playerId;
                try {
                    playerId = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    continue;
                }

                ConfigurationSection playerSec = players.getConfigurationSection(uuidStr);
                if (playerSec == null)
                    continue;

                for (String index : playerSec.getKeys(false)) {
                    ConfigurationSection sec = playerSec.getConfigurationSection(index);
                    if (sec == null)
                        continue;

                    // Milliseconds are truncated to whole minutes. For example, 150,000 ms becomes
                    // 2 minutes, and anything under 60,000 ms becomes 0 and is skipped.
                    long minutes = sec.getLong("remainingMs") / 60000L;
                    if (minutes <= 0)
                        continue;

                    BoosterType type = parseType(sec.getString("type"));
                    if (type == null)
                        continue;

                    // Loaded boosters are appended to whatever lists are already in memory rather
                    // than replacing them.
                    addPersonalBooster(playerId, type,
                            sec.getDouble("multiplier"),
                            minutes,
                            parseJob(sec.getString("jobType")));
                }
            }
        }

        ConfigurationSection global = config.getConfigurationSection("global");
        if (global != null) {
            for (String index : global.getKeys(false)) {
                ConfigurationSection sec = global.getConfigurationSection(index);
                if (sec == null)
                    continue;

                long minutes = sec.getLong("remainingMs") / 60000L;
                if (minutes <= 0)
                    continue;

                BoosterType type = parseType(sec.getString("type"));
                if (type == null)
                    continue;

                addGlobalBooster(type,
                        sec.getDouble("multiplier"),
                        minutes,
                        parseJob(sec.getString("jobType")),
                        sec.getString("activator", "Unknown"));
            }
        }
    }

    /**
     * valueOf needs the exact constant name. Null and unknown names both give null, which makes
     * the loader skip the entry.
     */
    private BoosterType parseType(String name) {
        if (name == null)
            return null;
        try {
            return BoosterType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * An absent or unrecognised name gives null, which Booster treats as applying to every job.
     */
    private JobType parseJob(String name) {
        if (name == null)
            return null;
        try {
            return JobType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
