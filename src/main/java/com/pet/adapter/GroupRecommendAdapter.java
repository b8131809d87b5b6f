/*
 * Shows recommended chat groups as cells, each with the group's name and a portrait that
 * ImageLoader loads into it. Recycled cells reuse their cached views instead of looking them up
 * again.
 */
package com.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.net.vo.Groups;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.R;
import com.pet.util.ImageUtil;

import java.util.List;

public class GroupRecommendAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, not copied, so getCount and getItem always read its
     * current contents.
     */
    private List<Groups> groupRecommendList;
    private LayoutInflater inflater;

    public GroupRecommendAdapter(Context context,List<Groups> groupRecommendList) {
        this.groupRecommendList=groupRecommendList;
        // "layout_inflater" is the system service name for the LayoutInflater.
        inflater=(LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return groupRecommendList.size();
    }

    @Override
    public Groups getItem(int position) {
        return groupRecommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView groupPortrait;
        TextView groupName;
        
        // A new cell is inflated once and its two child views are stored in a ViewHolder tag. A
        // recycled cell gets them back from that tag, so findViewById runs only on first creation.
        if(convertView==null) {
            convertView=inflater.inflate(R.layout.item_gridview_chat_group_recommend, null);
            groupPortrait=(ImageView) convertView.findViewById(R.id.chat_recommend_portrait_imageview);
            groupName=(TextView) convertView.findViewById(R.id.chat_recommend_group_name_textview);
            ViewHolder holder=new ViewHolder(groupPortrait, groupName);
            convertView.setTag(holder);
        }
        else {
            ViewHolder holder=(ViewHolder) convertView.getTag();
            groupPortrait=holder.groupPortrait;
            groupName=holder.groupName;
        }
        Groups group=groupRecommendList.get(position);
        groupName.setText(group.getGroupname());
        // bluetooth_icon is passed to ImageUtil to build the display options for the portrait
        // load.
        ImageLoader.getInstance().displayImage(group.getPortrait(), groupPortrait, ImageUtil.initDisplayImageOptions(R.drawable.bluetooth_icon));
        return convertView;
    }

    class ViewHolder {
        public ImageView groupPortrait;
        public TextView groupName;
        public ViewHolder() {
        }
        
        public ViewHolder(ImageView groupPortrait,TextView groupName) {
            this.groupPortrait=groupPortrait;
            this.groupName=groupName;
        }
    }
    
}
