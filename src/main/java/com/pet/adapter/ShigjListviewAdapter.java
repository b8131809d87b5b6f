/*
 * Shows a pet's timeline of Resume entries in a list whose row layout depends on each entry's
 * type. Type 1 is an added pet, types 2 to 4 share one layout for vaccination, deworming and
 * illness records, and type 5 is a photo album. getView first creates or recovers the view holder
 * for the row's type, then parses the entry's JSON content into the matching object and binds it.
 * Every row shows its time in the same split day, month and year form. Album rows also build a
 * fresh inner grid adapter each time they are bound.
 */
package com.pet.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Album;
import com.common.net.vo.Bacterin;
import com.common.net.vo.Expel;
import com.common.net.vo.Illness;
import com.common.net.vo.Resume;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.util.JsonUtil;
import com.common.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.R;
import com.pet.address.DBhelper;
import com.pet.dto.PetJson;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShigjListviewAdapter extends BaseAdapter{

	/**
	 * This is the adapter's own list. The constructor and updateData copy entries into it, so
	 * later changes to the caller's list do not reach the adapter.
	 */
	private ArrayList<Resume> list=new ArrayList<Resume>();
	/**
	 * Both option sets use the gray default portrait as placeholder and differ only in the second
	 * argument. The first is for pet portraits and the second is for album thumbnails.
	 */
	private DisplayImageOptions options=null;
	private DisplayImageOptions optionss=null;
	private Context context;
	/**
	 * This is the shared DBhelper instance, used only to turn a province code into a province
	 * name.
	 */
	private DBhelper helper;
	
	public ShigjListviewAdapter(Context context,ArrayList<Resume> tempList) {
		this.context=context;
		list.addAll(tempList);
		options=ImageUtil.initDisplayImageOptions(R.drawable.default_icon_gray_portrait, 90);
		optionss=ImageUtil.initDisplayImageOptions(R.drawable.default_icon_gray_portrait, 3); 
		helper=DBhelper.getInstance(context);
	}

	/**
	 * Shifts the entry type down by one into the zero-based range that the list expects. For
	 * example, type 5 becomes view type 4. Types 1 to 6 fit the six view types declared below.
	 */
	@Override
	public int getItemViewType(int position) {
		Resume resume=list.get(position);
		int typeId = resume.getType();
		return typeId-1;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null argument leaves the list empty. Either way, the list is told to redraw.
	 */
	public void updateData(ArrayList<Resume> objects) {
        list.clear();
        if(objects!=null) {
            list.addAll(objects);
        }
        notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAddPet holder_addpet=null;
		ViewHolderAddYim holder_addyim=null;
		ViewHolderAddPhotos holder_addphoto=null;
		// Adding 1 back turns the view type into the entry's own type number, so the switches
		// below can use it.
		int typeId = getItemViewType(position) + 1;
		// Only one of the three holders is filled, and which one depends on the row type. The
		// binding switch further down relies on that holder being non-null for the same type.
		if(convertView==null){
			switch (typeId) {
			case 1:
				holder_addpet=new ViewHolderAddPet();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_listview_activity_pet_shigj_addpet, parent, false);
				holder_addpet.addpet_photo_imageview=(ImageView) convertView.findViewById(R.id.addpet_photo_imageview);
				holder_addpet.addpet_time_textview=(TextView) convertView.findViewById(R.id.addpet_time_textview);
				holder_addpet.addpet_name_textview=(TextView) convertView.findViewById(R.id.addpet_name_textview);
				holder_addpet.addpet_sex_textview=(TextView) convertView.findViewById(R.id.addpet_sex_textview);
				holder_addpet.addpet_age_textview=(TextView) convertView.findViewById(R.id.addpet_age_textview);
				holder_addpet.addpet_type_textview=(TextView) convertView.findViewById(R.id.addpet_type_textview);
				holder_addpet.addpet_city_textview=(TextView) convertView.findViewById(R.id.addpet_city_textview);
				convertView.setTag(holder_addpet);
				break;
			// These three types inflate the same layout and use the same holder class. They are
			// still separate view types, so a recycled view always comes from a row of the same
			// type.
			case 2:
			case 3:
			case 4:
				holder_addyim=new ViewHolderAddYim();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_listview_activity_pet_shigj_addyim, parent, false);
				holder_addyim.addyim_photo_imageview=(ImageView) convertView.findViewById(R.id.addyim_photo_imageview);
				holder_addyim.addyim_time_textview=(TextView) convertView.findViewById(R.id.addyim_time_textview);
				holder_addyim.addyim_name_textview=(TextView) convertView.findViewById(R.id.addyim_name_textview);
				holder_addyim.addyim_content_textview=(TextView) convertView.findViewById(R.id.addyim_content_textview);
				holder_addyim.addyim_next_time_textview=(TextView) convertView.findViewById(R.id.addyim_next_time_textview);
				convertView.setTag(holder_addyim);
				break;
			case 5:
				holder_addphoto=new ViewHolderAddPhotos();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_listview_activity_pet_shigj_addphoto, parent, false);
				holder_addphoto.addphoto_time_textview=(TextView) convertView.findViewById(R.id.addphoto_time_textview);
				holder_addphoto.addphoto_photo_gridview=(NoScrollGridView) convertView.findViewById(R.id.addphoto_photo_gridview);
				holder_addphoto.addphoto_title_textview=(TextView) convertView.findViewById(R.id.addphoto_title_textview);
				Utils.cancelItemClickGridView(holder_addphoto.addphoto_photo_gridview);
				convertView.setTag(holder_addphoto);
				break;

			default:
				break;
			}
			
		}else{
			// The list recycles a convertView only within the same view type, so the tag can be
			// cast to the holder class that this type created.
			switch (typeId) {
			case 1:
				holder_addpet=(ViewHolderAddPet) convertView.getTag();
				break;
			case 2:
			case 3:
			case 4:
				holder_addyim=(ViewHolderAddYim) convertView.getTag();
				break;
			case 5:
				holder_addphoto=(ViewHolderAddPhotos) convertView.getTag();
				break;
			}
			
		}

		

		Resume resume = list.get(position);
		switch (resume.getType()) {
		case 1:
			// 添加宠物
			PetJson addPet = JsonUtil.fromJson(resume.getContent(),
					PetJson.class);
			ImageLoader.getInstance().displayImage(addPet.getPortrait(),holder_addpet.addpet_photo_imageview , options);
			// The date is formatted as day-month-year and split on "-". For example, day 07 and
			// month 03 give "07  03月", then a line break and the year. The first two characters,
			// which are the day, are drawn at 40dip.
			String time1 = DateTimeUtil.DateToString(resume.getTime(), "dd-MM-yyyy");
			String[] times1=time1.split("-");
			SpannableString span1=new SpannableString(times1[0]+"  "+times1[1]+"月"+"\n  "+times1[2]);
			span1.setSpan(new AbsoluteSizeSpan(40,true),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder_addpet.addpet_time_textview.setText(span1);
			holder_addpet.addpet_name_textview.setText("姓名：" + addPet.getName());
			// The sex line is set only when a value is present. true shows 公 and false shows 母.
			if (addPet.getSex()!=null) {
				holder_addpet.addpet_sex_textview.setText("性别：" + (addPet.getSex()?"公":"母"));
			}
			holder_addpet.addpet_age_textview.setText("年龄：" + Utils.formatAge(context, addPet.getBirth()));
			holder_addpet.addpet_type_textview.setText("品种：" + addPet.getTribe());
			// The stored province code is looked up in the local database to get the name that is
			// shown.
			holder_addpet.addpet_city_textview.setText("宠物出生地："+helper.getProviceNameFromProviceCode(addPet.getProvince()));
			break;
		case 2:
			// 已注射疫苗
			Bacterin bacterin = JsonUtil.fromJson(resume.getContent(),
					Bacterin.class);
			holder_addyim.addyim_photo_imageview.setImageDrawable(context
					.getResources().getDrawable(R.drawable.pet_shigj_type_yim));
			String time2 = DateTimeUtil.DateToString(resume.getTime(), "dd-MM-yyyy");
			String[] times2=time2.split("-");
			SpannableString span2=new SpannableString(times2[0]+"  "+times2[1]+"月"+"\n  "+times2[2]);
			span2.setSpan(new AbsoluteSizeSpan(40,true),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder_addyim.addyim_time_textview.setText(span2);
			holder_addyim.addyim_name_textview.setText("已注射疫苗");
			// Visibility is set in both branches because a recycled row of this type may have
			// hidden the content view for an earlier entry.
			if (TextUtils.isEmpty(bacterin.getContent())) {
				holder_addyim.addyim_content_textview.setVisibility(View.GONE);
			}else {
				holder_addyim.addyim_content_textview.setVisibility(View.VISIBLE);
				holder_addyim.addyim_content_textview.setText(bacterin.getContent());
			}
			holder_addyim.addyim_next_time_textview.setText("下次注射时间："
							+ DateTimeUtil.DateToString(bacterin.getNexttime(),"yyyy-MM-dd"));
			break;
		case 3:
			// 已驱虫
			Expel expel = JsonUtil.fromJson(resume.getContent(),
					Expel.class);
			holder_addyim.addyim_photo_imageview.setImageDrawable(context
					.getResources().getDrawable(R.drawable.pet_shigj_type_quc));
			String time3 = DateTimeUtil.DateToString(resume.getTime(), "dd-MM-yyyy");
			String[] times3=time3.split("-");
			SpannableString span3=new SpannableString(times3[0]+"  "+times3[1]+"月"+"\n  "+times3[2]);
			span3.setSpan(new AbsoluteSizeSpan(40,true),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder_addyim.addyim_time_textview.setText(span3);
			holder_addyim.addyim_name_textview.setText("已驱虫");
			// The deworming title is drawn in blue, and the illness case below uses rose_red.
			holder_addyim.addyim_name_textview.setTextColor(context
					.getResources().getColor(R.color.blue));
			if (TextUtils.isEmpty(expel.getContent())) {
				holder_addyim.addyim_content_textview.setVisibility(View.GONE);
			}else {
				holder_addyim.addyim_content_textview.setVisibility(View.VISIBLE);
				holder_addyim.addyim_content_textview.setText(expel.getContent());
			}
			holder_addyim.addyim_next_time_textview.setText("下次驱虫时间："
							+ DateTimeUtil.DateToString(expel.getNexttime(), "yyyy-MM-dd"));
			break;

		case 4:
			// 病例内容
			
			Illness illness = JsonUtil.fromJson(resume.getContent(),
					Illness.class);
			holder_addyim.addyim_photo_imageview.setImageDrawable(context
					.getResources().getDrawable(R.drawable.pet_shigj_type_bingl));
			String time4 = DateTimeUtil.DateToString(resume.getTime(), "dd-MM-yyyy");
			String[] times4=time4.split("-");
			SpannableString span4=new SpannableString(times4[0]+"  "+times4[1]+"月"+"\n  "+times4[2]);
			span4.setSpan(new AbsoluteSizeSpan(40,true),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder_addyim.addyim_time_textview.setText(span4);
			holder_addyim.addyim_name_textview.setText("病例内容");
			holder_addyim.addyim_name_textview.setTextColor(context
					.getResources().getColor(com.common.R.color.rose_red));
			// Illness rows hide the content line. The illness text goes into the next-time line
			// instead.
			holder_addyim.addyim_content_textview.setVisibility(View.GONE);
			holder_addyim.addyim_next_time_textview.setText(illness.getContent().toString());
			break;
		case 5:
			// 已添加相册
			 Album album = JsonUtil.fromJson(resume.getContent(),Album.class);
			 // The images field is a comma-separated path list. An empty string still splits into
			 // a one-element list holding "".
			 final List<String> pathList=Arrays.asList(album.getImages().split(","));
			 CustomAdapter<String> gridViewAdapter=new CustomAdapter<String>(pathList);
			 // Builds each thumbnail cell of the inner grid. A new cell is sized once, and its tag
			 // points to itself so that a recycled cell can be recovered.
			 gridViewAdapter.setLayoutView(new CustomAdapter.LayoutView() {
				@Override
				public <T> View setView(int position, View convertView, ViewGroup parent) {
					ImageView imageView;
					if (convertView == null) {
						imageView = new ImageView(context);
						int w;
						// Each case subtracts four 15dp gaps from the display width and splits the
						// rest among 1, 2 or 3 cells. For example, with a 1080px display and
						// dip2px(15) returning 45, three cells get (1080 - 180) / 3 = 300px each.
						// Three or more images take the three-cell width.
						switch (pathList.size()) {
						case 1:
							w=(CommonUtil.getDisplayWidth(context) - CommonUtil.dip2px(context,15)*(1+3))/1;
							break;
						case 2:
							w=(CommonUtil.getDisplayWidth(context) - CommonUtil.dip2px(context,15)*(2+2))/2;
							break;
						default:
							w=(CommonUtil.getDisplayWidth(context) - CommonUtil.dip2px(context,15)*(3+1))/3;
							break;
						}
						// The height is 80% of the width, so a 300px-wide cell is 240px tall.
						int h=(int) (w*0.8);
						imageView.setPadding(5, 5, 5, 5);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
						imageView.setLayoutParams(params);
						imageView.setAdjustViewBounds(true);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						convertView = imageView;
						convertView.setTag(imageView);
					} else
						imageView = (ImageView) convertView.getTag();
					ImageLoader.getInstance().displayImage(pathList.get(position), imageView, optionss);
				    return convertView;
				}
			 });
			 // Column count depends on the image count: one image uses 1 column, two to four use
			 // 2, and five or more use 3.
			 switch (pathList.size()) {
				case 1:
					holder_addphoto.addphoto_photo_gridview.setNumColumns(1);
					break;
				case 2:
				case 3:
				case 4:
					holder_addphoto.addphoto_photo_gridview.setNumColumns(2);
					break;
					
				default:
					holder_addphoto.addphoto_photo_gridview.setNumColumns(3);
					break;
				}
			 // A new inner adapter is attached every time the row is bound, so a recycled grid
			 // always shows this entry's images.
			 holder_addphoto.addphoto_photo_gridview.setAdapter(gridViewAdapter);
			String time5 = DateTimeUtil.DateToString(resume.getTime(), "dd-MM-yyyy");
			String[] times5 = time5.split("-");
			SpannableString span5 = new SpannableString(times5[0] + "  "+ times5[1] + "月" + "\n  " + times5[2]);
			span5.setSpan(new AbsoluteSizeSpan(40, true), 0, 2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder_addphoto.addphoto_time_textview.setText(span5);
			holder_addphoto.addphoto_title_textview.setText(album.getContent());
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Holds the views of an album row: the time, the image grid and the title.
	 */
	public static class ViewHolderAddPhotos {
		TextView addphoto_time_textview;
		NoScrollGridView addphoto_photo_gridview;
		TextView addphoto_title_textview;
	}
	
	/**
	 * Holds the views shared by vaccination, deworming and illness rows.
	 */
	public static class ViewHolderAddYim {
		ImageView addyim_photo_imageview;
		TextView addyim_time_textview;
		TextView addyim_name_textview;
		TextView addyim_content_textview;
		TextView addyim_next_time_textview;
	}
	
	/**
	 * Holds the views of an added-pet row: portrait, time, name, sex, age, breed and birthplace.
	 */
	public static class ViewHolderAddPet {
		ImageView addpet_photo_imageview;
		TextView addpet_time_textview;
		TextView addpet_name_textview;
		TextView addpet_sex_textview;
		TextView addpet_age_textview;
		TextView addpet_type_textview;
		TextView addpet_city_textview;
	}
}
