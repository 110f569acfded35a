package com.velvedex.ncw.applet.tools.store;

/**
 * Registered by the applet beside the tool and menu stores; the tools served here need no
 * prompt data, so it holds none.
 */
public interface PromptStore {
}
