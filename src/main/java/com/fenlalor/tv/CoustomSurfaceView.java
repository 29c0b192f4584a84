// App render view for the iplayer video player library stand-in (library not served): a SurfaceView the player can host.
package com.fenlalor.tv;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.android.iplayer.interfaces.IRenderView;

public class CoustomSurfaceView extends SurfaceView implements IRenderView {

    public CoustomSurfaceView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setZoomMode(int zoomMode) {
        // the stand-in core draws no frames, so there is nothing to scale
    }
}
