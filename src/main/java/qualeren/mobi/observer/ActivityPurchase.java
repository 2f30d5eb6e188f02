/*
 * Shows a purchase screen whose single button passes a request to a BillingHelper, and closes
 * itself once a successful result comes back. The helper is created in onCreate. Its a() runs on
 * every resume and its b() runs on destroy. The result Intent is passed to a(data). EasyTracker is
 * told of each visit between onStart and onStop.
 */
package qualeren.mobi.observer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.BillingHelper;
import com.google.analytics.tracking.android.EasyTracker;

import mobi.qualeren.caughtu.R;

public class ActivityPurchase extends SherlockActivity implements View.OnClickListener{
	private ActionBar actionBar;
	
	private Button buyButton;

	private BillingHelper billingHelper;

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
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		billingHelper = new BillingHelper(this);
		
		buyButton = (Button) findViewById(R.id.btnPurchase);
		buyButton.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to the front, not only after creation, and relies on billingHelper
		// having been set in onCreate.
		billingHelper.a();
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
	protected void onDestroy()
	{
		super.onDestroy();

		// b() is called after super.onDestroy(), and the helper is not touched again afterwards.
		billingHelper.b();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with non-null data reaches the helper; a cancelled or empty
		// result leaves the screen open with the button still shown.
		if (resultCode == RESULT_OK && data != null)
		{
			this.billingHelper.a(data);
			
			buyButton.setVisibility(View.GONE);
			
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every click makes the same request with the fixed string "mobi.qualeren.caughtu",
		// whichever view was clicked.
		billingHelper.a("mobi.qualeren.caughtu", this);
	}
}
