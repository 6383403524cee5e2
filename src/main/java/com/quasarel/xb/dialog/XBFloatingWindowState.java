/*
 * Display state passed to showFloatingWindow; it has one value.
 */
package com.quasarel.xb.dialog;

/**
 * 悬浮窗的显示状态
 */
public enum XBFloatingWindowState {
    ORIGINAL_STATE
}
