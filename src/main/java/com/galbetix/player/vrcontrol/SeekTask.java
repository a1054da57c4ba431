/*
 * Runnable that ControlSync posts when the progress value changes; when run, it seeks the player
 * to the position captured when the task was posted.
 */
package com.galbetix.player.vrcontrol;

import com.galbetix.player.controller.MediaPlayerControl;

class SeekTask implements Runnable {
    final ControlSync owner;
    final MediaPlayerControl player;
    final long position;

    SeekTask( final ControlSync owner,  final MediaPlayerControl mediaPlayerControl,  final long position) {
        this.owner = owner;
        player = mediaPlayerControl;
        this.position = position;
    }

    @Override
    public void run() {
        player.seekTo(position);
    }
}
