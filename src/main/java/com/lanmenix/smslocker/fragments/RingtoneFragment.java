/*
 * Lets the user pick the notification tune from a list, plays a preview of each pick, and saves
 * the chosen index to preferences. The list shows the names from R.array.tune_names, while
 * tunesIds maps the same position to a raw sound, so the two must keep the same order and length.
 * The adapter calls playTune with a row position, and selectedPosition tracks the latest pick,
 * starting from the stored preference. Save writes it under "notification_tune_position" and
 * leaves the screen. A banner ad is requested below the list and hidden when it fails to load.
 */
package com.lanmenix.smslocker.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.SoundAndMusicAdapter;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.listeners.PlayTuneListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.util.ArrayList;
import java.util.List;

public class RingtoneFragment extends Fragment implements PlayTuneListener,
		View.OnClickListener {
	SoundAndMusicAdapter adapter;
	ListView lvSoundAndMusic;
	AdView mAdView;
	Button btnSave;
	public static final String EXTRA_ALARM_SOUND_AND_MUSIC = "sound_and_music";
	int selectedPosition = 0;
	AppPrefrences prefs;
	MediaPlayer mp;
	Context mContext;
	List<String> musicArray = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		prefs = PrefsSingleton.getInstances(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_sound_music, container,
				false);
		// Read before initViews because the adapter receives this index to mark the currently
		// stored tune.
		selectedPosition = prefs.getIntegerPrefs("notification_tune_position",
				AppPrefrences.Defaults.DEFAULT_NOTIFICATION_TUNE_POSITION);
		initViews(view);
		
		MobFoxExtras mobFox = new MobFoxExtras();
		final AdView adView = (AdView) view.findViewById(R.id.adView);
		// Registers the emulator and the device id from resources as test devices, so those get
		// test ads; the network extras object goes along with the request.
		AdRequest request = new AdRequest.Builder().addNetworkExtras(mobFox)
		                                           .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		                                           .addTestDevice(getString(R.string.testdevice))
		                                           .build();
		// The banner is shown only once an ad arrives and is set to GONE on failure, so no empty
		// slot stays in the layout.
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
		adView.loadAd(request); 
		
		return view;
	}

	public void initViews(View view) {
		mAdView = (AdView) view.findViewById(R.id.adView);
		lvSoundAndMusic = (ListView) view.findViewById(R.id.lvSoundAndMusic);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		String[] tuneNames = mContext.getResources().getStringArray(
				R.array.tune_names);
		// Copies the resource names into musicArray, which backs the adapter; row i here
		// corresponds to tunesIds[i].
		for (int i = 0; i < tuneNames.length; i++) {
			musicArray.add(tuneNames[i]);
		}
		adapter = new SoundAndMusicAdapter(mContext, R.layout.layout_music_row,
				musicArray, selectedPosition);
		adapter.setPlayTuneListener(this);
		lvSoundAndMusic.setAdapter(adapter);
	}

	/**
	 * Indexed by list position, so position 2 plays R.raw.galaxy_s3_whistle; the stored preference
	 * is this index, not a resource id.
	 */
	public static int[] tunesIds = { R.raw.congratulations, R.raw.credulous,
			R.raw.galaxy_s3_whistle, R.raw.gets_in_the_way,
			R.raw.happy_new_year, R.raw.jingle_bells_sms,
			R.raw.mob_ua_apna_news_ringtone, R.raw.na_sms_num3,
			R.raw.na_sms_num15, R.raw.solemn, R.raw.svist_pticy_freetone,
			R.raw.tweeters, R.raw.voila, R.raw.your_turn };

	@Override
	public void playTune(int position) {
		// A preview that is still playing is stopped before a new player replaces it, so two tunes
		// never sound together; the old player is released even when its preview has ended.
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
		// Only a previewed row changes the selection, so Save stores the last tune played, or the
		// stored one if nothing was tapped.
		selectedPosition = position;
		// MediaPlayer.create returns a prepared player, so start can follow directly.
		mp = MediaPlayer.create(mContext, tunesIds[position]);
		mp.start();
	}

	@Override
	public void onDestroy() {
		// Releases any preview player so playback does not outlive the screen.
		super.onDestroy();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnSave has this fragment as its listener, so the view id is not checked.
		prefs.saveIntegerPrefs("notification_tune_position", selectedPosition);
		getActivity().getSupportFragmentManager().popBackStackImmediate();
		// mContext was captured in onCreate, so the toast still has a context after the fragment
		// is popped.
		Toast.makeText(mContext, "Settings saved successfully",
				Toast.LENGTH_LONG).show();
	}

}
