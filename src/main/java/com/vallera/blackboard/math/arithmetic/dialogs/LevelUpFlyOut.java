/*
 * Stores the clip and the window size at construction and builds the VideoView only in onCreate,
 * when the dialog is first shown.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

/**
 * Plays an award animation clip in a width x height window and closes when the clip ends.
 */
public class LevelUpFlyOut extends Dialog
{
	private Uri clip;
	private int width;
	private int height;

	public LevelUpFlyOut(Context context, Uri clip, int width, int height)
	{
		super(context);
		this.clip = clip;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VideoView video = new VideoView(getContext());
		setContentView(video);
		// Sizing the window after setContentView replaces the dialog's default wrap-content size
		// with the exact width and height given.
		getWindow().setLayout(width, height);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				// This is the dialog's only self-close, run when playback of the clip completes.
				dismiss();
			}
		});
		video.setVideoURI(clip);
		video.start();
	}
}
