/*
 * Runs a four-page intro tutorial with a line indicator, whose Next button starts password setup
 * through PasswordGate. Page images come from pageImages in order, and the texts for the selected
 * page come from two string arrays at the same index. Request 1001 with RESULT_OK opens
 * ActivityEmailReceiver, writes false under "key_wellcome" and closes the screen; any other result
 * shows a toast and stays. Back goes to the home screen instead of closing the tutorial.
 */
package qualeren.mobi.observer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import qualeren.mobi.observer.util.AppInitializer;
import qualeren.mobi.observer.util.PasswordGate;
import qualeren.mobi.prefs.BooleanPrefs;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;

import mobi.qualeren.caughtu.R;

public class ActivityWellcome extends SherlockActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private ViewPager pager;
	
	private Button nextButton;

	private TextView titleView;

	private TextView subtitleView;

	private String titles[];

	private String subtitles[];

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	private LinePageIndicator indicator;
	
	private TutorialPagerAdapter adapter;

	private ArrayList<Integer> pageImages = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so the layout is inflated with the no-action-bar
		// style.
		setTheme(R.style.AppTheme_NoActionBar);
		setContentView(R.layout.activity_wellcome);
		
		nextButton = (Button) findViewById(R.id.btnNext);

		titleView = (TextView) findViewById(R.id.textWelcome);
		subtitleView = (TextView) findViewById(R.id.textWelcomeSum);

		// Both arrays are indexed by page position in onPageSelected(), so each needs an entry for
		// all four pages.
		titles = getResources().getStringArray(R.array.listWelcome);
		subtitles = getResources().getStringArray(R.array.listWelcomeSum);
		
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

		AppInitializer.initialize(getApplicationContext());
		imageLoader = ImageLoader.getInstance();

		pager = (ViewPager) findViewById(R.id.pager);
		
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		
		// The order here sets the page order, and the list size sets the adapter's page count.
		pageImages.add(R.drawable.page1);
		pageImages.add(R.drawable.page2);
		pageImages.add(R.drawable.page3);
		pageImages.add(R.drawable.page4);

		adapter = new TutorialPagerAdapter();
		pager.setAdapter(adapter);

		// Called after setAdapter, since the indicator reads the pager's adapter.
		indicator.setViewPager(pager);

		// Sizes are given in dp and scaled to pixels. At density 2, the stroke is 8 px and each
		// line is 60 px.
		final float density = getResources().getDisplayMetrics().density;
		indicator.setSelectedColor(getResources().getColor(R.color.color_green));
		indicator.setUnselectedColor(getResources().getColor(R.color.color_bg_item_expand_app));
		indicator.setStrokeWidth(4.0f * density);
		indicator.setLineWidth(30 * density);
		
		// The listener is set on the indicator, which takes over the pager's page events and
		// forwards them here.
		indicator.setOnPageChangeListener(this);
		
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btnNext)
			PasswordGate.requestPasswordSetup(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1001:
				if(resultCode == RESULT_OK)
				{
					startActivity(new Intent(this, ActivityEmailReceiver.class));
					// The flag is written only after a successful setup, and before finish().
					BooleanPrefs.setBoolean(getApplicationContext(), "key_wellcome", false);
					finish();
				}
				else
					Toast.makeText(getApplicationContext(), getString(R.string.please_setup_password), Toast.LENGTH_SHORT).show();
                break;
                
			case 1003:
                if(resultCode == RESULT_OK)
                {
	                // Passes success back to whoever started this screen, then closes it.
	                setResult(RESULT_OK);
					finish();
                }
                break;
		}
	}
	
	private final class TutorialPagerAdapter extends PagerAdapter
	{
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			// Inflated with no parent, so the root layout params from the XML are not applied,
			// then added to the pager below.
			View imageLayout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_tutorial, null);
			
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			
			final LinearLayout emptyView = (LinearLayout) imageLayout.findViewById(R.id.emptyView);
			
			// emptyView shows while the image loads and hides when loading completes. No failure
			// handler is set, so it stays visible if the load fails.
			imageLoader.displayImage("drawable://" + pageImages.get(position), imageView,
					displayOptions, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
							emptyView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							emptyView.setVisibility(View.GONE);
						}
					});
			
			view.addView(imageLayout);
			
			return imageLayout;
		}

		@Override
		public int getCount()
		{
			return pageImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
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

	// Shows the texts that belong to this page
	@Override
	public void onPageSelected(int position)
	{
		// Both arrays are read at the page index, so each must have at least as many entries as
		// pageImages.
		titleView.setText(titles[position]);
		titleView.setAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		
		subtitleView.setText(subtitles[position]);
		subtitleView.setAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back launches the home screen in a new task and returns true, so this activity is not
		// finished and stays in its task.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN).addCategory(
					Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
