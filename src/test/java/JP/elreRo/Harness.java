package JP.elreRo;

import host.ConsoleHost;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * Runs the plug-in in the console host, as the README's start command does, on a data folder of
 * the test's own. Lines are the host's console lines; run returns what they printed.
 */
public final class Harness implements AutoCloseable {

    /**
     * Started in the constructor and stopped by close, so each test holds one running host inside
     * try-with-resources.
     */
    public final ConsoleHost host;

    public Harness(Path dataFolder) {
        host = new ConsoleHost(dataFolder.toFile(), pluginClasses());
        host.start();
    }

    public String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // Output of every line is appended in order, one printed line per text line, each
            // ending in '\n'.
            host.exec(line).forEach(printed -> out.append(printed).append('\n'));
        }
        return out.toString();
    }

    public ElreRo plugin() {
        return (ElreRo) host.plugin();
    }

    @Override
    public void close() {
        host.stop();
    }

    /**
     * The folder or jar that holds the compiled plug-in classes, given to the host to load.
     */
    private static File pluginClasses() {
        try {
            return new File(ElreRo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
