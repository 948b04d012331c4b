/*
 * Lets the user choose a custom cover, either from a grid of covers supplied by
 * UserDefinedCoverRepository or from a new photo cropped by the system picker. The grid adapter
 * reads imageList, imageCount and selectedImageId from the activity, and each selection writes
 * cover mode, the set flag and the image number back to the repository. onCoverSaved is turned
 * into a handler message, so the grid refresh runs on the main thread that created the activity.
 */
package com.obsalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.c.h;
import com.obsalin.di.Injector;
import com.obsalin.provider.UserDefinedCoverRepository;
import com.obsalin.provider.UserDefinedCoverRepository.CoverItem;
import com.obsalin.provider.UserDefinedCoverRepository.CoverSavedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class UserDefinedImageActivity extends Activity implements View.OnClickListener, 
AdapterView.OnItemClickListener, CoverSavedListener
{
	/**
	 * Request code that onActivityResult matches to recognise the crop-pick result.
	 */
	private static final int REQUEST_PICK = 0;
	private final static String TAG = "UserDefinedImageActivity";
	
	Injector serviceLocator;
	UserDefinedCoverRepository coverManager;
	
	RelativeLayout backBtn;
	TextView addImgBtn;
	GridView alterImageList;
	
	/**
	 * -1 when the repository reports no custom cover set; otherwise the id of the checked cover.
	 */
	int selectedImageId;
	
	ImageGridAdapter gridAdapter;
	/**
	 * imageCount caches imageList.size(); initAdapter and refreshList always reset both together
	 * so getCount matches the list.
	 */
	private List<CoverItem> imageList;
	private int imageCount;
	
	/**
	 * Crop size copied from the repository; pickImage uses it both as the aspect ratio and as the
	 * output size.
	 */
	int cropWidth;
	int cropHeight;
	
	Context context;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_user_defined_cover);
		context = this;
		initViews();
		initAdapter();
		h.a(context, "COVER_SWITCH", "COVER_SET", 1);
	}

	private void initViews()
	{
		backBtn = (RelativeLayout) findViewById(R.id.back_btn);
		addImgBtn = (TextView) findViewById(R.id.add_img_btn);
		alterImageList = (GridView) findViewById(R.id.alter_image_list);
		
		backBtn.setOnClickListener(this);
		addImgBtn.setOnClickListener(this);
		alterImageList.setOnItemClickListener(this);
		
		serviceLocator = Injector.getInstance();
		coverManager = serviceLocator.resolve(UserDefinedCoverRepository.class);
		coverManager.preloadCovers();
		// Paired with setActivity(null) in onDestroy, so the repository holds this activity only
		// for its lifetime.
		coverManager.setActivity(this);
        
        // Must run after coverManager is resolved, because it reads the repository's width and
        // height.
        loadCropSize();
        
        // Creates the temp image folder under external storage when missing; mkdir creates just
        // this one level.
        File file = new File(Environment.getExternalStorageDirectory()+"/OneFiTempImage/");
        if(!file.exists())
        {
        	file.mkdir();
        }
        
	}
	
	@Override
	protected void onDestroy()
	{
		coverManager.setActivity(null);
		super.onDestroy();
	}
	
	private void initAdapter()
	{
		// With no custom cover recorded, the selection is -1; otherwise the stored image number
		// becomes the selection.
		if (coverManager.getHaveSetUserDefined() == UserDefinedCoverRepository.HAVE_SET_NO)
		{
			selectedImageId = -1;
		}
		else
		{
			selectedImageId = coverManager.getCurrentImageNumber();
		}
		imageList = coverManager.getCoverItems();
		imageCount = imageList.size();
		gridAdapter = new ImageGridAdapter(UserDefinedImageActivity.this);
		alterImageList.setAdapter(gridAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			setResult(RESULT_OK, new Intent(UserDefinedImageActivity.this, MainActivity.class));
			UserDefinedImageActivity.this.finish();
			break;
		case R.id.add_img_btn:
			h.a(context, "COVER_SWITCH", "IMAGE_REPO", 1);
			pickImage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_PICK:
			if (resultCode == RESULT_OK)
			{
				coverManager.setHaveAddImage(UserDefinedCoverRepository.STATE_YES);
				data.getData();
				Uri croppedImage = UserDefinedCoverRepository.DEFAULT_TEMP_IMAGE_URI;
				// The picked image is id 0, which is selected and then the number stored.
				selectedImageId = 0;
				refreshList();
				coverManager.setCoverMode(UserDefinedCoverRepository.MODE_USER_DEFINED);
				coverManager.setHaveSetUserDefined(UserDefinedCoverRepository.HAVE_SET_YES);
				coverManager.setCurrentImageNumber(selectedImageId);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	private void refreshList()
	{
		// Re-reads the items and their count together so getCount stays in step with the list.
		imageList = coverManager.getCoverItems();
		imageCount = imageList.size();
		// The selection is kept, so refreshes triggered by onCoverSaved leave the stored cover
		// checked.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Grid adapter over the activity's imageList; getItem and getItemId return placeholders, so
	 * onItemClick looks items up in imageList by position.
	 */
	@SuppressLint("InflateParams")
	public class ImageGridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public ImageGridAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return imageCount;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// View-holder reuse: inflate and find the two image views once, then fetch them from
			// the tag on recycled cells.
			if (convertView == null)
			{
				holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.v4_alter_cover_item , null);
                holder.imageView = (ImageView) convertView
                		.findViewById(R.id.alter_image);
                holder.selectedMark = (ImageView) convertView
                		.findViewById(R.id.selected_mark);
                convertView.setTag(holder);
            } 
			else
			{
                holder = (ViewHolder) convertView.getTag();
            }
			
			// An item whose drawable is not loaded yet is drawn as a gray tile with its image
			// cleared, so a recycled cell does not keep an older cover.
			if (imageList.get(position) != null)
			{
				if (imageList.get(position).drawable != null)
				{
					holder.imageView.setBackgroundColor(getResources().getColor(R.color.main_background));
					holder.imageView.setImageDrawable(imageList.get(position).drawable);
				}
				else
				{
					holder.imageView.setImageBitmap(null);
					holder.imageView.setBackgroundColor(getResources().getColor(R.color.hintgray));
				}
			}
			
			// Compares the item id, not the position.
			if (imageList.get(position).id == selectedImageId)
			{
				// Both branches set the mark, so a recycled cell never keeps a stale check.
				holder.selectedMark.setImageResource(R.drawable.v4_check_true);
			} 
			else
			{
				holder.selectedMark.setImageResource(R.drawable.v4_check_false);
			}

			return convertView;
		}
	}
	
	public class ViewHolder
	{
		public ImageView imageView;
		public ImageView selectedMark;
	}
	
	/**
	 * Static with a WeakReference so a queued message does not keep a finished activity reachable.
	 */
	static class UserDefinedImageHandler extends Handler 
	{
		public static final int MSG_REFRESH= 0;
		WeakReference<UserDefinedImageActivity> activityRef; 

		public UserDefinedImageHandler(UserDefinedImageActivity activity)
		{  
			this.activityRef = new WeakReference<UserDefinedImageActivity>(activity); 
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_REFRESH:
				activityRef.get().refreshList();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * activity, the main thread.
	 */
	private Handler handler = new UserDefinedImageHandler(UserDefinedImageActivity.this);


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Tapping a cover whose drawable is still null only shows a wait toast; nothing is
		// selected or saved.
		if (imageList.get(position).drawable == null)
		{
			Toast.makeText(context, "图片还没下载完哦，请稍等片刻～", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Because getView checks ids, the check stays on this cover even if its position
			// changes after a refresh.
			selectedImageId = imageList.get(position).id;
			coverManager.setCoverMode(UserDefinedCoverRepository.MODE_USER_DEFINED);
			coverManager.setHaveSetUserDefined(UserDefinedCoverRepository.HAVE_SET_YES);
			coverManager.setCurrentImageNumber(imageList.get(position).id);
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	private void pickImage()
	{
		
		// ACTION_PICK with crop extras asks the picker to crop to cropWidth:cropHeight; for
		// example 720 and 400 give a 720x400 PNG written to DEFAULT_TEMP_IMAGE_URI, and
		// return-data false keeps the bitmap out of the result intent.
		Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
		photoIntent.setType("image/*");
		photoIntent.putExtra("crop", "true");
		photoIntent.putExtra("aspectX", cropWidth);
		photoIntent.putExtra("aspectY", cropHeight);
		photoIntent.putExtra("outputX", cropWidth);
		photoIntent.putExtra("outputY", cropHeight);
		photoIntent.putExtra("scale", true);
		photoIntent.putExtra("output", UserDefinedCoverRepository.DEFAULT_TEMP_IMAGE_URI);
		photoIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		photoIntent.putExtra("return-data", false);
		photoIntent.putExtra("noFaceDetection", true);
		startActivityForResult(photoIntent, REQUEST_PICK);
	}
	
	/**
	 * 获取cropSize
	 */
	private void loadCropSize()
	{
		cropWidth  = coverManager.width;
		cropHeight = coverManager.height;
		Log.d(TAG, "width:" + cropWidth + "height:" + cropHeight);
	}

	@Override
	public void onCoverSaved()
	{
		// Queues MSG_REFRESH on the handler's looper, so refreshList and notifyDataSetChanged run
		// on the main thread whichever thread calls onCoverSaved.
		handler.obtainMessage(UserDefinedImageHandler.MSG_REFRESH).sendToTarget();
	}

}
