/*
 * Keeps each player's job data in memory and mirrors it to one pretty-printed JSON file per
 * player, named after the UUID, in a playerdata folder under the plugin's data folder. Every save
 * method updates one in-memory section and then rewrites that player's whole file from all eight
 * caches, writing a temporary file first and moving it over the old one. Load methods answer from
 * the cache when it holds the player, otherwise parse the file, pull out their one key and cache
 * the result. loadAllData fills the caches from every file at startup, and close writes all cached
 * players back.
 */
package JP.elreRo.storage;

import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Biome;
import org.bukkit.plugin.Plugin;

/**
 * The save methods store the instances they are handed, and the load methods return the cached
 * instances themselves rather than copies, so a caller who changes a returned list, set or map
 * changes what the next save of any section writes.
 */
public class JSONStorage implements DataStorage {
    private final Plugin plugin;
    private final File dataFolder;
    private final Gson gson;

    /**
     * One map per file section, each keyed by player UUID; savePlayerData reads all of them, so a
     * player's file reflects every section currently cached, not only the one being saved.
     * ConcurrentHashMap rejects null values, which is why the save methods either skip null input
     * or remove the entry.
     */
    private final Map<UUID, List<Job>> playerJobsCache;
    private final Map<UUID, JobType> primaryJobCache;
    private final Map<UUID, Set<JobType>> favoriteJobsCache;
    private final Map<UUID, Set<Biome>> biomesCache;
    private final Map<UUID, Map<String, Integer>> perkLevelsCache;
    private final Map<UUID, Set<String>> disabledPerksCache;
    private final Map<UUID, List<DailyGoal>> dailyGoalsCache;
    private final Map<UUID, LocalDate> dailyGoalsResetCache;

    public JSONStorage(Plugin plugin) {
        this.plugin = plugin;
        // Files live in a playerdata subfolder; mkdirs also creates the plugin data folder if it
        // does not exist yet.
        this.dataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        this.playerJobsCache = new ConcurrentHashMap<>();
        this.primaryJobCache = new ConcurrentHashMap<>();
        this.favoriteJobsCache = new ConcurrentHashMap<>();
        this.biomesCache = new ConcurrentHashMap<>();
        this.perkLevelsCache = new ConcurrentHashMap<>();
        this.disabledPerksCache = new ConcurrentHashMap<>();
        this.dailyGoalsCache = new ConcurrentHashMap<>();
        this.dailyGoalsResetCache = new ConcurrentHashMap<>();
    }

    @Override
    public void savePlayerJobs(UUID playerId, List<Job> jobs) {
        // A null list leaves any cached jobs in place rather than clearing them, yet the file is
        // still rewritten from the current caches.
        if (jobs != null) {
            playerJobsCache.put(playerId, jobs);
        }
        savePlayerData(playerId);
    }

    /**
     * Synchronized on the storage instance, so two saves never write the same temporary file at
     * once; saves for different players also wait on each other. Data goes to <uuid>.json.tmp and
     * is only moved onto <uuid>.json once serialization has finished, so a failure part way
     * through leaves the previous file untouched.
     */
    private synchronized void savePlayerData(UUID playerId) {
        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        File tmpFile = new File(dataFolder, playerId.toString() + ".json.tmp");

        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmpFile), StandardCharsets.UTF_8)) {
            // Jobs, primary job and favorites go in as they are, while biomes, perks and goals are
            // first converted to plain strings, lists and maps so the generic reads in the load
            // methods can take them apart.
            Map<String, Object> data = new HashMap<>();
            data.put("jobs", playerJobsCache.get(playerId));
            data.put("primaryJob", primaryJobCache.get(playerId));
            data.put("favorites", favoriteJobsCache.get(playerId));

            Set<Biome> biomes = biomesCache.get(playerId);
            // Biomes are stored by enum name; unlike the perk and goal sections, an empty set is
            // still written as an empty list.
            if (biomes != null) {
                List<String> biomeNames = new ArrayList<>();
                for (Biome b : biomes) {
                    biomeNames.add(b.name());
                }
                data.put("discoveredBiomes", biomeNames);
            }

            Map<String, Integer> perkLvls = perkLevelsCache.get(playerId);
            // Empty perk maps, disabled-perk sets and goal lists are left out entirely, so on
            // reload those players get a fresh, uncached empty collection from the fallback
            // return.
            if (perkLvls != null && !perkLvls.isEmpty()) {
                data.put("perkLevels", perkLvls);
            }

            Set<String> disabled = disabledPerksCache.get(playerId);
            if (disabled != null && !disabled.isEmpty()) {
                // Written as a JSON array; loadDisabledPerks turns it back into a HashSet.
                data.put("disabledPerks", new ArrayList<>(disabled));
            }

            // Save daily goals
            List<DailyGoal> goals = dailyGoalsCache.get(playerId);
            if (goals != null && !goals.isEmpty()) {
                // Goals are flattened by hand so the key names here match exactly what
                // loadDailyGoals reads back; type and jobType go in as enum names, and filters are
                // copied to a list or left null.
                List<Map<String, Object>> goalsData = new ArrayList<>();
                for (DailyGoal goal : goals) {
                    Map<String, Object> goalMap = new HashMap<>();
                    goalMap.put("type", goal.getType().name());
                    goalMap.put("jobType", goal.getJobType() != null ? goal.getJobType().name() : null);
                    goalMap.put("target", goal.getTarget());
                    goalMap.put("progress", goal.getProgress());
                    goalMap.put("description", goal.getDescription());
                    goalMap.put("rewardMoney", goal.getRewardMoney());
                    goalMap.put("rewardXP", goal.getRewardXP());
                    goalMap.put("completed", goal.isCompleted());
                    goalMap.put("filters",
                            goal.getTargetFilters() != null ? new ArrayList<>(goal.getTargetFilters()) : null);
                    goalsData.add(goalMap);
                }
                data.put("dailyGoals", goalsData);
            }

            // Save daily goals reset date
            LocalDate resetDate = dailyGoalsResetCache.get(playerId);
            if (resetDate != null) {
                // LocalDate.toString gives the ISO yyyy-MM-dd form that LocalDate.parse accepts in
                // loadDailyGoalsResetDate.
                data.put("dailyGoalsResetDate", resetDate.toString());
            }

            gson.toJson(data, writer);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to write player data for " + playerId + ": " + e.getMessage());
            tmpFile.delete();
            return;
        }

        try {
            // An atomic move swaps the files in one step where the file system supports it; if
            // that throws, a plain replacing move is tried, and if that also fails the temporary
            // file stays behind and the failure is only logged.
            Files.move(tmpFile.toPath(), playerFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            try {
                Files.move(tmpFile.toPath(), playerFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ioException) {
                plugin.getLogger().severe("Failed to commit player data for " + playerId + ": " + ioException.getMessage());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Job> loadPlayerJobs(UUID playerId) {
        // Entries in this cache are never null, so a hit returns the cached list without touching
        // the disk.
        if (playerJobsCache.containsKey(playerId)) {
            return playerJobsCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        // A missing file, a missing jobs key or a read error all return a new empty list that is
        // not cached, so the next call reads the disk again.
        if (!playerFile.exists()) {
            return new ArrayList<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // The file mixes sections of different types, so Gson first parses it into generic
            // maps and lists, with every JSON number becoming a Double.
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("jobs")) {
                // The jobs part is serialized back to text and parsed again with the List<Job>
                // type token, which turns the generic maps into real Job objects.
                String jobsJson = gson.toJson(data.get("jobs"));
                Type jobListType = new TypeToken<List<Job>>() {
                }.getType();
                List<Job> jobs = gson.fromJson(jobsJson, jobListType);

                if (jobs == null) {
                    jobs = new ArrayList<>();
                }
                playerJobsCache.put(playerId, jobs);
                return jobs;
            }
        } catch (IOException e) {
            // Only I/O errors are caught here; JSON syntax errors propagate to the caller, where
            // loadAllData catches them as JsonParseException.
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public void savePrimaryJob(UUID playerId, JobType jobType) {
        // A null job type clears the cached primary job, since ConcurrentHashMap cannot hold null;
        // the rewrite that follows then carries no primary job for this player.
        if (jobType != null) {
            primaryJobCache.put(playerId, jobType);
        } else {
            primaryJobCache.remove(playerId);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JobType loadPrimaryJob(UUID playerId) {
        if (primaryJobCache.containsKey(playerId)) {
            return primaryJobCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return null;
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("primaryJob")) {
                // Gson writes an enum as its name, so the value read back is a String that valueOf
                // maps to the constant; a name not in JobType throws IllegalArgumentException,
                // which is caught below and yields an uncached null.
                String jobTypeName = (String) data.get("primaryJob");
                if (jobTypeName != null) {
                    JobType jobType = JobType.valueOf(jobTypeName);
                    primaryJobCache.put(playerId, jobType);
                    return jobType;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void saveFavoriteJobs(UUID playerId, Set<JobType> favorites) {
        if (favorites != null) {
            favoriteJobsCache.put(playerId, favorites);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<JobType> loadFavoriteJobs(UUID playerId) {
        if (favoriteJobsCache.containsKey(playerId)) {
            return favoriteJobsCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return new HashSet<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("favorites")) {
                // Same re-parse step as for jobs: the generic list of names becomes a typed
                // Set<JobType> through a set type token.
                String favJson = gson.toJson(data.get("favorites"));
                Type favType = new TypeToken<Set<JobType>>() {
                }.getType();
                Set<JobType> favorites = gson.fromJson(favJson, favType);

                if (favorites == null) {
                    favorites = new HashSet<>();
                }
                favoriteJobsCache.put(playerId, favorites);
                return favorites;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HashSet<>();
    }

    @Override
    public void saveDiscoveredBiomes(UUID playerId, Set<Biome> biomes) {
        if (biomes != null) {
            biomesCache.put(playerId, biomes);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<Biome> loadDiscoveredBiomes(UUID playerId) {
        if (biomesCache.containsKey(playerId)) {
            return biomesCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return new HashSet<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("discoveredBiomes")) {
                // Names were written with Biome.name(), so valueOf restores each constant; names
                // the running server's Biome enum lacks are dropped by the catch below.
                List<String> biomeNames = (List<String>) data.get("discoveredBiomes");
                Set<Biome> biomes = new HashSet<>();
                for (String name : biomeNames) {
                    try {
                        biomes.add(Biome.valueOf(name));
                    } catch (IllegalArgumentException e) {
                        // unknown biome name: skip the entry rather than failing the whole load
                    }
                }
                biomesCache.put(playerId, biomes);
                return biomes;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HashSet<>();
    }

    @Override
    public void savePerkLevels(UUID playerId, Map<String, Integer> perkLevels) {
        if (perkLevels != null) {
            perkLevelsCache.put(playerId, perkLevels);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Integer> loadPerkLevels(UUID playerId) {
        if (perkLevelsCache.containsKey(playerId)) {
            return perkLevelsCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return new HashMap<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("perkLevels")) {
                // Parsing again with the typed token turns the Double values Gson produced, such
                // as 3.0, back into Integer values like 3.
                String perkJson = gson.toJson(data.get("perkLevels"));
                Type perkType = new TypeToken<Map<String, Integer>>() {
                }.getType();
                Map<String, Integer> levels = gson.fromJson(perkJson, perkType);

                if (levels != null) {
                    perkLevelsCache.put(playerId, levels);
                    return levels;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HashMap<>();
    }

    @Override
    public void saveDisabledPerks(UUID playerId, Set<String> disabledPerks) {
        if (disabledPerks != null) {
            disabledPerksCache.put(playerId, disabledPerks);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<String> loadDisabledPerks(UUID playerId) {
        if (disabledPerksCache.containsKey(playerId)) {
            return disabledPerksCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return new HashSet<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("disabledPerks")) {
                // Each element of the stored array is cast to String and collected into a set,
                // which also merges duplicates.
                List<?> disabledList = (List<?>) data.get("disabledPerks");
                Set<String> disabled = new HashSet<>();
                for (Object perk : disabledList) {
                    disabled.add((String) perk);
                }
                disabledPerksCache.put(playerId, disabled);
                return disabled;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new HashSet<>();
    }

    @Override
    public void saveDailyGoals(UUID playerId, List<DailyGoal> goals, LocalDate resetDate) {
        if (goals != null) {
            dailyGoalsCache.put(playerId, goals);
        }
        // Goals keep the cached list when null, but the reset date follows its argument exactly:
        // null removes it, so callers must pass the current date every time they save goals to
        // keep it in the file.
        if (resetDate != null) {
            dailyGoalsResetCache.put(playerId, resetDate);
        } else {
            dailyGoalsResetCache.remove(playerId);
        }
        savePlayerData(playerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DailyGoal> loadDailyGoals(UUID playerId) {
        if (dailyGoalsCache.containsKey(playerId)) {
            return dailyGoalsCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return new ArrayList<>();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("dailyGoals")) {
                // Each goal map comes back with numbers as Doubles, hence the Number casts with
                // intValue and doubleValue below; a stored target of 50 reads as 50.0 and becomes
                // 50.
                List<Map<String, Object>> goalsData = (List<Map<String, Object>>) data.get("dailyGoals");
                List<DailyGoal> goals = new ArrayList<>();

                for (Map<String, Object> goalMap : goalsData) {
                    // Each goal is rebuilt in its own try, so one bad entry, such as a type name
                    // missing from GoalType or a missing target whose null fails on intValue, is
                    // logged and skipped while the rest still load.
                    try {
                        DailyGoal.GoalType goalType = DailyGoal.GoalType.valueOf((String) goalMap.get("type"));
                        JobType jobType = goalMap.get("jobType") != null
                                ? JobType.valueOf((String) goalMap.get("jobType"))
                                : null;
                        int target = ((Number) goalMap.get("target")).intValue();
                        int progress = ((Number) goalMap.get("progress")).intValue();
                        String description = (String) goalMap.get("description");
                        double rewardMoney = ((Number) goalMap.get("rewardMoney")).doubleValue();
                        double rewardXP = ((Number) goalMap.get("rewardXP")).doubleValue();
                        // A missing or non-boolean completed value counts as not completed.
                        boolean completed = goalMap.get("completed") instanceof Boolean
                                ? (Boolean) goalMap.get("completed")
                                : false;

                        // Filters stay null when none were stored, matching what savePlayerData
                        // wrote for a goal without filters, rather than becoming an empty set.
                        Set<String> filters = null;
                        if (goalMap.get("filters") != null) {
                            filters = new HashSet<>();
                            List<?> filterList = (List<?>) goalMap.get("filters");
                            for (Object filter : filterList) {
                                filters.add((String) filter);
                            }
                        }

                        DailyGoal goal = new DailyGoal(goalType, jobType, target, description, rewardMoney, rewardXP,
                                filters);
                        // Progress and completion are not constructor arguments, so they are
                        // applied after construction; completion is only ever set here, never
                        // cleared.
                        goal.setProgress(progress);
                        if (completed) {
                            goal.setCompleted(true);
                        }

                        goals.add(goal);
                    } catch (Exception e) {
                        plugin.getLogger().warning("Failed to load daily goal: " + e.getMessage());
                    }
                }

                // The list is cached even if every entry failed, so a file whose goals are all
                // unreadable yields a cached empty list rather than a reread on each call.
                dailyGoalsCache.put(playerId, goals);
                return goals;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public LocalDate loadDailyGoalsResetDate(UUID playerId) {
        if (dailyGoalsResetCache.containsKey(playerId)) {
            return dailyGoalsResetCache.get(playerId);
        }

        File playerFile = new File(dataFolder, playerId.toString() + ".json");
        if (!playerFile.exists()) {
            return null;
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(playerFile), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> data = gson.fromJson(reader, type);

            if (data != null && data.containsKey("dailyGoalsResetDate")) {
                // Text that LocalDate.parse rejects throws DateTimeParseException, which is caught
                // below and makes the method return null without caching.
                String dateStr = (String) data.get("dailyGoalsResetDate");
                LocalDate date = LocalDate.parse(dateStr);
                dailyGoalsResetCache.put(playerId, date);
                return date;
            }
        } catch (IOException | DateTimeParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void saveAllData() {
        // Takes the union of keys from all eight caches, so a player who appears in only one of
        // them, such as one whose only data is a reset date, is still written.
        Set<UUID> ids = new HashSet<>();
        ids.addAll(playerJobsCache.keySet());
        ids.addAll(primaryJobCache.keySet());
        ids.addAll(favoriteJobsCache.keySet());
        ids.addAll(biomesCache.keySet());
        ids.addAll(perkLevelsCache.keySet());
        ids.addAll(disabledPerksCache.keySet());
        ids.addAll(dailyGoalsCache.keySet());
        ids.addAll(dailyGoalsResetCache.keySet());

        // Every cached player is rewritten, including those only read at startup and never changed
        // since.
        for (UUID playerId : ids) {
            savePlayerData(playerId);
        }
    }

    @Override
    public void loadAllData() {
        if (!dataFolder.exists()) {
            return;
        }

        // The .json suffix filter leaves out .json.tmp files left behind by a failed move.
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                try {
                    // Removing ".json" leaves the UUID text; a name that is not a UUID throws
                    // IllegalArgumentException and malformed JSON throws JsonParseException, and
                    // either way that file is skipped with a warning.
                    String uuidString = file.getName().replace(".json", "");
                    UUID playerId = UUID.fromString(uuidString);
                    // Each load call that misses its cache opens and parses the file again, so one
                    // file can be read up to eight times; since every load checks its cache first,
                    // running this after sections are already cached does not overwrite them.
                    loadPlayerJobs(playerId);
                    loadPrimaryJob(playerId);
                    loadFavoriteJobs(playerId);
                    loadPerkLevels(playerId);
                    loadDisabledPerks(playerId);
                    loadDiscoveredBiomes(playerId);
                    loadDailyGoals(playerId);
                    loadDailyGoalsResetDate(playerId);
                } catch (IllegalArgumentException | JsonParseException e) {
                    plugin.getLogger().warning("Invalid player data file: " + file.getName());
                }
            }
        }
    }

    @Override
    public void close() {
        // Flushes every cached player to disk; the caches themselves are kept.
        saveAllData();
    }
}
