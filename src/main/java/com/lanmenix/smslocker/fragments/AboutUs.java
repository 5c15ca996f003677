/*
 * Shows the About screen: a WebView with the about text, a banner ad, and seven buttons that open
 * social pages, the web page, a share chooser or an email chooser. onCreateView inflates the
 * layout, finds the views and starts the ad load; onActivityCreated then attaches the click
 * listeners, so it relies on the buttons having been found first. Each button checks connectivity
 * through Utils before launching anything and shows a toast instead when offline. The static
 * isEventClick flag records that a button launched another app, and onResume and onDestroy clear
 * it again.
 */
package com.lanmenix.smslocker.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

public class AboutUs extends Fragment {
	WebView tvAboutUs;
	public AdView adView;
	/**
	 * Static, so it is shared by every instance; it is set to true when a button starts an
	 * external activity and stays true until this fragment resumes or is destroyed.
	 */
	public static boolean isEventClick = false;
	Button facebook;
	Button twitter;
	Button friend;
	Button moreapps;
	Button contactus;
	Button writereview;
	Button web;
	/**
	 * Filled in onActivityCreated and read only by the review button's offline toast, which uses
	 * this resource string instead of the one the other buttons look up on each click.
	 */
	String noInternetText="";
	@Override
	public void onDestroy() {
		super.onDestroy();
		isEventClick = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.about_us_b));
		getActivity().setTitle(getString(R.string.about_title));

		View rootView = inflater.inflate(R.layout.layout_about_us_frag,
				container, false);
		tvAboutUs = (WebView) rootView.findViewById(R.id.tvAboutUs);
		WebSettings webSettings = tvAboutUs.getSettings();
		// The font size comes from an integer resource, so it can differ per screen configuration.
		int fontSize = getResources().getInteger(R.integer.aboutTextSize);
		webSettings.setDefaultFontSize(fontSize);
		String text = getString(R.string.about_us);
		// The about text is wrapped in a body with justified white-on-black styling and passed
		// through Html.fromHtml; the resulting string is what the WebView loads with the text/html
		// type and utf-8 encoding.
		String contentStr = String
				.valueOf(Html
						.fromHtml(
								"<![CDATA[<body style=\"text-align:justify;color:#ffffff;background-color:#000000; \">"
										+ text + "</body>]]>"));
		tvAboutUs.loadData(contentStr, "text/html", "utf-8");

		facebook = (Button) rootView.findViewById(R.id.btnFacebook);
		twitter = (Button) rootView.findViewById(R.id.btnTwitter);
		friend = (Button) rootView.findViewById(R.id.btnFriend);
		moreapps = (Button) rootView.findViewById(R.id.btnMore);
		contactus = (Button) rootView.findViewById(R.id.btnContactus);
		writereview = (Button) rootView.findViewById(R.id.btnWriteViwe);
		web = (Button) rootView.findViewById(R.id.btnWeb);
		MobFoxExtras mobFox = new MobFoxExtras();
		adView = (AdView) rootView.findViewById(R.id.adView);
		// Requests count as test requests on the emulator and on the one device id held in a
		// string resource; the MobFox extras are attached as network extras on the same request.
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(mobFox)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
				addTestDevice(getString(R.string.testdevice)).build();
		// The banner takes space only when an ad arrives: a failed load collapses it with GONE,
		// and a successful load makes it visible.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		adView.loadAd(adRequest);

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		noInternetText=getString(R.string.text_no_internet);
		// Listeners are set here, after the view exists, and all follow one pattern: check the
		// network, then launch an intent built from a resource link and set isEventClick,
		// otherwise show the no-internet toast.
		facebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					Intent facebook_intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.facebook_page_link)));
					startActivity(facebook_intent);
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		twitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					Intent twitter_intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.tiwiter_page_link)));
					startActivity(twitter_intent);
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		friend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					String bodyText = getString(R.string.text_body);
					// Shares plain text with an empty subject through a chooser, so the user picks
					// the target app.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
							"");
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							bodyText);
					startActivity(Intent.createChooser(sharingIntent,
							getResources().getString(R.string.share_using)));
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}

		});
		moreapps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.allappsweblink)));
					startActivity(intent);
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}

		});
		web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.web_link)));
					startActivity(intent);
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}

		});
		contactus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// ACTION_SENDTO with a mailto URI keeps the chooser to apps that handle mailto
					// links; the address comes from a string resource and the subject is left
					// empty.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.fromParts("mailto",
									getString(R.string.send_email_id), null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"");
					startActivity(Intent.createChooser(emailIntent, getActivity()
							.getString(R.string.allappslink)));
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),
							getView().getResources().getString(
									R.string.nointernet), Toast.LENGTH_LONG)
							.show();
				}

			}

		});
		writereview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.web_link)));
					startActivity(intent);
					isEventClick = true;
				} else {
					Toast.makeText(
							getView().getContext(),noInternetText,
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag when the fragment comes back to the front, for example after the user
		// returns from a launched browser.
		isEventClick = false;
	}

	private boolean isNetworkAvailable() {
		// Passes the host activity as the context; the boolean decides between launching the
		// intent and showing the offline toast.
		return Utils.isNetworkAvailable(getActivity());
	}
}
