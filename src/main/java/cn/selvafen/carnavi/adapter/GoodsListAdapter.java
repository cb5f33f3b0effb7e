/*
 * Shows goods entries in a list, using a row layout chosen by the caller. Rows are inflated once
 * and then recycled, with their text views cached in a ViewHolder tag. Each bind writes the time,
 * the address and a distance line from the entry at that position.
 */
package cn.selvafen.carnavi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.entity.GoodsList;

import java.util.List;

/**
 * Item 列表Adapter
 */
public class GoodsListAdapter extends BaseAdapter {
	private List<GoodsList.DataBean> mItems;
	private LayoutInflater mInflater;
	private int mItemResId;

	/**
	 * itemResId must name a layout that holds the four task_tv_* ids that getView looks up.
	 */
	public GoodsListAdapter(Context context, List<GoodsList.DataBean> items,
                            int itemResId) {

		mItems = items;
		mItemResId = itemResId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mItems != null) ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView task_tv_time;		// 时间
		public TextView task_tv_address;	// 地点
		public TextView task_tv_people;
		public TextView task_tv_km;			// 公里
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (view == null) {
			// Passing the parent with attachToRoot false keeps the layout's own row parameters
			// without adding the view to the parent.
			view = mInflater.inflate(mItemResId, viewGroup, false);
			vh = new ViewHolder();
			vh.task_tv_time = (TextView) view.findViewById(R.id.task_tv_time);
			vh.task_tv_address = (TextView) view.findViewById(R.id.task_tv_address);
			vh.task_tv_people = (TextView) view.findViewById(R.id.task_tv_people);
			vh.task_tv_km = (TextView) view.findViewById(R.id.task_tv_km);
			view.setTag(vh);
		} else
			vh = (ViewHolder) view.getTag();
		
		GoodsList.DataBean task = mItems.get(position);
		vh.task_tv_time.setText(task.getMasks().getTime());
		vh.task_tv_address.setText(task.getMasks().getAddress());
		// A saved distance of 12 renders as "约12公里".
		vh.task_tv_km.setText("约" + task.getBeSavedDistance() + "公里");
		return view;
	}
}
