/*
 * Starts the example application with nodes given as command-line properties, then checks copying,
 * registration by mode, release on close and failing startup. start turns short node descriptions
 * into vline.nodes[i] arguments whose databases live under target, and items rebuilds a file's
 * item table. The copy test polls the target database instead of reading it once.
 */
package com.gallezo.vline.sqlite;

import com.gallezo.vline.core.VLineContext;
import com.gallezo.vline.example.ExampleApplication;

import java.util.ArrayList;
import java.util.List;

import org.anyline.data.runtime.RuntimeHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.sqlite.SQLiteDataSource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Runs the example application on the nodes each test gives, as Spring Boot loads the starter.
 */
@ExtendWith(OutputCaptureExtension.class)
class SqLiteNodeAutoConfigurationTest {

    @Test
    void readNodeRowsArriveInWriteNode() throws Exception {
        items("test-copy-source.db", "apple", "pear", "plum");
        JdbcTemplate target = items("test-copy-target.db");
        try (ConfigurableApplicationContext ignored = start("target WRITE test-copy-target.db ItemWriteHandler",
                "source READ test-copy-source.db ItemReadHandler")) {
            List<String> names = List.of();
            // Polls up to 100 times at 100 ms, about ten seconds, and stops once three names are
            // present.
            for (int i = 0; i < 100 && names.size() < 3; i++) {
                Thread.sleep(100);
                names = target.queryForList("SELECT name FROM item ORDER BY name", String.class);
            }
            // ORDER BY name keeps the check independent of the order the rows arrived in.
            assertThat(names).containsExactly("apple", "pear", "plum");
        }
    }

    @Test
    void nodesAreRegisteredByModeAndReleasedOnClose() {
        // The READ node gets an empty item table, so its handler reads zero rows.
        items("test-empty.db");
        ConfigurableApplicationContext context = start("target WRITE test-target.db ItemWriteHandler",
                "source READ test-empty.db ItemReadHandler", "other OTHER test-other.db");
        // The OTHER node is left out of the running nodes yet still has an anyline runtime.
        assertThat(VLineContext.NODES).containsKeys("target", "source").doesNotContainKey("other");
        assertThat(RuntimeHolder.contains("other")).isTrue();
        context.close();
        assertThat(RuntimeHolder.contains("target")).isFalse();
        assertThat(RuntimeHolder.contains("source")).isFalse();
    }

    @Test
    void misconfiguredNodeStopsStartup(CapturedOutput output) {
        assertThatThrownBy(() -> start("noHandler READ test-bad.db"))
                .hasMessageContaining("【noHandler】 Require Config DataHandler");
        // ItemReadHandler is not a write handler, so putting it on a WRITE node must end in a
        // ClassCastException that is also logged.
        assertThatThrownBy(() -> start("wrongHandler WRITE test-bad.db ItemReadHandler"))
                .hasRootCauseInstanceOf(ClassCastException.class);
        assertThat(output).contains("【wrongHandler】 Init Failed");
    }

    // Each node is "name mode file [handler]", the handler a class of the example.
    private static ConfigurableApplicationContext start(String... nodes) {
        List<String> args = new ArrayList<>(List.of("--spring.main.keep-alive=false"));
        for (int i = 0; i < nodes.length; i++) {
            String[] node = nodes[i].split(" ");
            // Example: "source READ x.db ItemReadHandler" at index 1 gives
            // vline.nodes[1].name=source, type=SQLITE, sqlite.mode=READ and
            // sqlite.url=jdbc:sqlite:target/x.db.
            String prefix = "--vline.nodes[" + i + "].";
            args.addAll(List.of(prefix + "name=" + node[0], prefix + "type=SQLITE", prefix + "sqlite.mode=" + node[1],
                    prefix + "sqlite.url=jdbc:sqlite:target/" + node[2]));
            // Without a fourth word no data-handler property is passed.
            if (node.length > 3) {
                args.add(prefix + "sqlite.data-handler=com.gallezo.vline.example." + node[3]);
            }
        }
        return SpringApplication.run(ExampleApplication.class, args.toArray(String[]::new));
    }

    /**
     * Drops and recreates table item so each test starts from known rows; SQLite assigns the ids
     * because only names are inserted.
     */
    private static JdbcTemplate items(String file, String... names) {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        dataSource.setUrl("jdbc:sqlite:target/" + file);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("DROP TABLE IF EXISTS item");
        jdbc.execute("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT)");
        for (String name : names) {
            jdbc.update("INSERT INTO item (name) VALUES (?)", name);
        }
        return jdbc;
    }

}
