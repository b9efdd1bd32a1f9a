package com.velrono.widget.apng;

/**
 * Decodes the renderer's next frame; run on the rendering executor.
 */
class ApngRenderTask implements Runnable {

    private final ApngRenderer mRenderer;

    ApngRenderTask(ApngRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public void run() {
        mRenderer.render();
    }
}
