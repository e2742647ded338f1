/*
 * Callback that receiveData runs on a virtual thread for each item.
 */
package com.gallezo.vline.sqlite.handler;

import com.gallezo.vline.sqlite.SqLiteNode;

public interface SqLiteWriteHandler {
    <T> void write(SqLiteNode node, T data);
}
