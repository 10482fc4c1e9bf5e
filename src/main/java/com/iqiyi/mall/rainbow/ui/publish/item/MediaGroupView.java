/*
 * A horizontal list of media entries that the user reorders by dragging, through an
 * ItemTouchHelper set up in setCanMove. The callback keeps the last entry in place: it cannot be
 * picked up, dropping onto it changes nothing, and drawing clamps a dragged entry so it never
 * crosses that entry's left edge. Drop targets are chosen by how far the dragged entry has passed
 * a neighbour's centre. A move swaps the backing ArrayList step by step and reports message 1233
 * to the fragment, and a MediaItemView is shaded while it is dragged.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvViewHolder;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RvItem(id = 1301)
public class MediaGroupView extends BaseGroupView {

    public MediaGroupView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        setCanMove(true);
        setLeftMargin(getRecyclerView(), 15.0F, 1);
        setTopMargin(getRecyclerView(), 20.0F, 1);
        setBottomMargin(getRecyclerView(), 15.0F, 1);
        setClipChildren(false);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }

    private ItemTouchHelper itemTouchHelper;

    /**
     * The helper is built only on the first call, so later calls reuse the same callback and just
     * attach it to the list again.
     */
    protected void setCanMove(boolean flag) {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder viewHolder) {
                    // The last position gets no flags, so it can never be picked up; every other
                    // entry drags left or right, and swiping is off.
                    if (viewHolder.getAdapterPosition() == getInfos().size()-1) {
                        return 0;
                    } else {
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                    }
                }

                @Override
                public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
                    // ItemTouchHelper skips its swap check while the item has moved less than its
                    // size times this value; a negative value means it never skips, so targets are
                    // checked on every motion.
                    return -0.5f;
                }

                @Override
                public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
                                                   @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {

                    // curX is the dragged entry's current left. offset is its distance from its
                    // laid-out left: positive when moving right, negative when moving left, and
                    // zero yields no target.
                    int right = curX + selected.itemView.getWidth();
                    final int offset = curX - selected.itemView.getLeft();
                    int diff = -1;
                    RecyclerView.ViewHolder target = null;


                    int len = dropTargets.size();
                    for (int i = 0; i < len; i++) {
                        RecyclerView.ViewHolder bean = dropTargets.get(i);

                        if (offset > 0) {
                            // When dragging right, a candidate counts once the dragged right edge
                            // is past the candidate's centre and the candidate started to the
                            // right; the largest overshoot wins. Example: width 100 dragged from
                            // left 0 to curX 160 gives right 260; a neighbour at 100..200 yields
                            // 200-260-50 = -110 and one at 200..300 yields -10, so the first,
                            // overshoot 110, is chosen.
                            int targetRight = bean.itemView.getRight() - right;

                            targetRight = targetRight - bean.itemView.getWidth() / 2;

                            if (targetRight < 0) {
                                if (bean.itemView.getRight() > selected.itemView.getRight()) {
                                    int expectOffset = Math.abs(targetRight);

                                    if (expectOffset > diff) {
                                        diff = expectOffset;
                                        target = bean;
                                    }
                                }
                            }
                        }

                        if (offset < 0) {
                            // Dragging left mirrors this: the candidate's centre minus curX must
                            // be positive, and the candidate must start left of the dragged entry.
                            int targetLeft = bean.itemView.getLeft() - curX;
                            targetLeft = targetLeft + bean.itemView.getWidth() / 2;

                            if (targetLeft > 0) {
                                if (bean.itemView.getLeft() < selected.itemView.getLeft()) {
                                    int expectOffset = Math.abs(targetLeft);

                                    if (expectOffset > diff) {
                                        diff = expectOffset;
                                        target = bean;
                                    }
                                }

                            }
                        }
                    }
                    return target;
                }

                @Override
                public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    logDebug("onChildDraw:dX = " + dX + ",dY = " + dY);

                    // Clamps the drawn offset so the entry never goes past the list's left edge
                    // and, when the last entry's view is attached, its right edge stops at that
                    // entry's left. Example: left 200, width 100, last entry at 500, dX 250 gives
                    // right 550, so dX becomes 500 - 100 - 200 = 200.
                    float curX = viewHolder.itemView.getLeft() + dX;
                    float right = curX + viewHolder.itemView.getWidth();

                    float afterChangeX = dX;
                    if (curX < 0) {
                        afterChangeX = -viewHolder.itemView.getLeft();
                    } else {
                        BaseRvItemView baseView = getAdapter().getItemView(getInfos().size()-1);
                        if (baseView != null && baseView.isAttached()) {
                            if (right > baseView.getViewHolder().itemView.getLeft()) {
                                afterChangeX = baseView.getViewHolder().itemView.getLeft() - viewHolder.itemView.getWidth() - viewHolder.itemView.getLeft();
                            }
                        }

                    }

                    super.onChildDraw(canvas, recyclerView, viewHolder, afterChangeX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder,
                                      @NonNull RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    logDebug("onMove: fromPosition = " + fromPosition + ",toPosition = " + toPosition);
                    // Dropping onto the last entry returns true without touching the data, so that
                    // entry keeps its place.
                    if (toPosition == getInfos().size()-1) {
                        return true;
                    }
                    // Adjacent swaps shift the entries in between by one; moving 0 to 2 turns
                    // [A,B,C] into [B,A,C] and then [B,C,A]. getData must be an ArrayList, or the
                    // cast fails.
                    if (fromPosition < toPosition) {//分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap((ArrayList) getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap((ArrayList) getData(), i, i - 1);
                        }
                    }
                    // The data is already reordered at this point, so the adapter's move matches
                    // it before the fragment is told.
                    notifyItemMoved(fromPosition, toPosition);//更新ItemView
                    getFragment().obtainMessage(1233);
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                    logDebug("onSwiped: i = " + i);
                }

                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    logDebug("onSelectedChanged: actionState = " + actionState);
                    super.onSelectedChanged(viewHolder, actionState);
                    // A drag with a holder shades that entry. Idle state or a null holder clears
                    // the shade on every item view the adapter returns, since the released entry
                    // is not passed in then.
                    if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        BaseRvItemView baseView = ((BaseRvViewHolder) viewHolder).getBaseView();
                        if (baseView instanceof MediaItemView) {
                            ((MediaItemView) baseView).showShade(actionState != ItemTouchHelper.ACTION_STATE_IDLE);
                        }
                    } else {
                        for (int i = 0; i < getAdapter().getItemCount(); i++) {
                            BaseRvItemView baseView = getAdapter().getItemView(i);
                            if (baseView != null && baseView instanceof MediaItemView) {
                                ((MediaItemView) baseView).showShade(false);
                            }
                        }
                    }
                }
            });
        }
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }
}
