package org.velreren.basecore.widget.interact;

/** Told when a drawn touch has covered the layer. */
public interface LayerCoverListener {
    void onLayerCover();
}
