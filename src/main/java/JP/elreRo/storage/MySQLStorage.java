/*
 * Persists each player's jobs, primary and favorite jobs, discovered biomes, perk levels, disabled
 * perks and daily goals in seven MySQL tables, all keyed by the UUID string in player_id. Every
 * save goes through write, which runs its steps as one transaction on the single shared connection
 * from connection(); connection() reopens that connection when it has gone invalid. Saves that
 * replace a collection delete the player's rows and batch-insert the new ones, so an entry missing
 * from the new collection disappears from the table. Loads query directly and, after logging a
 * failure, return an empty collection or null. Lists keep their order through a position column
 * written 0, 1, 2… and read back with ORDER BY position.
 */
package JP.elreRo.storage;

import JP.elreRo.ElreRo;
import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Biome;

/**
 * Stores player data in a MySQL or MariaDB database, one table per kind of data, keyed by the
 * player's UUID text. Nothing is cached: every save writes through at once and every load reads
 * the database, so an admin change to an offline player is stored as soon as it is made.
 */
public class MySQLStorage implements DataStorage {
    /**
     * Connector/J driver class, loaded by name in the constructor so that a missing driver jar
     * surfaces as SQLException before any connect attempt.
     */
    private static final String DRIVER = "com.mysql.cj.jdbc.Driver";

    /** The schema, created on first connect; each statement leaves an existing table alone. */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS elrero_jobs ("
            + " player_id CHAR(36) NOT NULL, position INT NOT NULL, job_type VARCHAR(64) NOT NULL,"
            + " xp DOUBLE NOT NULL, level INT NOT NULL, prestige INT NOT NULL,"
            + " last_switch_time BIGINT NOT NULL, is_primary BOOLEAN NOT NULL, skill_points INT NOT NULL,"
            + " PRIMARY KEY (player_id, position)) DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS elrero_players ("
            + " player_id CHAR(36) NOT NULL, primary_job VARCHAR(64) NULL, goals_reset_date DATE NULL,"
            + " PRIMARY KEY (player_id)) DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS elrero_favorite_jobs ("
            + " player_id CHAR(36) NOT NULL, job_type VARCHAR(64) NOT NULL,"
            + " PRIMARY KEY (player_id, job_type)) DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS elrero_biomes ("
            + " player_id CHAR(36) NOT NULL, biome VARCHAR(64) NOT NULL,"
            + " PRIMARY KEY (player_id, biome)) DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS elrero_perk_levels ("
            + " player_id CHAR(36) NOT NULL, perk VARCHAR(128) NOT NULL, level INT NOT NULL,"
            + " PRIMARY KEY (player_id, perk)) DEFAULT CHARSET=utf8mb4",
        "CREATE TABLE IF NOT EXISTS elrero_disabled_perks ("
            + " player_id CHAR(36) NOT NULL, perk VARCHAR(128) NOT NULL,"
            + " PRIMARY KEY (player_id, perk)) DEFAULT CHARSET=utf8mb4",
        // filters holds the goal's filter names as a JSON array, or NULL for a goal without filters.
        "CREATE TABLE IF NOT EXISTS elrero_daily_goals ("
            + " player_id CHAR(36) NOT NULL, position INT NOT NULL, goal_type VARCHAR(32) NOT NULL,"
            + " job_type VARCHAR(64) NULL, target INT NOT NULL, progress INT NOT NULL,"
            + " description TEXT NULL, reward_money DOUBLE NOT NULL, reward_xp DOUBLE NOT NULL,"
            + " completed BOOLEAN NOT NULL, filters TEXT NULL,"
            + " PRIMARY KEY (player_id, position)) DEFAULT CHARSET=utf8mb4"
    };

    /**
     * Used in this class only for its logger.
     */
    private final ElreRo plugin;
    /**
     * Built once in the constructor and reused, with the credentials below, whenever connection()
     * has to open a fresh connection.
     */
    private final String url;
    private final String username;
    private final String password;
    /**
     * Turns a goal's filter set into a JSON array of strings on save and parses it back on load.
     */
    private final Gson gson = new Gson();

    /**
     * One connection shared by every caller. Each public method is synchronized on this store, so
     * the auto-save thread and the main thread never interleave statements or transactions on it.
     */
    private Connection connection;
    /**
     * Set only by close and never cleared; connection() checks it first, so no save or load opens
     * a new connection after shutdown.
     */
    private boolean closed;

    /**
     * Connects and creates the tables if they are missing. Any failure, a missing driver
     * included, comes out as SQLException so the caller can fall back to JSON storage.
     */
    public MySQLStorage(ElreRo plugin, String host, int port, String database, String username, String password)
            throws SQLException {
        this.plugin = plugin;
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database;
        this.username = username;
        this.password = password;
        try {
            Class.forName(DRIVER);
        } catch (ClassNotFoundException e) {
            throw new SQLException("MySQL driver not found: " + DRIVER, e);
        }
        // A failure here propagates directly, since no connection exists yet that would need
        // closing.
        this.connection = DriverManager.getConnection(url, username, password);
        try (Statement statement = connection.createStatement()) {
            // Runs the statements in array order; because each uses IF NOT EXISTS, running them
            // against an existing schema changes nothing.
            for (String sql : SCHEMA) {
                statement.executeUpdate(sql);
            }
        } catch (SQLException e) {
            // Closes the connection that was just opened before rethrowing, so a failed schema
            // setup does not leave it open.
            connection.close();
            throw e;
        }
        plugin.getLogger().info("Connected to MySQL database " + database + " at " + host + ":" + port);
    }

    /** The open connection, reconnecting once if the server dropped it (for example after a long idle). */
    private Connection connection() throws SQLException {
        if (closed) {
            throw new SQLException("MySQL storage is closed");
        }
        // isValid waits up to two seconds for the server and returns false for a connection that
        // was closed or dropped.
        if (!connection.isValid(2)) {
            try {
                connection.close();
            } catch (SQLException ignored) {
                // the dropped connection is replaced either way
            }
            // If reconnecting throws, the exception reaches the caller, which logs it; the field
            // still holds the old closed connection, so the next call fails isValid and tries to
            // reconnect again.
            connection = DriverManager.getConnection(url, username, password);
        }
        return connection;
    }

    /** One write step of a save, run inside the save's transaction. */
    private interface Write {
        void run(Connection c) throws SQLException;
    }

    /**
     * Runs a save as one transaction, so a failure part-way leaves the player's stored data as it
     * was. Failures are logged, as JSONStorage logs a failed write.
     */
    private void write(UUID playerId, String what, Write write) {
        try {
            Connection c = connection();
            // Turning auto-commit off starts the transaction that the delete and inserts of a save
            // share.
            c.setAutoCommit(false);
            try {
                write.run(c);
                c.commit();
            } catch (SQLException e) {
                // Rolling back undoes the delete as well, so the player's previous rows stay in
                // place when an insert fails.
                c.rollback();
                throw e;
            } finally {
                // Restores auto-commit even after a failure, because the loads reuse this same
                // connection and expect each statement to commit on its own.
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            // Any failure, including one from connection() or rollback, ends here; the save
            // methods therefore return normally and the caller never sees the error.
            plugin.getLogger().severe("Failed to save " + what + " for " + playerId + ": " + e.getMessage());
        }
    }

    /** Deletes the player's rows of one table; the saves that replace a whole collection start here. */
    private static void deleteRows(Connection c, String table, UUID playerId) throws SQLException {
        // The table name is concatenated into the SQL and only the player id is bound; callers in
        // this class pass fixed table names.
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM " + table + " WHERE player_id = ?")) {
            ps.setString(1, playerId.toString());
            ps.executeUpdate();
        }
    }

    /** Reads one column of the player's rows as strings. */
    private List<String> loadColumn(String table, String column, UUID playerId) throws SQLException {
        // With no matching rows this returns an empty list; a SQL NULL comes back as a null
        // element, which loadPrimaryJob checks for.
        List<String> values = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement(
                "SELECT " + column + " FROM " + table + " WHERE player_id = ?")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }

    /** Replaces the player's rows of a two-column (player_id, value) table with the given values. */
    private void saveColumn(UUID playerId, String table, String column, Set<String> values, String what) {
        // With an empty set the delete still runs and the empty batch inserts nothing, so the
        // player ends up with no rows in the table.
        write(playerId, what, c -> {
            deleteRows(c, table, playerId);
            try (PreparedStatement ps = c.prepareStatement(
                    "INSERT INTO " + table + " (player_id, " + column + ") VALUES (?, ?)")) {
                for (String value : values) {
                    ps.setString(1, playerId.toString());
                    ps.setString(2, value);
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        });
    }

    @Override
    public synchronized void savePlayerJobs(UUID playerId, List<Job> jobs) {
        // A null list leaves the stored jobs as they were, as in JSONStorage.
        if (jobs == null) {
            return;
        }
        // The rows are written from this copy of the caller's list, not from the list itself.
        List<Job> snapshot = new ArrayList<>(jobs);
        write(playerId, "jobs", c -> {
            deleteRows(c, "elrero_jobs", playerId);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO elrero_jobs (player_id, position, job_type,"
                    + " xp, level, prestige, last_switch_time, is_primary, skill_points)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                // position advances only for rows that are actually stored, so skipped entries
                // leave no gaps: [A, null, B] stores A at 0 and B at 1.
                int position = 0;
                for (Job job : snapshot) {
                    // Null jobs and jobs without a type are skipped because job_type is NOT NULL
                    // and the name is taken from the type.
                    if (job == null || job.getType() == null) {
                        continue;
                    }
                    ps.setString(1, playerId.toString());
                    ps.setInt(2, position++);
                    ps.setString(3, job.getType().name());
                    ps.setDouble(4, job.getXp());
                    ps.setInt(5, job.getLevel());
                    ps.setInt(6, job.getPrestige());
                    ps.setLong(7, job.getLastSwitchTime());
                    ps.setBoolean(8, job.isPrimary());
                    ps.setInt(9, job.getSkillPoints());
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        });
    }

    @Override
    public synchronized List<Job> loadPlayerJobs(UUID playerId) {
        List<Job> jobs = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement("SELECT job_type, xp, level, prestige,"
                + " last_switch_time, is_primary, skill_points FROM elrero_jobs WHERE player_id = ? ORDER BY position")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Rows whose stored name no longer matches a JobType are dropped, so the list
                    // can be shorter than the stored row count.
                    JobType type = jobType(rs.getString("job_type"));
                    if (type == null) {
                        continue;
                    }
                    // The primary flag goes through the constructor; the remaining stored fields
                    // are applied through setters afterwards.
                    Job job = new Job(playerId, type, rs.getBoolean("is_primary"));
                    job.setXp(rs.getDouble("xp"));
                    job.setLevel(rs.getInt("level"));
                    job.setPrestige(rs.getInt("prestige"));
                    job.setLastSwitchTime(rs.getLong("last_switch_time"));
                    job.setSkillPoints(rs.getInt("skill_points"));
                    jobs.add(job);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load jobs for " + playerId + ": " + e.getMessage());
        }
        return jobs;
    }

    /** The JobType of a stored name, or null (with a warning) for a name no job has any more. */
    private JobType jobType(String name) {
        try {
            return JobType.valueOf(name);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Skipping unknown stored job type: " + name);
            return null;
        }
    }

    @Override
    public synchronized void savePrimaryJob(UUID playerId, JobType jobType) {
        // A null job type stores NULL, which clears the primary job.
        String name = jobType != null ? jobType.name() : null;
        // An upsert: it creates the player's row when missing and otherwise changes only
        // primary_job, leaving goals_reset_date as it was.
        write(playerId, "primary job", c -> {
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO elrero_players (player_id, primary_job)"
                    + " VALUES (?, ?) ON DUPLICATE KEY UPDATE primary_job = ?")) {
                ps.setString(1, playerId.toString());
                ps.setString(2, name);
                // The UPDATE clause has its own placeholder, so the name is bound a second time.
                ps.setString(3, name);
                ps.executeUpdate();
            }
        });
    }

    @Override
    public synchronized JobType loadPrimaryJob(UUID playerId) {
        try {
            List<String> names = loadColumn("elrero_players", "primary_job", playerId);
            // Both a missing player row and a NULL primary_job make the method return null.
            if (!names.isEmpty() && names.get(0) != null) {
                return jobType(names.get(0));
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load primary job for " + playerId + ": " + e.getMessage());
        }
        return null;
    }

    @Override
    public synchronized void saveFavoriteJobs(UUID playerId, Set<JobType> favorites) {
        if (favorites == null) {
            return;
        }
        // Collecting names into a set drops null entries and merges duplicates before anything is
        // written.
        Set<String> names = new HashSet<>();
        for (JobType type : favorites) {
            if (type != null) {
                names.add(type.name());
            }
        }
        saveColumn(playerId, "elrero_favorite_jobs", "job_type", names, "favorite jobs");
    }

    @Override
    public synchronized Set<JobType> loadFavoriteJobs(UUID playerId) {
        Set<JobType> favorites = new HashSet<>();
        try {
            for (String name : loadColumn("elrero_favorite_jobs", "job_type", playerId)) {
                JobType type = jobType(name);
                if (type != null) {
                    favorites.add(type);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load favorite jobs for " + playerId + ": " + e.getMessage());
        }
        return favorites;
    }

    @Override
    public synchronized void saveDiscoveredBiomes(UUID playerId, Set<Biome> biomes) {
        if (biomes == null) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (Biome biome : biomes) {
            if (biome != null) {
                names.add(biome.name());
            }
        }
        saveColumn(playerId, "elrero_biomes", "biome", names, "discovered biomes");
    }

    @Override
    public synchronized Set<Biome> loadDiscoveredBiomes(UUID playerId) {
        Set<Biome> biomes = new HashSet<>();
        try {
            for (String name : loadColumn("elrero_biomes", "biome", playerId)) {
                try {
                    // Biome.valueOf throws IllegalArgumentException for a name that no Biome
                    // constant has.
                    biomes.add(Biome.valueOf(name));
                } catch (IllegalArgumentException e) {
                    // unknown biome name: skip the entry rather than failing the whole load
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load discovered biomes for " + playerId + ": " + e.getMessage());
        }
        return biomes;
    }

    @Override
    public synchronized void savePerkLevels(UUID playerId, Map<String, Integer> perkLevels) {
        if (perkLevels == null) {
            return;
        }
        // The rows are written from this copy of the map, not from the caller's map.
        Map<String, Integer> snapshot = new HashMap<>(perkLevels);
        write(playerId, "perk levels", c -> {
            deleteRows(c, "elrero_perk_levels", playerId);
            try (PreparedStatement ps = c.prepareStatement(
                    "INSERT INTO elrero_perk_levels (player_id, perk, level) VALUES (?, ?, ?)")) {
                for (Map.Entry<String, Integer> entry : snapshot.entrySet()) {
                    // A null level is skipped, because setInt would need to unbox it and would
                    // throw NullPointerException.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    ps.setString(1, playerId.toString());
                    ps.setString(2, entry.getKey());
                    ps.setInt(3, entry.getValue());
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        });
    }

    @Override
    public synchronized Map<String, Integer> loadPerkLevels(UUID playerId) {
        Map<String, Integer> levels = new HashMap<>();
        try (PreparedStatement ps = connection().prepareStatement(
                "SELECT perk, level FROM elrero_perk_levels WHERE player_id = ?")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The primary key (player_id, perk) allows at most one row per perk, so no
                    // entry in the map is overwritten.
                    levels.put(rs.getString("perk"), rs.getInt("level"));
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load perk levels for " + playerId + ": " + e.getMessage());
        }
        return levels;
    }

    @Override
    public synchronized void saveDisabledPerks(UUID playerId, Set<String> disabledPerks) {
        if (disabledPerks == null) {
            return;
        }
        // The set is copied before being handed to saveColumn.
        saveColumn(playerId, "elrero_disabled_perks", "perk", new HashSet<>(disabledPerks), "disabled perks");
    }

    @Override
    public synchronized Set<String> loadDisabledPerks(UUID playerId) {
        Set<String> disabled = new HashSet<>();
        try {
            disabled.addAll(loadColumn("elrero_disabled_perks", "perk", playerId));
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load disabled perks for " + playerId + ": " + e.getMessage());
        }
        return disabled;
    }

    @Override
    public synchronized void saveDailyGoals(UUID playerId, List<DailyGoal> goals, LocalDate resetDate) {
        // As in JSONStorage: a null goal list keeps the stored goals, a null date clears the date.
        List<DailyGoal> snapshot = goals != null ? new ArrayList<>(goals) : null;
        write(playerId, "daily goals", c -> {
            if (snapshot != null) {
                deleteRows(c, "elrero_daily_goals", playerId);
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO elrero_daily_goals (player_id, position,"
                        + " goal_type, job_type, target, progress, description, reward_money, reward_xp, completed,"
                        + " filters) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                    int position = 0;
                    for (DailyGoal goal : snapshot) {
                        ps.setString(1, playerId.toString());
                        ps.setInt(2, position++);
                        ps.setString(3, goal.getType().name());
                        ps.setString(4, goal.getJobType() != null ? goal.getJobType().name() : null);
                        ps.setInt(5, goal.getTarget());
                        ps.setInt(6, goal.getProgress());
                        ps.setString(7, goal.getDescription());
                        ps.setDouble(8, goal.getRewardMoney());
                        ps.setDouble(9, goal.getRewardXP());
                        ps.setBoolean(10, goal.isCompleted());
                        // Null filters are stored as SQL NULL and an empty set as "[]", so a load
                        // can tell a goal without filters from one with an empty filter set; for
                        // example {"a", "b"} is stored as ["a","b"], in the set's iteration order.
                        ps.setString(11, goal.getTargetFilters() != null
                                ? gson.toJson(new ArrayList<>(goal.getTargetFilters()))
                                : null);
                        ps.addBatch();
                    }
                    ps.executeBatch();
                }
            }
            // Upserts the reset date into the player's row, leaving primary_job untouched; because
            // it shares the transaction with the goal rows, the goals and the date change together
            // or not at all.
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO elrero_players (player_id, goals_reset_date)"
                    + " VALUES (?, ?) ON DUPLICATE KEY UPDATE goals_reset_date = ?")) {
                ps.setString(1, playerId.toString());
                if (resetDate != null) {
                    // Binding a LocalDate through setObject relies on the driver's JDBC 4.2
                    // support for java.time types.
                    ps.setObject(2, resetDate);
                    ps.setObject(3, resetDate);
                } else {
                    ps.setNull(2, Types.DATE);
                    ps.setNull(3, Types.DATE);
                }
                ps.executeUpdate();
            }
        });
    }

    @Override
    public synchronized List<DailyGoal> loadDailyGoals(UUID playerId) {
        List<DailyGoal> goals = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement("SELECT goal_type, job_type, target, progress,"
                + " description, reward_money, reward_xp, completed, filters FROM elrero_daily_goals"
                + " WHERE player_id = ? ORDER BY position")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Each goal loads on its own: a bad row (unknown enum name) is logged and
                    // skipped while the others still load.
                    try {
                        DailyGoal.GoalType goalType = DailyGoal.GoalType.valueOf(rs.getString("goal_type"));
                        String jobName = rs.getString("job_type");
                        // A NULL job_type gives a goal that is not tied to any job.
                        JobType jobType = jobName != null ? JobType.valueOf(jobName) : null;
                        String filtersJson = rs.getString("filters");
                        Set<String> filters = null;
                        if (filtersJson != null) {
                            List<String> names = gson.fromJson(filtersJson, new TypeToken<List<String>>() {
                            }.getType());
                            // Gson returns null for the text "null"; such a value becomes an empty
                            // set rather than null filters.
                            filters = names != null ? new HashSet<>(names) : new HashSet<>();
                        }
                        DailyGoal goal = new DailyGoal(goalType, jobType, rs.getInt("target"),
                                rs.getString("description"), rs.getDouble("reward_money"), rs.getDouble("reward_xp"),
                                filters);
                        // Completion is set after progress so it survives any change setProgress makes.
                        goal.setProgress(rs.getInt("progress"));
                        if (rs.getBoolean("completed")) {
                            goal.setCompleted(true);
                        }
                        goals.add(goal);
                    } catch (RuntimeException e) {
                        plugin.getLogger().warning("Failed to load daily goal: " + e.getMessage());
                    }
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load daily goals for " + playerId + ": " + e.getMessage());
        }
        return goals;
    }

    @Override
    public synchronized LocalDate loadDailyGoalsResetDate(UUID playerId) {
        try (PreparedStatement ps = connection().prepareStatement(
                "SELECT goals_reset_date FROM elrero_players WHERE player_id = ?")) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // getObject returns null for a NULL column, so a player row without a date and
                    // a missing player row both give null.
                    return rs.getObject(1, LocalDate.class);
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load daily goals reset date for " + playerId + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Nothing is held in memory here: each save has already been written to the database, so
     * there is nothing left to write.
     */
    @Override
    public synchronized void saveAllData() {
    }

    /** Every load reads the database directly, so there is nothing to load ahead. */
    @Override
    public synchronized void loadAllData() {
    }

    /**
     * Ends with the connection closed. Synchronized, so it waits for a save in progress on another
     * thread; any save after this logs an error instead of opening a new connection.
     */
    @Override
    public synchronized void close() {
        // The flag is set before closing, so even if close throws, connection() refuses every
        // later save and load.
        closed = true;
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                plugin.getLogger().warning("Failed to close MySQL connection: " + e.getMessage());
            }
            // Clearing the field is safe because connection() checks closed before it ever reads
            // the connection.
            connection = null;
        }
    }
}
