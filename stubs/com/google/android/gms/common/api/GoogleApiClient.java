package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient. Sign-in is a plain stand-in: connect()
 * always succeeds and calls onConnected on every callback.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;

	GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	/** The context whose files folder holds the stand-in Drive. */
	public Context getContext() {
		return mContext;
	}

	/**
	 * Calls onConnected with a null hint on each callback before connect returns, unlike Play
	 * services, where connecting is asynchronous and the callbacks come later.
	 */
	public void connect() {
		for (ConnectionCallbacks callbacks : mCallbacks)
			callbacks.onConnected(null);
	}

	public void disconnect() {
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mCallbacks);
		}
	}
}
