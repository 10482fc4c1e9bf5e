package com.velreren.zt.live.player.ui.extlayer;

/**
 * 始终可见的层，一旦被放入到容器中就不会再隐藏
 */
public abstract class AlwaysVisibleExtLayer extends BaseExtLayer {
}
