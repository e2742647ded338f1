/*
 * Holds the node list bound from configuration under the vline prefix; it starts empty rather than
 * null.
 */
package com.gallezo.vline.core;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * The nodes configured under vline.nodes.
 */
@Data
@ConfigurationProperties(prefix = "vline")
public class VLineProperties {

    private List<Node> nodes = new ArrayList<>();

}
