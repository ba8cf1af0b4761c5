/*
 * Drives /jobsadmin through the console host, both as the console (lines with no player name) and
 * as players, and checks each reply line prefixed with who received it. One test covers permission
 * and tab completion, one covers argument checks and range limits for XP, level and prestige, and
 * one covers giving, removing, resetting and showing jobs for online and offline players. Results
 * are checked on the in-memory Job objects and on the playerdata JSON files, which shows which
 * commands write at once and which wait for the save command or the auto-save.
 */
package JP.elreRo.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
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

class AdminCommandTest {

    /**
     * Exact denial line; an extra space or colour code anywhere makes the repeat comparisons fail.
     */
    private static final String DENIED = "§c§l✖ §7You don't have permission to use this command";

    private static UUID id(String name) {
        // getOfflinePlayer resolves an id for players who have quit or never joined in this run,
        // such as Alex in the second harness.
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    /** The player's JSON file as it is on disk now. */
    private static String file(Path folder, String name) throws IOException {
        // Files.readString throws NoSuchFileException when the player has no file yet, so call
        // this only after a write is expected.
        return Files.readString(folder.resolve("playerdata/" + id(name) + ".json"));
    }

    @Test
    void onlyElreroAdminUsesItOrGetsItsCompletions(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            // Alex is made an operator, which in this host gives him the admin permission; Steve
            // has neither.
            h.run("join Steve", "join Alex", "op Alex", "Steve /jobs join miner");
            // Each denied command prints exactly one line, so three commands give the denial three
            // times, and none of them changes Steve's level.
            assertEquals(("[Steve] " + DENIED + "\n").repeat(3),
                h.run("Steve /jobsadmin", "Steve /jobsadmin setlevel Steve miner 50", "Steve /jobsadmin save"));
            assertEquals(1, h.plugin().getJobManager().getJob(id("Steve"), JobType.MINER).getLevel());
            // A player without permission gets no completions at all, not even the subcommand
            // names.
            assertEquals("[Steve] (tab)", h.run("Steve tab /jobsadmin ").trim());

            String help = h.run("Alex /jobsadmin");
            // The help has a header plus 11 lines, 12 in all.
            assertTrue(help.startsWith("[Alex] §b§lElreRo Admin Commands:\n") && help.lines().count() == 12, help);
            // An unknown subcommand shows the same help as no arguments, and the console gets it
            // word for word.
            assertEquals(help.replace("[Alex]", "[console]"), h.run("/jobsadmin what"));
            assertTrue(h.run("Alex /jobsadmin setlevel Steve miner 50").contains("[Steve] §a§l✔ §7Your §fMiner §7level"));

            // Completions keep the order of the full list and are filtered by prefix: "s" gives
            // setlevel, setprestige, stats and save.
            assertEquals("[Alex] (tab) setlevel, setprestige, stats, save", h.run("Alex tab /jobsadmin s").trim());
            // The player argument lists online player names in join order.
            assertEquals("[Alex] (tab) Steve, Alex", h.run("Alex tab /jobsadmin reset ").trim());
            // Job names complete in lower case, with underscores, filtered by prefix.
            assertEquals("[Alex] (tab) builder, blacksmith, beast_master", h.run("Alex tab /jobsadmin givejob Steve b").trim());
            // Past the last argument of a command, for example after save or after the player for
            // stats, no completions are offered.
            assertEquals("[Alex] (tab)", h.run("Alex tab /jobsadmin save ").trim());
            assertEquals("[Alex] (tab)", h.run("Alex tab /jobsadmin stats Steve m").trim());
            // The console gets the full list of 10 subcommands when nothing has been typed.
            assertEquals("[console] (tab) addxp, setlevel, resetjob, givejob, removejob, setprestige, stats, reset, save, reload",
                h.run("tab /jobsadmin ").trim());
        }
    }

    @Test
    void xpLevelAndPrestigeAreRefusedOutOfRangeAndSavedAtOnce(@TempDir Path dir) throws IOException {
        Path folder = dir.resolve("ElreRo");
        try (Harness h = new Harness(folder)) {
            h.run("join Steve", "Steve /jobs join miner");
            Job miner = h.plugin().getJobManager().getJob(id("Steve"), JobType.MINER);
            double xp = miner.getXp();
            String[][] refused = {
                {"addxp", "§7Usage: /jobsadmin addxp <player> <job> <amount>"},
                {"addxp Nobody miner 10", "§c§l✖ §7Player not found"},
                {"addxp Steve digger 10", "§c§l✖ §7Invalid job type"},
                {"addxp Steve miner lots", "§c§l✖ §7Invalid amount"},
                {"addxp Steve miner 0", "§c§l✖ §7Amount must be between 1 and 1,000,000,000"},
                {"addxp Steve miner NaN", "§c§l✖ §7Amount must be between 1 and 1,000,000,000"},
                {"addxp Steve miner 1000000001", "§c§l✖ §7Amount must be between 1 and 1,000,000,000"},
                {"addxp Steve farmer 10", "§c§l✖ §7Player doesn't have that job"},
                {"setlevel Steve miner", "§7Usage: /jobsadmin setlevel <player> <job> <level>"},
                {"setlevel Steve miner ten", "§c§l✖ §7Invalid level"},
                {"setlevel Steve miner 0", "§c§l✖ §7Level must be between 1 and 100"},
                {"setlevel Steve miner 101", "§c§l✖ §7Level must be between 1 and 100"},
                {"setlevel Steve farmer 5", "§c§l✖ §7Player doesn't have that job"},
                {"setprestige Steve miner", "§7Usage: /jobsadmin setprestige <player> <job> <prestige>"},
                {"setprestige Steve miner x", "§c§l✖ §7Invalid prestige level"},
                {"setprestige Steve miner -1", "§c§l✖ §7Prestige must be between 0 and 10"},
                {"setprestige Steve miner 11", "§c§l✖ §7Prestige must be between 0 and 10"},
                {"setprestige Nobody miner 1", "§c§l✖ §7Player not found"},
            };
            // Every refusal is a single console line; r[0] is passed as the message so a failure
            // names the command that broke.
            for (String[] r : refused) {
                assertEquals("[console] " + r[1], h.run("/jobsadmin " + r[0]).trim(), r[0]);
            }
            // The refusals covered NaN, zero and values over the top; none of them changed XP,
            // level or prestige.
            assertEquals(xp, miner.getXp());
            assertEquals(1, miner.getLevel());
            assertEquals(0, miner.getPrestige());
            // No refused command wrote a file for Steve.
            assertFalse(Files.exists(folder.resolve("playerdata/" + id("Steve") + ".json")));

            // A fractional amount of 0.5 is accepted and shown as "0.5"; the target player gets a
            // line too.
            assertEquals("[console] §a§l✔ §7Added §f0.5 XP §7to §fSteve§7's §fMiner\n"
                + "[Steve] §a§l✔ §7Received §f0.5 XP §7for §fMiner\n", h.run("/jobsadmin addxp Steve miner 0.5"));
            assertEquals(xp + 0.5, miner.getXp(), 1e-9);
            h.run("/jobsadmin setlevel Steve miner 100");
            assertEquals(100, miner.getLevel());
            // setlevel writes Steve's file at once, without a save command.
            assertTrue(file(folder, "Steve").contains("\"level\": 100"));
            assertEquals("[console] §a§l✔ §7Set §fSteve§7's §fMiner §7prestige to §d10\n"
                + "[Steve] §d§lPrestige §7Your §fMiner §7prestige is now §d10\n", h.run("/jobsadmin setprestige Steve miner 10"));
            // The lower bounds, prestige 0 and level 1, are accepted as well.
            h.run("/jobsadmin setprestige Steve miner 0", "/jobsadmin setlevel Steve miner 1");
            assertEquals(0, miner.getPrestige());
            // The trailing comma keeps "level": 1 from matching the earlier "level": 100.
            assertTrue(file(folder, "Steve").contains("\"level\": 1,"));
        }
    }

    @Test
    void jobsAreGivenRemovedResetAndShownForOnlineAndOfflinePlayers(@TempDir Path dir) throws IOException {
        Path folder = dir.resolve("ElreRo");
        try (Harness h = new Harness(folder)) {
            h.run("join Steve", "join Alex", "Steve /jobs join miner", "quit Alex");
            PlayerJobManager jobs = h.plugin().getJobManager();
            UUID steve = id("Steve");
            String[][] usage = {{"givejob Steve", "givejob <player> <job>"}, {"removejob", "removejob <player> <job>"},
                {"resetjob Steve", "resetjob <player> <job>"}, {"stats", "stats <player>"}, {"reset", "reset <player>"}};
            // Each command given too few arguments answers with its own usage line.
            for (String[] u : usage) {
                assertEquals("[console] §7Usage: /jobsadmin " + u[1], h.run("/jobsadmin " + u[0]).trim());
            }
            assertEquals("[console] §c§l✖ §7Player not found", h.run("/jobsadmin givejob Nobody miner").trim());
            // Giving a job the player already has is refused.
            assertEquals("[console] §c§l✖ §7Player already has that job", h.run("/jobsadmin givejob Steve miner").trim());

            assertEquals("[console] §a§l✔ §7Gave §fSteve §7the §fFarmer §7job\n"
                + "[Steve] §a§l✔ §7You have been given the §fFarmer §7job\n", h.run("/jobsadmin givejob Steve farmer"));
            // Miner is already primary, so a job given later is secondary.
            assertFalse(jobs.getJob(steve, JobType.FARMER).isPrimary());
            h.run("/jobsadmin setlevel Steve farmer 20", "/jobsadmin setprestige Steve farmer 2");
            assertEquals("[console] §a§l✔ §7Reset §fSteve§7's §fFarmer §7job\n"
                + "[Steve] §e§lNotice: §7Your §fFarmer §7job has been reset\n", h.run("/jobsadmin resetjob Steve farmer"));
            Job farmer = jobs.getJob(steve, JobType.FARMER);
            assertEquals(1, farmer.getLevel());
            assertEquals(0.0, farmer.getXp());
            // resetjob sets level to 1 and XP to 0, but keeps the prestige of 2 set just before.
            assertEquals(2, farmer.getPrestige());
            assertEquals("[console] §c§l✖ §7Player doesn't have that job", h.run("/jobsadmin resetjob Steve hunter").trim());
            assertTrue(h.run("/jobsadmin removejob Steve farmer").contains("[Steve] §e§lNotice: §7Your §fFarmer §7job has been removed"));
            // Removing the same job a second time is refused because it is already gone.
            assertEquals("[console] §c§l✖ §7Player doesn't have that job", h.run("/jobsadmin removejob Steve farmer").trim());
            // The XP line is cut out with a regex so the comparison does not depend on Steve's
            // exact XP.
            assertEquals("[console] §b§lSteve's Jobs:\n[console]   §fMiner §a(Primary)\n"
                + "[console]     §7Level: §f1 §8| §7Prestige: §d0\n", h.run("/jobsadmin stats Steve").replaceAll("\\[console\\]     §7XP.*\n", ""));

            // Alex is offline: the change is made and written to his file at once
            assertEquals("[console] §a§l✔ §7Gave §fAlex §7the §fFisherman §7job §8(offline)", h.run("/jobsadmin givejob Alex fisherman").trim());
            // Given to an offline player with no jobs, fisherman becomes his primary job, and both
            // appear in his file.
            assertTrue(file(folder, "Alex").contains("\"type\": \"FISHERMAN\"") && file(folder, "Alex").contains("\"primaryJob\": \"FISHERMAN\""));
            // The first output line is the reset confirmation, so skip(1) picks the stats reply.
            assertEquals("[console] §7Alex has no jobs", h.run("/jobsadmin reset Alex", "/jobsadmin stats Alex").lines().skip(1).findFirst().orElse(""));
            // The offline reset is also written to the file at once.
            assertFalse(file(folder, "Alex").contains("FISHERMAN"));
            // Builder is left on Alex's file for the second harness to read.
            h.run("/jobsadmin givejob Alex builder");

            assertTrue(h.run("/jobsadmin reset Steve").contains("[Steve] §e§lNotice: §7All your jobs have been reset"));
            // Resetting an online player leaves his job list empty.
            assertTrue(jobs.getPlayerJobs(steve).isEmpty());
            h.run("Steve /jobs join hunter");
            // Joining through /jobs does not write the file by itself.
            assertFalse(file(folder, "Steve").contains("HUNTER"));
            assertEquals("[console] §a§l✔ §7All player data saved", h.run("/jobsadmin save").trim());
            // The save command writes the hunter job that until now was held only in memory.
            assertTrue(file(folder, "Steve").contains("HUNTER"));
        }
        // A second run: Alex, never online in it, is read from storage, changed and saved at once
        try (Harness h = new Harness(folder)) {
            // Alex is not online in this harness, so his jobs come from the file, shown with the
            // offline mark and Builder as primary.
            assertTrue(h.run("/jobsadmin stats Alex").startsWith("[console] §b§lAlex's Jobs: §8(offline)\n[console]   §fBuilder §a(Primary)\n"));
            h.run("/jobsadmin setlevel Alex builder 30");
            // The offline setlevel is written to the file at once.
            assertTrue(file(folder, "Alex").contains("\"level\": 30"));
            // The same change is also seen through the job manager's in-memory job.
            assertEquals(30, h.plugin().getJobManager().getJob(id("Alex"), JobType.BUILDER).getLevel());
        }
    }
}
