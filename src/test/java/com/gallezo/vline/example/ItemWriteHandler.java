/*
 * Example write handler that treats each item it receives as a map and inserts its id and name
 * into table item of that node's database.
 */
package com.gallezo.vline.example;

import com.gallezo.vline.sqlite.SqLiteNode;
import com.gallezo.vline.sqlite.handler.SqLiteWriteHandler;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.anyline.data.runtime.RuntimeHolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Inserts each row it gets into table item, made if missing.
 */
@Slf4j
public class ItemWriteHandler implements SqLiteWriteHandler {

    @Override
    public <T> void write(SqLiteNode node, T data) {
        Map<?, ?> row = (Map<?, ?>) data;
        JdbcTemplate jdbc = (JdbcTemplate) RuntimeHolder.runtime(node.getName()).getProcessor();
        // The table is created on every write, so the first row can land in an empty database;
        // later calls leave it unchanged.
        jdbc.execute("CREATE TABLE IF NOT EXISTS item (id INTEGER PRIMARY KEY, name TEXT)");
        jdbc.update("INSERT INTO item (id, name) VALUES (?, ?)", row.get("id"), row.get("name"));
        log.info("【{}】 Wrote {}", node.getName(), row);
    }

}
