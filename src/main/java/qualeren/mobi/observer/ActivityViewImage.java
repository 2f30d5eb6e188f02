/*
 * Full-screen pager over every stored photo, newest first, with a details bar giving the time,
 * status and address or coordinates of the photo on screen. onCreate loads all photos from
 * PhotoStore, sorts them by time and fills items. That list is shared by the inner PagerAdapter,
 * the menu handlers and showItemInfo, so pager positions are indexes into it. An intent extra
 * picks the starting photo by id. Tapping a photo toggles the action bar and bottom bar together,
 * and deleting removes the photo from both the list and the store. After any pause, each resume
 * asks PasswordGate for a check until request 101, or request 1003 with RESULT_OK, clears the
 * flag.
 */
package qualeren.mobi.observer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import qualeren.mobi.observer.data.PhotoStore;
import qualeren.mobi.observer.model.PhotoItem;
import qualeren.mobi.observer.util.AppInitializer;
import qualeren.mobi.observer.util.DateFormatter;
import qualeren.mobi.observer.util.PasswordGate;
import qualeren.mobi.observer.view.ConfirmDialog;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mobi.qualeren.caughtu.R;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityViewImage extends SherlockActivity implements ViewPager.OnPageChangeListener
{
	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	private ViewPager viewPager;

	private ActionBar actionBar;

	private LinearLayout bottomLayout;

	/**
	 * Adapter count and every position lookup read this list, so it must be changed before
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();

	private TextView titleView;

	private TextView statusView;

	private TextView sumView;

	private ImagePagerAdapter pagerAdapter;

	private LayoutInflater inflater;

	private PhotoStore photoStore;
	
	/**
	 * Starts false, so the first resume after creation asks for no password. It is set in onPause
	 * and cleared only in onActivityResult.
	 */
	private boolean paused = false;
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop();
	}

	/**
	 * The window feature and fullscreen flag are set before super.onCreate and setContentView,
	 * because window features must be requested before content is added.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// long overload of SherlockActivity
		requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_image);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
		
		bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);

		titleView = (TextView) findViewById(R.id.title);
		sumView = (TextView) findViewById(R.id.sum);
		statusView = (TextView) findViewById(R.id.status);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);

		photoStore = PhotoStore.getInstance(getApplicationContext());
		
		inflater = LayoutInflater.from(getApplicationContext());
		
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

		imageLoader = ImageLoader.getInstance();

		AppInitializer.initialize(getApplicationContext());

		ArrayList<PhotoItem> photoes = PhotoStore.getAllPhotos();

		// newest first
		Collections.sort(photoes, new Comparator<PhotoItem>()
		{
			@Override
			public int compare(PhotoItem lhs, PhotoItem rhs)
			{
				// Compares rhs to lhs, giving descending order by numeric value. For times 1000
				// and 2000, compare(1000, 2000) returns 1, so 2000 comes first. Likewise 900 sorts
				// after 1000, although it would sort before 1000 as text.
				return Long.valueOf(rhs.getTime()).compareTo(Long.valueOf(lhs.getTime()));
			}
		});

		items.addAll(photoes);

		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		Intent intent = getIntent();
		if (intent != null)
		{
			if (intent.hasExtra("extras_position"))
			{
				// The extra is matched against photo ids, not used as an index. If no id matches,
				// the pager stays on page 0 and the details bar is left unfilled. showItemInfo is
				// called directly because setCurrentItem fires no page-selected event when the
				// target is already the current page, such as index 0.
				int id = intent.getExtras().getInt("extras_position");
				for (int i = 0; i < photoes.size(); i++)
				{
					if (items.get(i).getId() == id)
					{
						viewPager.setCurrentItem(i);
						showItemInfo(items.get(i));
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		paused = true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Only a resume that follows a pause without a clearing result triggers the check.
		if(paused)
			PasswordGate.requestPasswordCheck(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1003 without RESULT_OK returns and keeps paused set. With RESULT_OK it falls
		// through into the 101 case and clears the flag, as does any result for request 101.
		switch (requestCode)
        {
			case 1003:
				if(resultCode != RESULT_OK)
					return;
				
			case 101:
				paused = false;
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.menu_view_image, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The photo under the current page is taken before the switch, so every menu action works
		// on what is on screen.
		final PhotoItem photo = items.get(viewPager.getCurrentItem());
		
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
				
			case R.id.menu_delete:
				if(photo != null)
				{
					final ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
					dialog.show();
					
					dialog.setTitleText(getString(R.string.delete));
					dialog.setMessageText(getString(R.string.delete_sum));

					dialog.setOkClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							
							// The photo is removed from items before notifying, so the adapter
							// count matches the rebuilt pages. With nothing left there is no page
							// to show, so the activity closes; else the page now on screen shows
							// its details, as no page-selected event fires when the index stays.
							items.remove(photo);
							photoStore.deletePhoto(photo);
							pagerAdapter.notifyDataSetChanged();
							
							if(items.size() == 0)
								finish();
							else
								showItemInfo(items.get(viewPager.getCurrentItem()));
							
							Toast.makeText(getApplicationContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						}
					});

					dialog.setCancelClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
				}
				break;
				
			case R.id.menu_location:
				String lat = "", lon = "";
				// A location that is missing, is not JSON, or lacks either key leaves lat or lon
				// empty, so the toast is shown instead. For {"latitude":"1.5","longitude":"2.5"}
				// the map query is q=1.5,2.5.
				if(!TextUtils.isEmpty(photo.getLocation()))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(photo.getLocation());
						lat = jsonObject.getString("latitude");
						lon = jsonObject.getString("longitude");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon))
				{
					String uri = "http://maps.google.com/?q=" + lat + "," + lon;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					// Request code 101 makes onActivityResult clear paused, so returning from the
					// map asks for no password.
					startActivityForResult(intent, 101);
				}
				else
					Toast.makeText(getApplicationContext(), getString(R.string.unknown), Toast.LENGTH_SHORT).show();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shared by the tap listener and instantiateItem, so pages created later apply the current bar
	 * state to the bottom layout.
	 */
	private boolean barsVisible = true;

	private final class ImagePagerAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so after a deletion no page keeps showing the removed photo.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			View imageLayout = inflater.inflate(R.layout.item_view_image, view, false);
			
			if(barsVisible)
				bottomLayout.setVisibility(View.VISIBLE);
			else
				bottomLayout.setVisibility(View.GONE);
			
			final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.imageViewTouch);
			
			final PhotoItem item = items.get(position);
			if(item != null)
			{
				// A photo without an image path shows main_photo. A file load that fails falls
				// back to ic_default.
				if(TextUtils.isEmpty(item.getImagePath()))
					imageLoader.displayImage("drawable://" + R.drawable.main_photo, photoView, displayOptions);
				else
					imageLoader.displayImage("file://" + item.getImagePath(), photoView, displayOptions, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
							photoView.setImageResource(R.drawable.ic_default);
						}
					});
			}
			
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
			{
				@Override
				public void onViewTap(View view, float x, float y)
				{
					barsVisible = !barsVisible;
					if(barsVisible)
					{
						bottomLayout.setVisibility(View.VISIBLE);
						actionBar.show();
					}
					else
					{
						bottomLayout.setVisibility(View.GONE);
						actionBar.hide();
					}
					
				}
			});

			// The page view is inserted at index 0 of the container and returned as the key that
			// isViewFromObject compares by identity.
			view.addView(imageLayout, 0);
			
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * The adapter saves and restores no state of its own; pages are rebuilt from items.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}

	}

	@Override
	public void onPageScrollStateChanged(int value)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	// Shows the details of the photo at this page
	@Override
	public void onPageSelected(int position)
	{
		// Position indexes items directly, so it matches the adapter's current list.
		showItemInfo(items.get(position));
	}

	private void showItemInfo(PhotoItem item)
	{
		if(item != null)
		{
			// The time is parsed as a long in milliseconds and shown twice, as a relative span and
			// as a clock time, for example "1 hour ago - 14:05:09".
			String datetime = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getTime())).toString() + " - " + DateFormatter.format(Long.valueOf(item.getTime()), "HH:mm:ss");
			
			titleView.setText(datetime);
			
			// A status of exactly 1 counts as success and is shown in red; any other value is
			// shown as a failure.
			if(item.getStatus() == 1)
			{
				statusView.setText(String.format(getString(R.string.status), getString(R.string.status_success)));
				statusView.setTextColor(getResources().getColor(R.color.color_red));
			}
			else
			{
				statusView.setText(String.format(getString(R.string.status), getString(R.string.status_failure)));
				statusView.setTextColor(getResources().getColor(R.color.color_text_item_sum));
			}
			
			// A stored address takes precedence. Failing that, coordinates parsed from the
			// location JSON are shown, and if either coordinate is missing, the text reads as
			// unknown.
			if(!TextUtils.isEmpty(item.getAddress()))
				sumView.setText(String.format(getString(R.string.address), item.getAddress()));
			else
			{
				String lat = "";
				String lon = "";
				if(!TextUtils.isEmpty(item.getLocation()))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(item.getLocation());
						lat = jsonObject.getString("latitude");
						lon = jsonObject.getString("longitude");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon))
					sumView.setText(String.format(getString(R.string.gps_long), lat, lon));
				else
					sumView.setText(String.format(getString(R.string.gps), getString(R.string.unknown)));
			}
			
			// Each call sets a fresh fade-in on all three views, so the texts fade in again on
			// every page change.
			titleView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			statusView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			sumView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
		}
	}
}
