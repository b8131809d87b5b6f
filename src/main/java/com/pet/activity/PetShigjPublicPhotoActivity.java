package com.pet.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.adapter.CustomAdapter;
import com.common.net.BaseHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.UploadHttpNet;
import com.common.net.vo.Album;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.widget.CustomDialog;
import com.common.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.chooselocalphoto.Bimp;
import com.pet.util.ImageUtil;
import com.pet.util.Utils;

import java.util.ArrayList;

public class PetShigjPublicPhotoActivity extends BaseActivity implements
		BaseHttpNet.HttpResult, CustomAdapter.LayoutView, BaseHttpNet.ProgresssListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = PetShigjPublicPhotoActivity.class
			.getSimpleName();

	private CustomGridView pic_gridview;
	private CustomAdapter<String> adapter;
	private DisplayImageOptions options;
	private String imagePathResult = null;
	/**
	 * Starts as the folder path; createDialog replaces it with a new timestamped .jpg path before
	 * each capture, and result 110 adds that path to the list.
	 */
	private String MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory()
			+ "/pet/image/";
	private Button upload_album_button;
	private EditText content_edittext;
	private CheckBox share_checkbox;
	private Album album;
	/**
	 * Invariant: the last element is always the add tile, so the number of photos is size() - 1.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("makePhotoPath", MAKE_PHOTO_PATH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The path is restored before super.onCreate, so a capture result delivered after
		// recreation still adds the path that was given to createPhotoDialog.
		if (savedInstanceState != null && savedInstanceState.getString("makePhotoPath") != null) {
			MAKE_PHOTO_PATH = savedInstanceState.getString("makePhotoPath");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_photo_album);
		initTitles();
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getString(R.string.shangcing_phote));
		setCustomTitleLeftButton(R.drawable.global_back, this);
	}

	@Override
	protected void initViews() {
		pic_gridview = (CustomGridView) findViewById(R.id.adopt_add_pic_gridview);
		upload_album_button = (Button) findViewById(R.id.upload_album_button);
		content_edittext = (EditText) findViewById(R.id.content_edittext);
		share_checkbox = (CheckBox) findViewById(R.id.share_checkbox);
	}

	@Override
	protected void initValues() {
		options = ImageUtil.initDisplayImageOptions(R.drawable.appicon);
		Utils.cancelItemClickGridView(pic_gridview);

		// 最后一项为“添加照片”按钮图片
		imageList.add("drawable://" + R.drawable.local_image_addpic_unfocused);
		// The adapter works on this same list, and every change is followed by updateData to
		// redraw the grid.
		adapter = new CustomAdapter<String>(imageList);
		pic_gridview.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		adapter.setLayoutView(this);
		pic_gridview.setOnItemClickListener(this);
		upload_album_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_textview:
			finish();
			break;
		case R.id.upload_album_button:
			// A size of 1 means only the placeholder is present. Leaving it out of the uploaded
			// copy keeps it out of the files sent.
			if (imageList.size() <= 1) {
				CommonUtil.showToast(this,
						getString(R.string.photo_null));
			} else {
				// subList is copied into a new ArrayList so the upload does not keep a view that
				// later list changes would affect.
				ArrayList<String> uploadList = new ArrayList<String>(imageList.subList(0, imageList.size() - 1));
				// Kept in a field so that the success and failure callbacks can both dismiss it.
				loading_dialog = Utils.showProgressDialog(this, "正在上传");
				loading_dialog.show();
				new UploadHttpNet().uploadFileList(this, this, uploadList, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The last position is the add tile; the tile is refused once the number of photos (size -
		// 1) has reached Bimp.image_size.
		if (position == imageList.size() - 1) {
			if (imageList.size() - 1 >= Bimp.image_size) {
				CommonUtil.showToast(this, getString(R.string.choose_photo_max));
			} else {
				createDialog();
			}
		} else {
			// Any other tile asks for confirmation and then removes that photo.
			deleteDialog(position);
		}
	}

	protected void deleteDialog(final int position) {
		CustomDialog dialog_ = Utils
				.createToastDialog(
						PetShigjPublicPhotoActivity.this,
						getResources().getString(
								R.string.comfirm_del_already_add_photo));
		dialog_.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
			@Override
			public void onOkClicked() {
				imageList.remove(position);
				adapter.updateData(imageList);
			}
		});
		dialog_.show();
	}

	private void createDialog() {
		// A new timestamped file for each capture keeps one capture from overwriting an earlier
		// one.
		MAKE_PHOTO_PATH = Environment.getExternalStorageDirectory()
				+ "/pet/image/" + System.currentTimeMillis() + ".jpg";
		Dialog mDialog = ImageUtil.createPhotoDialog(this, MAKE_PHOTO_PATH,
				false);
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 110:
				// A capture is rejected only when the number of photos already exceeds
				// Bimp.image_size; the tap check normally keeps it below that.
				if (imageList.size() - 1 > Bimp.image_size) {
					CommonUtil.showToast(
							this, getString(R.string.choose_photo_max));
					return;
				}
				// Inserted at size - 1 so the add tile stays last.
				imageList.add(imageList.size() - 1, MAKE_PHOTO_PATH);
				break;
			case 113:
				ArrayList<String> pathList = data
						.getStringArrayListExtra("pathList");
				// The whole batch is rejected when picked plus existing photos exceed the limit;
				// picks already in the list are counted too, even though the loop below would skip
				// them.
				if (pathList.size() + imageList.size() - 1 > Bimp.image_size) {
					CommonUtil.showToast(
							this, getString(R.string.choose_photo_max));
					return;
				}
				for (int i = 0; i < pathList.size(); i++) {
					String pathString = pathList.get(i);
					// Paths already present are skipped, so the same file is never listed twice.
					if (!imageList.contains(pathString)) {
						imageList.add(imageList.size() - 1, pathString);
					}
				}
				break;
			default:
				break;
			}
			// Runs after either case; the early returns leave the list unchanged, so they need no
			// redraw.
			adapter.updateData(imageList);
		}
	}

	private ProgressDialog loading_dialog;

	private void UploadAlbum() {
		// Built only after the files upload; the pet id is read from PetShigjActivity's static
		// field, and images is the upload reply string as it came back.
		album = new Album();
		album.setUserId(Utils.getUser().getUserid());
		album.setPetid(PetShigjActivity.petid);
		album.setShare(share_checkbox.isChecked());
		album.setImages(imagePathResult);
		String content = content_edittext.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			album.setContent(content);
		} else {
			// An empty description is replaced by the default text from photo_null_desprition.
			album.setContent(getString(R.string.photo_null_desprition));
		}
		new PetHttpNet().addAlbum(this, this, album);
	}

	@Override
	public void onSuccess(String method, String result) {
		// Both steps report here; the method name tells the upload reply, which starts the album
		// post, apart from the album reply, which ends the screen.
		if (method.equals("uploadlist")) {
			imagePathResult = result;
			UploadAlbum();
		}
		if (method.equals("addAlbum")) {
			CommonUtil.showToast(this, getString(R.string.shangcing_success));
			// The progress dialog stays open from the upload tap until the album reply arrives.
			if (loading_dialog != null) {
				loading_dialog.dismiss();
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		// A failure in either step closes the progress dialog and shows a toast, but keeps the
		// chosen photos so upload can be tapped again.
		if (loading_dialog != null) {
			loading_dialog.dismiss();
		}
		CommonUtil.showToast(this, getString(R.string.shangcing_fauile));
		CommonUtil.errorHandler(this, method, result);
	}

	@Override
	public void OnProgress(int progress) {
		// Upload progress is only logged, not shown.
		LogUtil.i(TAG, progress + "");
	}

	@Override
	public <T> View setView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(this);
			// Three columns with four 10dp gaps: if dip2px gives 30 px on a 1080-px-wide screen, w
			// = (1080 - 120) / 3 = 320 and h = 256.
			int w = (CommonUtil.getDisplayWidth(this) - CommonUtil.dip2px(
					this, 10) * 4) / 3;
			int h = (int) (w * 0.8);
			imageView.setPadding(5, 5, 5, 5);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = imageView;
			// The tag holds the ImageView itself, so a reused cell can get it back without
			// building a new one.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		if (position == imageList.size() - 1) {
			ImageLoader.getInstance().displayImage(
					(String) adapter.getAdapterData().get(position), imageView,
					options);
		} else {
			ImageLoader.getInstance().displayImage(
					"file://" + (String) adapter.getAdapterData().get(position),
					imageView, options);
		}
		return convertView;
	}
}
