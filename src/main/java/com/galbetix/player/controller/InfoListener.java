/*
 * Logs the player's informational events under the VideoPlayer tag and changes no player, renderer
 * or controller state. Rotation and bandwidth events also log their extra value. Codes not listed
 * here pass through without a log line.
 */
package com.galbetix.player.controller;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
    final VideoPlayer owner;
    InfoListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Each case only logs and then breaks, so none falls into the next. To react to an event,
        // add the behaviour inside its case.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;

            // The rotation is only logged here and never reaches the renderer. When hardware
            // decoding is on, createPlayer also switches off mediacodec auto-rotation.
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;

            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_BUFFERING_START:");
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_BUFFERING_END:");
                break;

            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                break;

            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;

            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                break;

            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;

            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.d(VideoPlayer.TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
        }

        // Every code, known or not, is reported back to the player as handled.
        return true;
    }
}
