/*
 * Hosts React-supplied cell views in an Android RecyclerView with a linear layout, reusing a
 * bounded set of cells instead of letting the adapter build its own. Cells arrive through
 * addCellView and wait in cachedViews. When the adapter needs a holder it takes a cached cell of
 * the same view type, else the first cached cell retyped, else a new empty ReactCellView, and
 * moves the cell to inUseViews. The adapter also serves the sticky header host, drawing cells for
 * sticky positions from the same cache. scrollToCell and ScrollPositionListener share
 * scrollPending and scrollTarget so an offscreen target can be aligned to the top once it has been
 * laid out.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.velreren.qyreact.utils.ReactLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactRecyclerView extends RecyclerView {
  private static String TAG = "ReactRecyclerView";
  //最大可以复用的数量 复用由recycerSize决定
  private int recyclerSize;
  private List<View> cachedViews = new ArrayList<>();
  private List<View> inUseViews = new ArrayList<>();
  /**
   * Maps a view type to the height of the last added cell of that type with a positive height; a
   * type never seen reads back as 0.
   */
  private SparseIntArray cellHeights = new SparseIntArray();
  private int defaultHeight;
  private int cellCount;
  private boolean scrollPending = false;
  private int scrollTarget = 0;
  private StickyHeaderHost stickyHeaderHost = null;
  /**
   * Created once in the constructor and shared with every path that changes the item count.
   */
  private final ReactCellAdapter cellAdapter;

  public ReactRecyclerView(Context context) {
    super(context);
    // The adapter's item count can change without the list itself changing size, so data changes
    // need not trigger a full relayout of this view.
    setHasFixedSize(true);
    setLayoutManager(new LinearLayoutManager(getContext()));
    setItemAnimator(new CellItemAnimator());
    cellAdapter = new ReactCellAdapter(this);
    setAdapter(cellAdapter);
    // The listener holds only a weak reference, so it does not keep this view alive.
    addOnScrollListener(new ScrollPositionListener(this));
  }

  public boolean getScrollPending() {
    return scrollPending;
  }

  public void setScrollPending(boolean b) {
    scrollPending = b;
  }

  public int getScrollTarget() {
    return scrollTarget;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (super.onInterceptTouchEvent(ev)) {
      // Tells React Native that a native gesture has taken over the touch, so JS touch handling
      // for this touch is cancelled.
      NativeGestureUtil.notifyNativeGestureStarted(this, ev);
      return  true;
    }
    return false;
  }

  public void scrollToCell(int index) {
    // Kept even when the target is visible, so a later pending correction uses the latest request.
    scrollTarget = index;
    LinearLayoutManager layoutManager = (LinearLayoutManager)getLayoutManager();
    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
    int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
    // Equality lands here too. An index at or above the first visible row is already handled by
    // scrollToPosition, which brings it to the top.
    if (index <= firstVisiblePos) {
      scrollToPosition(index); // completely out of screen, simply scrollToPosition, done by android RecyclerView anyway!
    } else if (index <= lastVisiblePos) {
      // partial visible, calculate height and scroll by dy
      View view = getChildAt(index - firstVisiblePos);
      scrollBy(0, view.getTop());
    } else {
      // wait until next screen, not data ready now
      scrollToPosition(index);
      // The target is not laid out yet, so the listener finishes the alignment on the next scroll
      // callback.
      scrollPending = true;
    }
  }

  void addCellView(View child) {
    if (!(child instanceof ReactCellView)) {
      throw new IllegalViewOperationException("ReactRecyclerView must be used with ReactCellView");
    }
    if (recyclerSize < 0) {
      throw new IllegalArgumentException("props 'recyclerSize' is illegal!");
    }
    final ReactCellView cellView = (ReactCellView)child;
    int cellHeight = cellView.getCellHeight();
    // Only positive heights are recorded, so a cell without a height does not overwrite a known
    // height for its type.
    if (cellHeight > 0) {
      cellHeights.put(cellView.getViewType(), cellHeight);
    }
    cacheCellView(cellView);
    syncAdapterCount(); //重要逻辑，能滑动的依赖设置这个cellcount
    // Caps the RecyclerView pool for this type at the same limit used for cachedViews.
    getRecycledViewPool().setMaxRecycledViews(cellView.getViewType(), recyclerSize); // 设置每种元素的viewcache数量
  }

  void refreshStickyDecoration(int stickyIndex) {
    // Refreshes only when a host exists, the list is idle and the host is showing this exact
    // sticky index.
    if (stickyHeaderHost != null && getScrollState() == SCROLL_STATE_IDLE && stickyHeaderHost.getStickyPosition() == stickyIndex) {
      invalidateItemDecorations(); // refresh the sticky header
    }
  }

  void prependCachedView(View child) {
    if (child == null) {
      return;
    }
    if (cachedViews == null) {
      cachedViews = new ArrayList<>();
    }
    // Moves the cell from in-use back to the front of the cache, so the front-first lookups pick
    // it first.
    inUseViews.remove(child);
    cachedViews.add(0, child);
  }
  // 第一次拿到所有的cellview，放入缓存
  private void cacheCellView(ReactCellView child) {
    if (cachedViews == null) {
      cachedViews = new ArrayList<>();
    }
    // Cells past recyclerSize are not cached. With recyclerSize 3, a fourth added cell is kept out
    // of both lists.
    if (cachedViews.size() < recyclerSize) {
      cachedViews.add(child);
      // Only type 0 cells get the default height; other types keep their own height or 0.
      if (child.getCellHeight() <= 0 && child.getViewType() == 0) {//设置默认高度
        child.setCellHeight(defaultHeight);
      }
    }
  }
  // 清空cachedViews inUseViews即可
    public void clearCells() {
      super.removeAllViews();
      // Setting the count to 0 notifies the adapter before the cell lists are emptied.
      cellAdapter.setItemCount(0);
      cachedViews.clear();
      inUseViews.clear();
    }

    /**
     * Returns a new list, cached cells first and then in-use cells, so callers may change it
     * without touching either list.
     */
    public List<View> getAllCells() {
      List<View> result = new ArrayList<>();
      result.addAll(cachedViews);
      result.addAll(inUseViews);
      return result;
    }

  private int getDefaultHeight() {
    return defaultHeight;
  }
  //  cellcount 只和返回给adapter的一个int有关，具体得到是哪个view，是addCellView
  private void syncAdapterCount() {
    // With an empty cache the adapter count is left unchanged.
    if (cachedViews != null && cachedViews.size() > 0) {
      cellAdapter.setItemCount(cellCount);
    }
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // The posted pass measures at the current exact width and height and lays out at the current
    // bounds, so the layout request actually runs on a later message.
    post(new Runnable() {
      @Override
      public void run() {
        measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
      }
    });
  }

  public void postRelayout(View child) {
    super.requestLayout();
    post(new RelayoutRunnable(child));
  }
  // 获取类型为viewType的缓存view
  private View obtainCachedViewByType(int viewType) {
    if (cachedViews.size() == 0) {
      return null;
    }
    View cachedView = null;
    int cacheSize = cachedViews.size();
    // Scans from the front, so cells put back by prependCachedView win.
    for (int i = 0; i < cacheSize; i++) {
      ReactCellView cellView = (ReactCellView)cachedViews.get(i);
      if (cellView.getViewType() == viewType) {
        cachedView = cachedViews.remove(i);
        inUseViews.add(cachedView);
        return cachedView;
      }
    }
    return null;
  }

  private View obtainCachedViewByPosition(int viewType, int index) {
    if (cachedViews.size() == 0) {
      return null;
    }
    View cachedView = null;
    int cacheSize = cachedViews.size();
    // 1st extact match by cell index
    for (int i = 0; i < cacheSize; i++) {
      ReactCellView cellView = (ReactCellView)cachedViews.get(i);
      // A cellIndex of -1 never counts as an exact match.
      if (cellView.getViewType() == viewType && cellView.getCellIndex() != -1 && cellView.getCellIndex() == index) {
        cachedView = cachedViews.remove(i);
        break;
      }
    }
    // 2nd match by cell type
    if (cachedView == null) {
      // Scans from the end, taking the most recently cached cell of the type.
      for (int i = cacheSize - 1; i >= 0; i--) { // same as android RecycledViewPool behaviour
        ReactCellView cellView = (ReactCellView)cachedViews.get(i);
        if (cellView.getViewType() == viewType) {
          cachedView = cachedViews.remove(i);
          break;
        }
      }
    }
    if (cachedView != null) {
      inUseViews.add(cachedView);
    }
    return cachedView;
  }
  //得到cache中的第一个
  private View obtainCachedViewAt(int viewType) {
    if (cachedViews.size() == 0) {
      return null;
    }
    // Takes the front cell whatever its type, then retypes it and gives it the recorded height for
    // the new type, which is 0 if none is recorded.
    ReactCellView cellView = (ReactCellView)cachedViews.remove(0);
    cellView.setViewType(viewType);
    cellView.setCellHeight(cellHeights.get(viewType)); // set default cell height
    inUseViews.add(cellView);
    return cellView;
  }

  private static class ReactCellAdapter extends RecyclerView.Adapter implements StickyHeaderHost.StickyHeaderAdapter {
    private int itemCount = 0;
    private ReadableMap itemTypes;
    private ReactRecyclerView recyclerView;
    private ReadableArray stickyIndices;
    private Map stickyKeys;

    private ReactCellAdapter(ReactRecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int index) {
      if (itemTypes == null) {
        return 0;
      }
      // Types are keyed by the decimal string of the position. With itemTypes {"3": 2}, position 3
      // has type 2 and every other position has type 0.
      String key = String.valueOf(index);
      if (itemTypes.hasKey(key)) {
        return itemTypes.getInt(key);
      }
      return 0;
    }

    public void setItemCount(int count) {
      itemCount = count;
      // Any count change redraws the whole list rather than notifying individual ranges.
      notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindCellHolder((CellViewHolder)holder,position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createCellHolder(parent,viewType);
    }
    public CellViewHolder createCellHolder(ViewGroup parent, int viewType) {
      int index = viewType;
      Context cellContext = recyclerView.getContext();
      View cellView = recyclerView.obtainCachedViewByType(index);
      if (cellView == null) {
        cellView = recyclerView.obtainCachedViewAt(index);
        if (cellView == null) {
          ReactLog.log(TAG, "recycler cell view is not enough, view type:", index);
          // A new cell is built on the base context when the view's context is a theme wrapper.
          Context baseContext = cellContext;
          if (cellContext instanceof ContextThemeWrapper) {
            baseContext = ((ContextThemeWrapper)cellContext).getBaseContext();
          }
          cellView = new ReactCellView(baseContext);
          if (index == 0) {
            ((ReactCellView)cellView).setCellHeight(recyclerView.getDefaultHeight());
          }
        }
      }
      return new CellViewHolder(cellView);
    }
    public void bindCellHolder(CellViewHolder holder, int position) {
      if (holder.itemView instanceof ReactCellView) {
        ReactCellView cellView = (ReactCellView)holder.itemView;
        cellView.bindIndex(position, 0); // bind with new index
        // A reused cell keeps its height; only a type 0 cell without a height gets the default.
        if (cellView.getCellHeight() <= 0 && getItemViewType(position) == 0) {
          cellView.setCellHeight(recyclerView.getDefaultHeight());
        }
      }
    }

    @Override
    public int getItemCount() {
      return this.itemCount;
    }

    @Override
    public int findStickyIndex(int index) {
      int stickyStartPos = -1;
      // Relies on stickyIndices being ascending. With [0, 5, 12], index 7 returns 5, and an index
      // below the first entry returns -1.
      for (int i = stickyIndices.size() - 1; i >= 0; i--) {
        int stickyIndex = stickyIndices.getInt(i);
        if (stickyIndex <= index) {
          stickyStartPos = stickyIndex;
          break;
        }
      }
      return stickyStartPos;
    }

    @Override
    public View createStickyView(int index) {
      int viewType = getItemViewType(index);
      // Prefers the cell already bound to this position, then any cell of the type, then the front
      // cell retyped, and finally a new cell on the view's own context.
      View cellView = recyclerView.obtainCachedViewByPosition(viewType, index);
      if (cellView == null) {
        cellView = recyclerView.obtainCachedViewAt(viewType);
        if (cellView == null) {
          FLog.e(TAG, "recycler cell view is not enough, view type:", viewType);
          cellView = new ReactCellView(recyclerView.getContext());
        }
      }
      return cellView;
    }

    @Override
    public void bindStickyView(View stickyView, int index) {
      ReactCellView cellView = (ReactCellView)stickyView;
      cellView.bindIndex(index, 1); // bind with new index
      cellView.bindStickyIndex(index);
    }

    @Override
    public boolean isStickyIndex(int position) {
      if (this.stickyKeys == null) {
        return false;
      }
      return this.stickyKeys.containsKey(position);
    }

    @Override
    public void pinStickyView(int index) {
      // find the nextAnchorIndex
      int nextAnchorIndex = -1;
      int stickCount = this.stickyIndices.size();
      // Finds the first sticky index after the current one. With [0, 5, 12] and index 5, the next
      // anchor is 12.
      for (int i = 0; i < stickCount; i++) {
        int stickyIndex = stickyIndices.getInt(i);
        if (stickyIndex > index) {
          nextAnchorIndex = stickyIndex;
          break;
        }
      }

      if (nextAnchorIndex >= 0) {
        ReactCellView stickyObject = (ReactCellView)createStickyView(nextAnchorIndex);
        bindStickyView(stickyObject, nextAnchorIndex);
        // The next header is prepared ahead of time and returned to the front of the cache, so it
        // is the first candidate when that header is needed.
        recyclerView.prependCachedView(stickyObject);
      }
    }
  }

  private static class CellViewHolder extends RecyclerView.ViewHolder {
    public CellViewHolder(View itemView) {
      super(itemView);
    }
  }

  private static final class ScrollPositionListener extends RecyclerView.OnScrollListener {
    WeakReference<ReactRecyclerView> viewRef;
    public ScrollPositionListener(ReactRecyclerView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      ReactRecyclerView view = viewRef.get();
      if (view == null) {
        return;
      }
      if (view.getScrollPending()) {
        // Cleared first, so each scrollToCell call gets at most one correction.
        view.setScrollPending(false);
        LinearLayoutManager layoutManager = (LinearLayoutManager)view.getLayoutManager();
        int index = view.getScrollTarget() - layoutManager.findFirstVisibleItemPosition();
        // Stops if the target is still not among the laid-out children.
        if (index < 0 || index >= view.getChildCount()) {
          return;
        }
        View cellView = view.getChildAt(index);
        view.scrollBy(0, cellView.getTop());
      }
    }
  }

  private class RelayoutRunnable implements Runnable {
    private View targetView;

    public RelayoutRunnable(View targetView) {
      this.targetView = targetView;
    }

    @Override
    public void run() {
      // A target that has been detached triggers no layout pass.
      if (targetView.getParent() == null) {
        return;
      }
      measure(
              MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  }
}
