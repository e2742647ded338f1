package com.gallezo.vline.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running nodes, by name.
 */
public class VLineContext {

    public static final Map<String, Node> NODES = new ConcurrentHashMap<>();

}
