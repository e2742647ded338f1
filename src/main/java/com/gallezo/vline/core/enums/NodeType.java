package com.gallezo.vline.core.enums;

/**
 * The kinds of node, each built by its own module.
 */
public enum NodeType {
    SQLITE
}
