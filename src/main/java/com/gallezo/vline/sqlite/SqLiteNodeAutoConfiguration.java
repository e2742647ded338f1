/*
 * When the application is ready, picks every configured node of type SQLITE, copies it into a
 * SqLiteNode and initialises it. It then registers the node in the shared VLineContext.NODES map
 * by name, unless its mode is OTHER. When the context closes, every node in that map is destroyed.
 */
package com.gallezo.vline.sqlite;

import cn.hutool.core.bean.BeanUtil;

import com.gallezo.vline.core.Node;
import com.gallezo.vline.core.VLineContext;
import com.gallezo.vline.core.VLineProperties;
import com.gallezo.vline.core.enums.NodeType;
import com.gallezo.vline.core.sqlite.SqliteProperties;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextClosedEvent;

@Slf4j
@Configuration
@RequiredArgsConstructor
@ConditionalOnClass(SqLiteNode.class)
@EnableConfigurationProperties(VLineProperties.class)
@ConfigurationPropertiesScan(basePackages = "com.gallezo.vline")
public class SqLiteNodeAutoConfiguration implements ApplicationListener {

    private final VLineProperties vLineProperties;

    @ConditionalOnClass(SqLiteNode.class)
    public void sqLiteNodeInit() throws InterruptedException {
        // Only SQLITE nodes are built here; nodes of other types are left untouched.
        List<Node> nodes = vLineProperties.getNodes().stream()
                .filter(e -> NodeType.SQLITE.equals(e.getType()))
                .toList();

        CountDownLatch countDownLatch = new CountDownLatch(nodes.size());
        nodes.forEach(node -> {
            // Copies the configured node's properties into a fresh SqLiteNode, so the configured
            // instance itself is never initialised.
            SqLiteNode sqLiteNode = BeanUtil.copyProperties(node, SqLiteNode.class);
            sqLiteNode.init();
            // OTHER-mode nodes are initialised but not registered, so the close handler never
            // calls destroy on them.
            if (!SqliteProperties.Mode.OTHER.equals(sqLiteNode.getSqlite().getMode())) {
                VLineContext.NODES.put(node.getName(), sqLiteNode);
            }
            countDownLatch.countDown();
        });

        countDownLatch.await();
    }

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // As a raw listener this receives every event type, so it acts only on ready and closed
        // events.
        if (event instanceof ApplicationReadyEvent) {
            try {
                sqLiteNodeInit();
            } catch (Exception e) {
                // Wraps the checked InterruptedException from the latch wait so it can leave this
                // method.
                throw new RuntimeException(e);
            }
        } else if (event instanceof ContextClosedEvent) {
            // Destroys every registered node, including any that other modules placed in the
            // shared map.
            VLineContext.NODES.values().forEach(Node::destroy);
        }
    }
}
