// Stand-in for Linphone's SDK: its camera preview view, as a TextureView that turns what it shows.
// No camera or renderer is behind it.
package org.linphone.mediastream.video.capture;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class CaptureTextureView extends TextureView {
  public CaptureTextureView(Context context) {
    super(context);
  }

  public void rotateToMatchDisplayOrientation(int rotation) {
    Matrix matrix = new Matrix();
    matrix.setRotate(rotation, getWidth() / 2f, getHeight() / 2f);
    setTransform(matrix);
  }
}
