package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * 繰り返しスクロール表示を行うタスク。
 *
 */
final class MarqueeScroller implements Runnable {
    
    /** フレームの間隔 (ms) */
    private static final int FRAME_INTERVAL = 40;
    
    /** 繰り返しを継続するかどうかのフラグ */
    public boolean running;
    
    /** 描画ターゲット */
    MarqueeView marqueeView;
    
    /**
     * Loops until running is cleared; each pass scrolls the text speed times, and the flag
     * is rechecked at every level so a stop takes effect within one frame.
     */
    public final void run() {
        while (true) {
            if (!running) {
                break;
            }
            
            int finalX = MarqueeView.getScrollEnd(marqueeView);
            
            // テキスト部分の描画が終わるまでループ
            marqueeView.roundCount = 0;
            
            while (marqueeView.roundCount < marqueeView.speed) {
                if (!running) {
                    break;
                }
                marqueeView.textOffset = marqueeView.computeStartOffset();
                long last = System.currentTimeMillis();
                
                // スクロール一回分のループ
                while (true) {
                    if (!running) {
                        break;
                    }
                    
                    // One round ends once textOffset reaches or passes the end position; the round is
                    // counted here in roundCount.
                    if (marqueeView.textOffset <= finalX) {
                        marqueeView.roundCount++;
                        break;
                    }
                    
                    marqueeView.textOffset -= marqueeView.scrollStep;
                    
                    // postInvalidate is used because this runs off the UI thread.
                    marqueeView.postInvalidate();
                    // Sleeps only for what is left of the 40 ms frame, e.g. 15 ms of work leaves
                    // 25 ms; slower frames are not slept at all.
                    long sleep = FRAME_INTERVAL - (System.currentTimeMillis() - last);
                    if (sleep > 0) {
                        try {
                            Thread.sleep(sleep);
                        } catch (Exception e) { /* 見なかったことに */ }
                    }
                    last = System.currentTimeMillis();
                    
                } // next x

            } // next round
            
            if (!running) {
                break;
            }
            
            // １テキスト分の終了処理（コールバックは呼ばない）
            if (marqueeView.callback != null) {
            }
            
        } // end of loop
    }
}
