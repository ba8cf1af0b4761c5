/*
 * Drives /jobs as a player through the console host and checks the replies, the screens opened and
 * the resulting job state. The first test sends every word in SCREENS, which is matched without
 * regard to case and includes aliases, then checks help, usage lines, invalid job names, tab
 * completion, and that the console is refused. The second test walks through joining, quitting and
 * prestige rules along with the achievements they unlock. The third edits config.yml on disk and
 * shows that job unlock requirements only take effect after /jobsadmin reload.
 */
package JP.elreRo.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.achievements.Achievement;
import JP.elreRo.achievements.AchievementManager;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsCommandTest {

    private static UUID id(String name) {
        // getPlayerExact only finds online players, so this is used only after the player has
        // joined.
        return Bukkit.getPlayerExact(name).getUniqueId();
    }

    /** Each word (after "/jobs") and the screen it opens. */
    private static final String[][] SCREENS = {
        {"", "§6§l✦ Jobs Menu ✦"}, {"open", "§6§l✦ Jobs Menu ✦"}, {"MENU", "§6§l✦ Jobs Menu ✦"},
        {"gui", "§6§l✦ Jobs Menu ✦"},
        {"browse", "§6§l✦ §e§lJob Selection §6§l✦"}, {"jobs", "§6§l✦ §e§lJob Selection §6§l✦"},
        {"stats", "§6§l✦ §a§lActive Jobs §6§l✦"}, {"mystats", "§6§l✦ §a§lActive Jobs §6§l✦"},
        {"statistics", "§b§lJob Statistics"}, {"stat", "§b§lJob Statistics"},
        {"synergies", "§d§lJob Synergies"}, {"synergy", "§d§lJob Synergies"}, {"combos", "§d§lJob Synergies"},
        {"leaderboard miner", "§6§l✦ §e§lMiner Leaderboard §6§l✦"}, {"lb FARMER", "§6§l✦ §e§lFarmer Leaderboard §6§l✦"},
        {"top beast_master", "§6§l✦ §e§lBeast Master Leaderboard §6§l✦"},
        {"marketplace", "§b§lJob Marketplace"}, {"market browse", "§b§lJob Marketplace"},
        {"market myjobs", "§e§lMy Active Jobs"}, {"market active", "§e§lMy Active Jobs"},
        {"market mylistings", "§a§lMy Listings"}, {"market listings", "§a§lMy Listings"},
        {"market create", "§a§lCreate Listing §8- §7Place Items"},
        {"achievements", "§6§lAchievements §8(1/2)"}, {"achieve", "§6§lAchievements §8(1/2)"},
        {"ach", "§6§lAchievements §8(1/2)"},
        {"boosters", "§e§lBooster Shop"}, {"booster", "§e§lBooster Shop"}, {"shop", "§e§lBooster Shop"},
    };

    /**
     * SCREENS mixes upper and lower case, as in "MENU" and "lb FARMER", so matching must ignore
     * case; achievements opens on page 1 of 2.
     */
    @Test
    void everyWordOpensItsScreenOtherWordsGetHelpOrUsageAndTheConsoleIsRefused(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve");
            for (String[] s : SCREENS) {
                // For the empty word the trim drops the trailing space, leaving the bare "/jobs"
                // command.
                assertEquals("[Steve] (screen) " + s[1], h.run(("Steve /jobs " + s[0]).trim()).trim(), s[0]);
            }
            // "quest" is not a subcommand and gets the same 10-line help as "help".
            for (String word : new String[] {"help", "quest"}) {
                String help = h.run("Steve /jobs " + word);
                assertTrue(help.startsWith("[Steve] §6§l[ElreRo] §7Commands:\n"), help);
                assertEquals(10, help.lines().count(), help);
            }
            String[][] usage = {{"join", "/jobs join <job>"}, {"quit", "/jobs quit <job>"}, {"leave", "/jobs quit <job>"},
                {"leaderboard", "/jobs leaderboard <job>"}, {"top", "/jobs leaderboard <job>"},
                {"prestige", "/jobs prestige <job>"},
                {"market nope", "/jobs marketplace [browse|myjobs|mylistings|create|claim]"}};
            // Commands missing their job argument, and an unknown marketplace action, answer with
            // a usage line; leave shares quit's usage.
            for (String[] u : usage) {
                assertEquals("[Steve] §cUsage: " + u[1], h.run("Steve /jobs " + u[0]).trim());
            }
            // An unknown job after quit, lb or prestige gets a short error; join gets a longer one
            // that lists every job.
            for (String word : new String[] {"quit", "lb", "prestige"}) {
                assertEquals("[Steve] §cInvalid job name!", h.run("Steve /jobs " + word + " digger").trim());
            }
            String invalid = h.run("Steve /jobs join digger");
            assertTrue(invalid.startsWith("[Steve] §cInvalid job name! Available jobs:\n[Steve] §7- §eminer\n"), invalid);
            // The list starts with miner and ends with beast_master and assassin, in the job type
            // order.
            assertTrue(invalid.endsWith("[Steve] §7- §ebeast_master\n[Steve] §7- §eassassin\n"), invalid);
            // Claiming with nothing pending gives one error line.
            assertEquals("[Steve] §c§l✖ §7You have no pending claims", h.run("Steve /jobs market claim").trim());

            // With nothing typed, all 13 subcommands are offered; aliases such as lb, top and shop
            // are not.
            assertEquals("[Steve] (tab) open, menu, browse, join, quit, stats, statistics, synergies, marketplace, "
                + "leaderboard, prestige, boosters, achievements", h.run("Steve tab /jobs ").trim());
            assertEquals("[Steve] (tab) stats, statistics, synergies", h.run("Steve tab /jobs s").trim());
            // Job prefixes ignore case: "M" gives miner and merchant.
            assertEquals("[Steve] (tab) miner, merchant", h.run("Steve tab /jobs join M").trim());
            assertEquals("[Steve] (tab) beast_master", h.run("Steve tab /jobs top be").trim());
            assertEquals("[Steve] (tab) create, claim", h.run("Steve tab /jobs market c").trim());
            // After the last argument, or after a subcommand that takes none, nothing is offered.
            assertEquals("[Steve] (tab)", h.run("Steve tab /jobs stats m").trim());
            assertEquals("[Steve] (tab)", h.run("Steve tab /jobs join miner x").trim());

            // The console is refused both with and without arguments.
            assertEquals("[console] §cThis command can only be used by players!\n".repeat(2),
                h.run("/jobs", "/jobs join miner"));
            assertEquals("[console] (tab)", h.run("tab /jobs ").trim());
            // Steve joined no job, so the console's join did nothing to any player.
            assertTrue(h.plugin().getJobManager().getPlayerJobs(id("Steve")).isEmpty());
        }
    }

    @Test
    void joinQuitAndPrestigeCheckTheirRulesAndUnlockTheirAchievements(@TempDir Path dir) {
        // Steve joins in the order miner, farmer, hunter, so the first job becomes primary and the
        // third reaches the job limit.
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve");
            UUID id = id("Steve");
            PlayerJobManager jobs = h.plugin().getJobManager();
            AchievementManager achievements = h.plugin().getAchievementManager();

            String out = h.run("Steve /jobs join MINER");
            assertTrue(out.startsWith("[Steve] §a§lJob Joined! §7You are now a Miner\n"
                + "[Steve] §7This is your primary job (100% XP)\n"), out);
            assertTrue(out.contains("§eFirst Steps") && achievements.hasAchievement(id, Achievement.FIRST_JOB), out);
            assertEquals("[Steve] §cYou already have this job!", h.run("Steve /jobs join miner").trim());
            out = h.run("Steve /jobs join farmer");
            assertTrue(out.contains("This is a secondary job (70% XP)") && !jobs.getJob(id, JobType.FARMER).isPrimary(), out);
            assertFalse(achievements.hasAchievement(id, Achievement.THREE_JOBS));
            h.run("Steve /jobs join hunter");
            assertTrue(achievements.hasAchievement(id, Achievement.THREE_JOBS));
            // With three jobs the limit is reached, so assassin is refused and the count stays 3.
            assertEquals("[Steve] §cYou have reached the maximum number of jobs!", h.run("Steve /jobs join assassin").trim());
            assertEquals(3, jobs.getPlayerJobs(id).size());

            // leave works the same as quit.
            assertEquals("[Steve] §c§lJob Quit! §7You are no longer a Miner", h.run("Steve /jobs leave miner").trim());
            assertFalse(jobs.hasJob(id, JobType.MINER));
            assertEquals("[Steve] §cYou don't have this job!", h.run("Steve /jobs quit miner").trim());
            // Prestige also checks that the player has the job.
            assertEquals("[Steve] §cYou don't have this job!", h.run("Steve /jobs prestige miner").trim());

            // A job completing a combo on join activates a synergy (hunter 24 + fisherman 1 >= 25)
            h.run("/jobsadmin setlevel Steve hunter 24");
            assertFalse(achievements.hasAchievement(id, Achievement.USE_SYNERGY));
            out = h.run("Steve /jobs join fisherman");
            assertTrue(out.contains("§eCombo Starter") && achievements.hasAchievement(id, Achievement.USE_SYNERGY), out);

            Job hunter = jobs.getJob(id, JobType.HUNTER);
            // Below level 100 prestige is refused and the prestige count stays 0.
            assertEquals("[Steve] §cYou cannot prestige yet! Reach level 100 first.", h.run("Steve /jobs prestige hunter").trim());
            assertEquals(0, hunter.getPrestige());
            // A full inventory: the prestige badge drops at Steve's feet
            h.run("/jobsadmin setlevel Steve hunter 100", "Steve give STONE 2304");
            out = h.run("Steve /jobs prestige hunter");
            assertTrue(out.contains("PRESTIGE ACHIEVED!") && out.contains("§ePrestige Beginner"), out);
            // The badge, a diamond, is dropped in the world instead.
            assertTrue(out.contains("[world] (drop) DIAMOND x1"), out);
            assertEquals(1, hunter.getPrestige());
            // Prestige lowers the level from 100; only that it drops below 100 is checked.
            assertTrue(hunter.getLevel() < 100, "level after prestige " + hunter.getLevel());
            assertTrue(achievements.hasAchievement(id, Achievement.FIRST_PRESTIGE));
            // The prestige is also counted in the hunter job's statistics.
            assertEquals(1, h.plugin().getStatisticsManager().getStatistics(id, JobType.HUNTER).getTimesPrestiged());
        }
    }

    @Test
    void jobUnlocksFromConfigApplyOnceTheConfigIsReloaded(@TempDir Path dir) throws IOException {
        Path folder = dir.resolve("ElreRo");
        try (Harness h = new Harness(folder)) {
            h.run("join Steve");
            Path config = folder.resolve("config.yml");
            String before = Files.readString(config);
            // The exact disabled block is replaced; the assertNotEquals below fails if the default
            // text differs, so the test cannot pass without the edit taking effect.
            String after = before.replace("job-unlocks:\n  enabled: false\n  requirements: {}",
                "job-unlocks:\n  enabled: true\n  requirements:\n    explorer:\n      required-job: miner\n"
                    + "      required-level: 10\n    beast-master:\n      required-job: hunter\n      required-level: 5\n");
            assertNotEquals(before, after);
            Files.writeString(config, after);

            // Until the reload the settings read at enable stay in force
            assertTrue(h.run("Steve /jobs join explorer").contains("You are now a Explorer"));
            // Explorer is quit so the join after the reload is tested from scratch.
            h.run("Steve /jobs quit explorer");
            assertEquals("[console] §a§l✔ §7Configuration reloaded", h.run("/jobsadmin reload").trim());

            assertEquals("[Steve] §cRequires Miner Level 10", h.run("Steve /jobs join explorer").trim());
            // The key is written beast-master, with a hyphen, yet it applies to the beast_master
            // job.
            assertEquals("[Steve] §cRequires Hunter Level 5", h.run("Steve /jobs join beast_master").trim());
            h.run("Steve /jobs join miner", "/jobsadmin setlevel Steve miner 9");
            // Level 9 is one short of the required 10 and is refused.
            assertEquals("[Steve] §cRequires Miner Level 10", h.run("Steve /jobs join explorer").trim());
            h.run("/jobsadmin setlevel Steve miner 10");
            // At exactly level 10 the join is accepted, as a secondary job next to miner.
            assertTrue(h.run("Steve /jobs join explorer").contains("This is a secondary job (70% XP)"));
            assertTrue(h.plugin().getJobManager().hasJob(id("Steve"), JobType.EXPLORER));
        }
    }
}
