package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * スクロール表示のコールバック用インタフェース。
 *
 */
public interface ScrollCallback {
}
