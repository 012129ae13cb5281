/*
 * Lists seven task priority levels: UI levels, DEFAULT, then background levels.
 */
package com.allen.framework.xutils.task;

public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW;
}
