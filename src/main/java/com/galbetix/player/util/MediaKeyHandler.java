/*
 * Turns key events into integer action codes for a KeyActionListener. Directional, confirm and
 * media keys map directly on key down. Headset-hook presses are counted instead, and are resolved
 * once no further press arrives within 250 ms, or at once on the release of a third press. The
 * delayed resolution runs through this Handler's own queue as message 1.
 */
package com.galbetix.player.util;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class MediaKeyHandler extends Handler {
    private final KeyActionListener listener;
    /**
     * Headset presses seen since the last dispatch; every dispatch and any other key reset it to
     * 0.
     */
    private int pressCount = 0;
    public interface KeyActionListener {
        public void onKeyAction(int action);
    }
    public MediaKeyHandler(KeyActionListener listener){
        this.listener = listener;
    }

    public boolean handleKeyEvent(KeyEvent key) {
        boolean handled = true;
        int action;

        final int eventAction = key.getAction();
        final int keyCode = key.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // Count consecutive headset presses; they are dispatched after a short pause
            if (eventAction == KeyEvent.ACTION_DOWN) {
                pressCount++;
                // The message is obtained before removeMessages, which only drops queued messages,
                // so each press restarts the 250 ms window: two presses 100 ms apart resolve 250
                // ms after the second.
                Message message = obtainMessage(1);
                removeMessages(1);
                sendMessageDelayed(message, 250);
            } else if (eventAction == KeyEvent.ACTION_UP) {
                if (pressCount > 2) {
                    dispatchPendingPresses();
                }
            }
        } else {
            // Any other key drops pending headset presses without dispatching them.
            action = 0;
            removeMessages(1);
            pressCount = 0;
            if (eventAction == KeyEvent.ACTION_DOWN) {
                // Right and fast forward share 13, the same code as a triple headset press; left
                // and rewind share 14 with a double press.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        action = 15;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        action = 16;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        action = 14;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        action = 13;
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        action = 1;
                        break;
                    case KeyEvent.KEYCODE_BUTTON_B:
                        action = 2;
                        break;

                    default:
                        action = 0;
                        break;
                }
            } else action = 0;

            // Key-up events and unmapped keys report unhandled, while headset events are always
            // reported handled.
            if(action==0){
                handled = false;
            }else {
                listener.onKeyAction(action);
            }
        }
        return handled;

    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what==1) {
            dispatchPendingPresses();
        }

    }

    private void dispatchPendingPresses() {
        // Counts of 1, 2 and 3 become 10, 14 and 13; any other count sends nothing but is still
        // cleared.
        if (pressCount == 3) {
            listener.onKeyAction(13);
        } else{
            if (pressCount == 2) {
                listener.onKeyAction(14);

            }else if (pressCount == 1) {
                listener.onKeyAction(10);

            }
        }
        removeMessages(1);
        pressCount = 0;
    }
}
