package com.landelix

import android.content.Context

import org.linphone.mediastream.video.capture.CaptureTextureView

/** The app's name for Linphone's camera preview view. */
class LinphoneVideoCaptureTextureView(context: Context) : CaptureTextureView(context)
