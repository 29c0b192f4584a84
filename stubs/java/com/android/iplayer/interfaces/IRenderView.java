// Stand-in for the iplayer video player library (not served): a view the player can render into.
package com.android.iplayer.interfaces;

import android.view.View;

public interface IRenderView {
    View getView();

    void setZoomMode(int zoomMode);
}
