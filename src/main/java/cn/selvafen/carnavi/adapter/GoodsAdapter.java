/*
 * Binds each needed goods item of a task to a list row showing its name and quantity. The list and
 * the row layout id come in through the constructor and are read in place. getView inflates a row
 * only when none is recycled, caches its two TextViews in a ViewHolder stored as the view's tag,
 * and refills them from the item at the given position.
 */
package cn.selvafen.carnavi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.common.GoodsDateil;

import java.util.List;

/**
 * 任务所需物资列表Adapter
 */
public class GoodsAdapter extends BaseAdapter {
	private List<GoodsDateil.DataBean.NeedsListBean> mItems;
	private LayoutInflater mInflater;
	private int mItemResId;

	public GoodsAdapter(Context context, List<GoodsDateil.DataBean.NeedsListBean> items, int itemResId) {
		mItems = items;
		mItemResId = itemResId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing on size().
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView goods_name;
		public TextView goods_num;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		// A null view means no row is free for reuse; otherwise the holder saved in its tag is
		// used, so findViewById runs only when a row is first inflated.
		if (view == null) {
			view = mInflater.inflate(mItemResId, viewGroup, false);
			vh = new ViewHolder();
			vh.goods_name = (TextView) view.findViewById(R.id.item_goods_name);
			vh.goods_num = (TextView) view.findViewById(R.id.item_goods_num);
			view.setTag(vh);
		} else
			vh = (ViewHolder) view.getTag();
		GoodsDateil.DataBean.NeedsListBean goods = mItems.get(position);
		vh.goods_name.setText(goods.getGoodsname());
		// goodsnum is a String, so setText shows it as text and does not treat it as a resource
		// id.
		vh.goods_num.setText(goods.getGoodsnum());
		return view;
	}
}
