/*
 * Example read handler that queries id and name from table item in the node's own database,
 * through the JdbcTemplate of the anyline runtime registered under the node's name, then passes
 * each row as a map to the node named target.
 */
package com.gallezo.vline.example;

import com.gallezo.vline.core.VLineContext;
import com.gallezo.vline.sqlite.SqLiteNode;
import com.gallezo.vline.sqlite.handler.SqLiteReadHandler;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.anyline.data.runtime.RuntimeHolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads the rows of table item and hands each to the WRITE node "target".
 */
@Slf4j
public class ItemReadHandler implements SqLiteReadHandler {

    @Override
    public void read(SqLiteNode node) {
        JdbcTemplate jdbc = (JdbcTemplate) RuntimeHolder.runtime(node.getName()).getProcessor();
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT id, name FROM item");
        log.info("【{}】 Read {} rows", node.getName(), rows.size());
        // Needs a running SQLite node named target; rows are handed over one call each, in the
        // order the query returns them.
        rows.forEach(row -> ((SqLiteNode) VLineContext.NODES.get("target")).receiveData(row));
    }

}
