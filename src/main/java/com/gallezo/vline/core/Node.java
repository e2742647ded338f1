package com.gallezo.vline.core;

import com.gallezo.vline.core.enums.NodeType;
import com.gallezo.vline.core.sqlite.SqliteProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

/**
 * A configured pipeline node. Subclasses of each type override init and destroy.
 */
@Slf4j
@Getter
@Setter
public class Node {

    private String name;

    private NodeType type;

    private SqliteProperties sqlite;

    public void init() {
        log.info("【{}】 Init", name);
    }

    public void destroy() {
        log.info("【{}】 Destroy", name);
    }

}
