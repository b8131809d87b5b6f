package com.pet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Illness;
import com.common.util.CommonUtil;
import com.common.util.DateTimeUtil;
import com.common.widget.CustomDialog;
import com.common.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.chooselocalphoto.Bimp;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;

public class PetBinglAddActivity extends BaseActivity implements View.OnClickListener,BaseHttpNet.HttpResult,BaseHttpNet.ProgresssListener,CustomAdapter.LayoutView,AdapterView.OnItemClickListener
{
	public static final String TAG = PetBinglAddActivity.class.getSimpleName();
	private CustomAdapter<String> adapter;
	private ProgressDialog loading_dialog;
	private DisplayImageOptions options;
	private TextView	bingl_add_time_textview;
	private EditText	bingl_add_content_edittext;
	private CustomGridView	bingl_photo_gridview;
	private Button	bingl_add_button;
	/**
	 * Local file paths followed by one placeholder entry, so size()-1 is the number of chosen
	 * photos.
	 */
	private ArrayList<String> imageList;
	/**
	 * Target file for a photo request; a new timestamped .jpg name is set each time the photo
	 * dialog opens, and it is kept across recreation.
	 */
	private String MAKE_PHOTO_PATH=Environment.getExternalStorageDirectory()+"/pet/image/";
	/**
	 * Value returned by the upload and sent as the illness image; stays null when no photos were
	 * attached.
	 */
	private String path=null;
	public PetBinglAddActivity()
	{
		super();
		imageList = new ArrayList<String>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Restored before super.onCreate so a request-110 result that arrives after recreation
		// still uses the path given to the photo dialog.
		if(savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null)
		{
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_bingl_add);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}
	@Override
	protected void initTitles()
	{
		super.initTitles();
		setCustomTitleName(getResources().getString(R.string.pet_bingl_add));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews()
	{
		bingl_add_time_textview=(TextView)findViewById(R.id.bingl_add_time_textview);
		bingl_add_content_edittext=(EditText)findViewById(R.id.bingl_add_content_edittext);
		bingl_photo_gridview=(CustomGridView)findViewById(R.id.bingl_photo_gridview);
		bingl_add_button=(Button)findViewById(R.id.bingl_add_button);
	}

	@Override
	protected void initValues()
	{
		options=ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		Utils.cancelItemClickGridView(bingl_photo_gridview);
		String curDate=DateTimeUtil.getSysDateYMD();
		bingl_add_time_textview.setText(curDate);
		// Placeholder cell that stays at the end of the grid and opens the photo dialog.
		imageList.add("drawable://" + R.drawable.local_image_addpic_unfocused);
		adapter = new CustomAdapter<String>(imageList);
		bingl_photo_gridview.setAdapter(adapter);
	}

	@Override
	protected void initListeners()
	{
		bingl_photo_gridview.setOnItemClickListener(this);
		adapter.setLayoutView(this);
		bingl_add_button.setOnClickListener(this);
	}
	private void addIllness()
	{
		Illness illness=new Illness();
		// The date is parsed back from the label with yyyy-MM-dd, so this relies on getSysDateYMD
		// producing that pattern.
		illness.setCurtime(DateTimeUtil.StringToDate(bingl_add_time_textview.getText().toString(), "yyyy-MM-dd"));
		String content=bingl_add_content_edittext.getText().toString();
		// Checked again here because addIllness is also reached from the upload callback, not only
		// from onClick.
		if(content.equals(""))
		{
			CommonUtil.showToast(this, getResources().getString(R.string.pet_bingl_content_null));
		}
		else
		{
			illness.setContent(content);
			String petid=getIntent().getStringExtra("petid");
			illness.setPetid(petid);
			illness.setImage(path);
			new PetHttpNet().addIllness(this, this, illness);
		}
			
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back_textview:
				finish();
				break;
			case R.id.bingl_add_button:
				if(bingl_add_content_edittext.getText().toString().equals(""))
				{
					CommonUtil.showToast(this, getResources().getString(R.string.pet_bingl_content_null));
					break;
				}
				loading_dialog=Utils.showProgressDialog(this,getString(R.string.photo_shangcing));
				loading_dialog.show();
				// More than one entry means at least one real photo. The placeholder is removed so
				// only file paths are uploaded, and onFail puts it back.
				if(imageList.size()>1)
				{
					imageList.remove(imageList.size()-1);
					new UploadHttpNet().uploadFileList(this, this, imageList,this);
				}
				else
				{
					addIllness();
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position == imageList.size() - 1)
		{
			// Counts photos without the placeholder: with 3 photos the size is 4, so 3 is compared
			// with Bimp.image_size.
			if (imageList.size() - 1 >= Bimp.image_size)
			{
				CommonUtil.showToast(this, getResources().getString(R.string.choose_photo_max));
			}
			else
			{
				createDialog();
			}

		}
		else
		{
			// Any cell other than the last one is a real photo.
			deleteDialog(position);
		}
	}
	/**删除图片*/
	protected void deleteDialog(final int position)
	{
		CustomDialog dialog_ = new CustomDialog(this, R.layout.customdialog_base);
		dialog_.setCustomTitle(getResources().getString(R.string.globar_toast));
		dialog_.setCustomMessage(getResources().getString(R.string.comfirm_del_already_add_photo));
		dialog_.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener()
		{
			@Override
			public void onOkClicked()
			{
				// position is never the placeholder index here, so the placeholder stays last
				// after removal.
				imageList.remove(position);
				adapter.updateData(imageList);
			}
		});
		dialog_.show();
	}
	/**创建彈出式菜单**/
	private void createDialog()
	{
		// Each dialog gets a fresh file name, so a new capture does not overwrite an earlier one.
		MAKE_PHOTO_PATH=Environment.getExternalStorageDirectory()+"/pet/image/"+System.currentTimeMillis()+".jpg";
		Dialog dialog =ImageUtil.createPhotoDialog(this, MAKE_PHOTO_PATH,false);
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// Request 110 yields one file written at MAKE_PHOTO_PATH.
			case 110:
				if(imageList.size()-1>Bimp.image_size)
				{
					CommonUtil.showToast(this, getResources().getString(R.string.choose_photo_max));
					return;
				}
				// Inserted before the placeholder to keep it at the end.
				imageList.add(imageList.size()-1, MAKE_PHOTO_PATH);
				break;
			case 113:
				ArrayList<String> pathList=data.getStringArrayListExtra("pathList");
				// The whole batch is rejected if the total would exceed the limit; duplicates are
				// counted here even though they are skipped below.
				if(pathList.size()+imageList.size()-1>Bimp.image_size)
				{
					CommonUtil.showToast(this, getString(R.string.choose_photo_max));
					return;
				}
				for (int i = 0; i < pathList.size(); i++)
				{
					String pathString = pathList.get(i);
					// Paths already in the grid are not added twice.
					if (!imageList.contains(pathString))
					{
						imageList.add(imageList.size()-1,pathString);
					}
				}
				break;
			default:
				break;
			}
			// Refreshes the grid only for RESULT_OK, after either request code.
			adapter.updateData(imageList);
		}
	}
	@Override
	public void onSuccess(String method,String result)
	{
		// Any method other than addIllness is treated as the upload reply.
		if(method.equals("addIllness"))
		{
			CommonUtil.showToast(this, getResources().getString(R.string.pet_bingl_add_success));
			if(loading_dialog!=null)
			{
				loading_dialog.dismiss();
			}
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			// The upload result becomes the image value, and the illness is then sent.
			path=result;
			addIllness();
		}
	}

	@Override
	public void onFail(String method, String result)
	{
		CommonUtil.errorHandler(this, method, result);
		if(loading_dialog!=null)
		{
			loading_dialog.dismiss();
		}
		if(imageList.isEmpty()||!imageList.get(imageList.size()-1).startsWith("drawable://"))
		{
			imageList.add("drawable://" + R.drawable.local_image_addpic_unfocused);
			adapter.updateData(imageList);
		}
	}

	@Override
	public void OnProgress(int progress)
	{
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		if (convertView == null)
		{
			// 获取imageview控件
			imageView = new ImageView(this);
			// Three columns with four 10dp gaps: if dip2px returns 30 on a 1080px screen, w =
			// (1080-120)/3 = 320 and h = 256.
			int w = (CommonUtil.getDisplayWidth(this) - CommonUtil.dip2px(this, 10) * 4) / 3;
			int h = (int) ((w) * 0.8);
			imageView.setPadding(5, 5, 5, 5);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
			imageView.setLayoutParams(params);
			// setAdjustViewBounds为true，则按照imageview的原图比例缩放
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = imageView;
			// The tag holds the same ImageView so recycled cells can be reused directly.
			convertView.setTag(imageView);
		}
		else
		{
			imageView = (ImageView) convertView.getTag();
		}
		if (position == imageList.size() - 1)
		{
			ImageLoader.getInstance().displayImage((String) adapter.getAdapterData().get(position),imageView ,options);
		}
		else
		{
			ImageLoader.getInstance().displayImage("file://" + adapter.getAdapterData().get(position),imageView ,options);
		}
		return convertView;
	}
}
