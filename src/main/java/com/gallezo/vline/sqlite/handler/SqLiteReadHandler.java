/*
 * Callback that init starts on a virtual thread in READ mode.
 */
package com.gallezo.vline.sqlite.handler;

import com.gallezo.vline.sqlite.SqLiteNode;

public interface SqLiteReadHandler {
    void read(SqLiteNode node);
}
