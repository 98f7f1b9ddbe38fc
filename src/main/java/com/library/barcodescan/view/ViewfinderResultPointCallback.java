package com.library.barcodescan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Callback which is invoked when a possible result point (significant point in the barcode image)
 * is discovered. A view which highlights these (sometimes visually) can be used to provide
 * visual feedback to the user. See {@link ViewfinderView}.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  /**
   * Held for the life of the callback; each possible point found during decoding is forwarded to
   * this view.
   */
  private final ViewfinderView viewfinderView;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // Runs on whatever thread drives the decoder, so the view's method must tolerate being called
    // off the UI thread.
    viewfinderView.addPossibleResultPoint(point);
  }

}
