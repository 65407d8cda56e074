/*
 * Declares a bare class with no supertype, constructor parameters or members.
 */
package com.landelix

class LinphoneVideoRemoteCaptureTextureView
