/*
 * Shows a dialog with no window title, listing MenuItemVo entries one text row each, and passes
 * the tapped row's position to an OnSelectItemListener. The constructor sets up the window, loads
 * the layout, then has initViews look up the title and list views, initValues build the adapter,
 * and initListeners hand row building (setView) and clicks to this dialog. Each step uses what the
 * step before it set. A listener must be set with setOnSelectItemListener before any row is
 * tapped.
 */
package com.pet.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.pet.activity.R;
import com.pet.vo.MenuItemVo;

import java.util.List;

public class AlertSingleDialog extends Dialog implements CustomAdapter.LayoutView,AdapterView.OnItemClickListener{
	protected Context mContext;
	protected List<MenuItemVo> lists;
	protected OnSelectItemListener okListener = null;
	protected TextView mTVTitle;
	protected ListView mListView;
	protected CustomAdapter<MenuItemVo> adapter;
	
	public AlertSingleDialog(Context context,List<MenuItemVo> menuList) {
	    super(context);
	    // Window features have to be requested before setContentView adds content, so this call
	    // comes first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawableResource(R.color.background_white);
	    setContentView(R.layout.customdialog_single_choice);
        this.mContext = context;
        this.lists = menuList;
	    initViews();
	    initValues();
	    initListeners();
	}

	public void setOnSelectItemListener(OnSelectItemListener listener){
		okListener = listener;
	}
	
	
	private void initViews(){
		mTVTitle = (TextView) findViewById(R.id.dialog_title);
        mListView = (ListView) findViewById(R.id.dialog_listview);
	}
	
	private void initValues(){
		adapter = new CustomAdapter<MenuItemVo>(lists);
		mListView.setAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	private void initListeners(){
		adapter.setLayoutView(this);
		mListView.setOnItemClickListener(this);
	}
	
    @Override
    public void setTitle(CharSequence title) {
    	// The window title bar is removed, so the title goes into the layout's own TextView, which
    	// the constructor has already looked up.
    	mTVTitle.setText(title);
    }
    
	@Override
	@SuppressWarnings("unchecked")
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
        // Rows are recycled: a new TextView stores itself as its tag, and a reused row hands it
        // back from getTag.
        if(convertView ==null){
			tv = new TextView(mContext);
			tv.setPadding(40, 40, 40, 40);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			convertView = tv;
			convertView.setTag(tv);
		}
		else tv = (TextView) convertView.getTag();
        
        MenuItemVo item = (MenuItemVo) lists.get(position);
		if(item.icon !=null){
			tv.setCompoundDrawablePadding(20);
			tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		}
		if(item.name !=null){
			tv.setText(item.name);
		}
		return convertView;
	}
	
	
	public interface OnSelectItemListener{
	    public void onOkClicked(int position);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list given to the constructor, so the caller can look up
		// the chosen MenuItemVo there.
		okListener.onOkClicked(position);
	}
}
