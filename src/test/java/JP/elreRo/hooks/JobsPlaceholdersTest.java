/*
 * Checks the elrero placeholders. One request joins them all with |, so a single assertEquals
 * covers every one of them. Steve's jobs, levels, prestige and booster are set up through
 * commands, and then he quits, so the answers must come from stored data. Alex has no jobs and
 * checks the fallback values. A second join checks a job name that contains an underscore, and a
 * last request checks a placeholder outside this prefix.
 */
package JP.elreRo.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsPlaceholdersTest {

    @Test
    void everyPlaceholderAnswersFromThePlayersJobs(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            // Miner is set to level 40 and prestige 2 and explorer is added as well; slot 20 of
            // the shop buys the 1.5x booster that the booster placeholder reports.
            h.run("join Steve", "join Alex", "Steve /jobs join miner", "/jobsadmin setlevel Steve miner 40",
                "/jobsadmin setprestige Steve miner 2", "Steve /jobs join explorer", "money Steve 5000",
                "Steve /jobs shop", "Steve click 20", "Steve close", "tick 200", "quit Steve");
            UUID id = Bukkit.getOfflinePlayer("Steve").getUniqueId();
            Job miner = h.plugin().getJobManager().getJob(id, JobType.MINER);
            Job explorer = h.plugin().getJobManager().getJob(id, JobType.EXPLORER);
            // XP and the progress percent are read back from the Job objects rather than fixed.
            // totallevel is 40 plus explorer's level, a job the player doesn't hold reads 0, and
            // an unknown key reads empty.
            String expected = String.join("|", "40", String.format("%.0f", miner.getXp()), "2",
                String.format("%.1f%%", miner.getProgressPercent()), "Miner", "40", String.valueOf(40 + explorer.getLevel()),
                String.format("%.0f", miner.getXp() + explorer.getXp()), "2", "3", "true", "false", "1", "N/A", "1.5x",
                "1", "Miner", "§a§lApprentice Miner", String.valueOf(explorer.getLevel()), "0", "");
            // Asked while Steve is offline, as a scoreboard or hologram plug-in may ask
            String out = h.run("papi Steve %elrero_level_miner%|%elrero_xp_MINER%|%elrero_prestige_miner%|"
                + "%elrero_progress_miner%|%elrero_primary%|%elrero_primarylevel%|%elrero_totallevel%|%elrero_totalxp%|"
                + "%elrero_jobcount%|%elrero_maxjobs%|%elrero_hasjob_explorer%|%elrero_hasjob_farmer%|%elrero_rank_miner%|"
                + "%elrero_rank_farmer%|%elrero_booster%|%elrero_synergies%|%elrero_topjob%|%elrero_title%|"
                + "%elrero_level_explorer%|%elrero_level_digger%|%elrero_unknown%");
            assertEquals("[papi] " + expected, out.trim());
            // With no jobs, primary, top job and booster fall back to None, the title is empty,
            // the counts are 0, and progress reads 0%.
            assertEquals("[papi] None|None||0|0%|false|None|0", h.run("papi Alex %elrero_primary%|%elrero_topjob%|"
                + "%elrero_title%|%elrero_totallevel%|%elrero_progress_miner%|%elrero_hasjob_miner%|%elrero_booster%|"
                + "%elrero_synergies%").trim());
            // A job name with an underscore inside it, such as beast_master, still resolves, and a
            // job just joined reads level 1.
            assertTrue(h.run("Alex /jobs join beast_master", "papi Alex %elrero_level_beast_master%").endsWith("[papi] 1\n"));
            // A placeholder outside the elrero prefix comes back unreplaced.
            assertTrue(h.run("papi Steve %other_placeholder%").contains("%other_placeholder%"));
        }
    }
}
