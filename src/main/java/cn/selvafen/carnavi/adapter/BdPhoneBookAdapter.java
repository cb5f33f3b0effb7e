/*
 * Binds a list of phone-book entries to list rows and wires two buttons on each row. getView
 * reuses row views through a ViewHolder stored as the view tag. Each text field is filled through
 * tv_Text, so blank values show the R.string.zanwu placeholder. The province text comes from a
 * database lookup on every bind. The call button compares the mobile against that same placeholder
 * string, so tv_Text and the click check must keep using one resource.
 */
package cn.selvafen.carnavi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvafen.carnavi.R;
import cn.selvafen.carnavi.common.DatabaseManager;
import cn.selvafen.carnavi.common.UIHelper;
import cn.selvafen.carnavi.entity.BdPhoneBookEntity;

import java.util.List;

/**
 * Display List Adapter
 */
public class BdPhoneBookAdapter extends BaseAdapter {

	/**
	 * The same list object given to the constructor; replace clears and refills it in place, so
	 * the caller's list changes too.
	 */
	private List<BdPhoneBookEntity> data;
	private LayoutInflater inflater;
	private Context context;

	public BdPhoneBookAdapter(Context context, List<BdPhoneBookEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			view=inflater.inflate(R.layout.bd_phone_list_item, null);
			vh.tv_bd_card=(TextView)view.findViewById(R.id.tv_bd_card);
			vh.tv_bd_phone_province=(TextView)view.findViewById(R.id.tv_bd_phone_province);
			vh.tv_bd_realname=(TextView)view.findViewById(R.id.tv_bd_realname);
			vh.tv_bd_phone=(TextView)view.findViewById(R.id.tv_bd_phone);
			vh.tv_call_phone=(TextView)view.findViewById(R.id.tv_call_phone);
			vh.tv_bd_text=(TextView)view.findViewById(R.id.tv_bd_text);
			view.setTag(vh);
		} else
			vh = (ViewHolder) view.getTag();
		// Row listeners are rebuilt on every bind, so a recycled view acts on the entry it now
		// shows, not the one it first displayed.
		final BdPhoneBookEntity bdPhoneBookEntity=data.get(position);
        //bd卡号
		tv_Text(vh.tv_bd_card,bdPhoneBookEntity.getCompasscard());
		//省份
		String province_id = DatabaseManager.getInstance().getTerminalDao()
				.queryProvince_id(bdPhoneBookEntity.getProvincecode());
		tv_Text(vh.tv_bd_phone_province,province_id);
		
		tv_Text(vh.tv_bd_phone,bdPhoneBookEntity.getMobile());
		tv_Text(vh.tv_bd_realname,bdPhoneBookEntity.getRealname());
		
		vh.tv_bd_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showBdTextActivity(context,bdPhoneBookEntity.getCompasscard());
			}
		});
		
		vh.tv_call_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否是暂无:如果是，弹吐司；否则弹拨号框
				if(TextUtils.isEmpty(bdPhoneBookEntity.getMobile())
						|| bdPhoneBookEntity.getMobile().equals(context.getString(R.string.zanwu))){
					Toast.makeText(context, context.getString(R.string.zanwu_phone), Toast.LENGTH_SHORT).show();
				}else{
					UIHelper.showPhone(context,bdPhoneBookEntity.getMobile());
				}
				
			}
		});
		
		return view;
	}
	
	 //动态更新数据用的
    public void replace(List<BdPhoneBookEntity> itemDataTypes) {
        // An empty input leaves the list empty; notifyDataSetChanged then makes the list view call
        // getCount and getView again.
        data.clear();
        if (itemDataTypes.size() > 0) {
            data.addAll(itemDataTypes);
        }
        notifyDataSetChanged();
    }
    //判断是否为空，是则显示暂无,否直接赋值
    private void tv_Text(TextView textView,String str){
		// TextUtils.isEmpty treats null and "" alike, so both show the placeholder.
		if(TextUtils.isEmpty(str)){
			textView.setText(context.getString(R.string.zanwu));
		}else{
			textView.setText(str);
		}
	}

	class ViewHolder {
		TextView tv_bd_card;
		TextView tv_bd_phone_province;
		TextView tv_bd_realname;
		TextView tv_bd_phone;
		TextView tv_call_phone;
		TextView tv_bd_text;
	}

}
