/*
 * Hands out a new RecordEngine on each call; nothing is shared.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.rec.RecordEngine;

final class RecordEngineFactory {
    static RecordEngine create() {
        return new RecordEngine();
    }
}
