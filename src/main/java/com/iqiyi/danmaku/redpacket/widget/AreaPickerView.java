/*
 * Shows three side-by-side wheels for province, city and district, with the lists supplied from
 * outside. Scrolling a wheel clears the wheels below it and posts a delayed handler message
 * carrying the new index. If another scroll comes within 200 ms, the earlier message is removed,
 * so the listener hears only the settled choice. The caller then loads the next level and passes
 * it to setCities or setDistricts. Those methods drop any list whose indices no longer match the
 * wheels' current positions.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.redpacket.model.AreaItem;
import com.iqiyi.danmaku.redpacket.widget.adapter.WheelTextAdapter;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.util.List;

public class AreaPickerView extends LinearLayout implements WheelScrollListener
{
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	/**
	 * Each adapter holds the list for its wheel. After every change to that list, the adapter is
	 * set on the wheel again.
	 */
	private AreaAdapter provinceAdapter;
	private AreaAdapter cityAdapter;
	private AreaAdapter districtAdapter;

	// what 0: province chosen, what 1: city chosen; sent delayed so only the settled selection is reported
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (listener == null)
			{
				return;
			}
			switch (msg.what)
			{
				case 0:
					// msg.obj is the boxed Integer index that onWheelScrolled put in the message.
					listener.onProvinceSelected((int) msg.obj);
					break;
				case 1:
					// The province index is read when the message is delivered, not when the city
					// wheel was scrolled.
					listener.onCitySelected(provinceWheel.getCurrentItem(), (int) msg.obj);
					break;
			}

		}
	};

	private AreaSelectListener listener;

	public AreaPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	public AreaPickerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void setListener(AreaSelectListener listener)
	{
		this.listener = listener;
	}

	private void initViews()
	{
		setOrientation(LinearLayout.HORIZONTAL);
		// One params object is shared by all three wheels. Width 0 with weight 1 splits the row
		// into equal thirds, each 280dp tall.
		LinearLayout.LayoutParams params = new LayoutParams(0, DimenUtils.dpToPx(280f));
		params.weight = 1f;
		provinceWheel = new WheelView(getContext());
		provinceWheel.setVisibleItems(7);
		provinceAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
		provinceWheel.setAdapter(provinceAdapter);
		provinceWheel.setScrollListener(this);
		addView(provinceWheel, params);
		cityWheel = new WheelView(getContext());
		cityWheel.setVisibleItems(7);
		cityAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
		cityWheel.setAdapter(cityAdapter);
		cityWheel.setScrollListener(this);
		addView(cityWheel, params);
		districtWheel = new WheelView(getContext());
		districtWheel.setVisibleItems(7);
		districtAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
		districtWheel.setAdapter(districtAdapter);
		districtWheel.setScrollListener(this);
		addView(districtWheel, params);
	}

	public void setProvinces(List<AreaItem> areas)
	{
		provinceAdapter.setItems(areas);
		provinceWheel.setAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(0);
	}

	public void setCities(int provinceIndex, List<AreaItem> areas)
	{
		// Stale-result guard: if a city list for province 2 arrives after the user has moved to
		// province 5, then 2 != 5 and the list is dropped.
		if (provinceIndex != provinceWheel.getCurrentItem())
		{
			return;
		}
		cityAdapter.setItems(areas);
		cityWheel.setAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
	}

	public void setDistricts(int provinceIndex, int cityIndex, List<AreaItem> areas)
	{
		// Both indices must still match; a change to either wheel makes the district list stale.
		if (provinceIndex != provinceWheel.getCurrentItem() || cityIndex != cityWheel.getCurrentItem())
		{
			return;
		}
		districtAdapter.setItems(areas);
		districtWheel.setAdapter(districtAdapter);
		districtWheel.setCurrentItem(0);
	}

	@Override public void onWheelScrolled(WheelView wheelView, int index)
	{
		if (wheelView == provinceWheel)
		{
			resetCityWheel();
			resetDistrictWheel();
			// Removing pending messages before posting means that scrolling to 3 and then to 4
			// within 200 ms delivers only onProvinceSelected(4).
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.sendMessageDelayed(Message.obtain(handler, 0, index), 200);
		}
		else if (wheelView == cityWheel)
		{
			resetDistrictWheel();
			// A pending province message is not removed here, so it is still delivered before or
			// alongside the city report.
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.sendMessageDelayed(Message.obtain(handler, 1, index), 200);
		}
		else if (wheelView == districtWheel)
		{

		}
	}

	private void resetCityWheel()
	{
		// Setting the list to null makes the wheel report zero items until a new list arrives.
		cityAdapter.clearItems();
		cityWheel.setAdapter(cityAdapter);
	}

	private void resetDistrictWheel()
	{
		districtAdapter.clearItems();
		districtWheel.setAdapter(districtAdapter);
	}

	public int getProvinceIndex()
	{
		return provinceWheel.getCurrentItem();
	}

	public void setProvinceIndex(int index)
	{
		provinceWheel.setCurrentItem(index);
	}

	public int getCityIndex()
	{
		return cityWheel.getCurrentItem();
	}

	public void setCityIndex(int index)
	{
		cityWheel.setCurrentItem(index);
	}

	public int getDistrictIndex()
	{
		return districtWheel.getCurrentItem();
	}

	public void setDistrictIndex(int index)
	{
		districtWheel.setCurrentItem(index);
	}

	/**
	 * Both callbacks fire from the main-thread handler, 200 ms after the last scroll of the
	 * matching wheel.
	 */
	public interface AreaSelectListener
	{
		void onProvinceSelected(int provinceIndex);

		void onCitySelected(int provinceIndex, int cityIndex);
	}

	/**
	 * Treats a null list as empty, and returns null text for any position outside 0..size-1.
	 */
	static public class AreaAdapter extends WheelTextAdapter
	{
		private List<AreaItem> items;

		public AreaAdapter(Context context, int layoutResId, int textViewId)
		{
			super(context, layoutResId, textViewId);
		}

		@Override public int getItemsCount()
		{
			return items == null ? 0 : items.size();
		}

		@Override protected CharSequence getItemText(int position)
		{
			if (items == null)
			{
				return null;
			}
			if (position >= 0 && position < items.size())
			{
				return items.get(position).getName();
			}
			return null;
		}

		public void setItems(List<AreaItem> items)
		{
			// Keeps the caller's list reference; later changes to that list show through.
			this.items = items;
		}

		public void clearItems()
		{
			items = null;
		}
	}
}
