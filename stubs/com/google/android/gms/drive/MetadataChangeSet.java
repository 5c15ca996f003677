package com.google.android.gms.drive;

/**
 * Stand-in for Google Play services' MetadataChangeSet: the title and MIME type of a new file.
 */
public class MetadataChangeSet {
	private final String mTitle;

	MetadataChangeSet(String title) {
		mTitle = title;
	}

	String getTitle() {
		return mTitle;
	}

	public static class Builder {
		private String mTitle;

		public Builder setMimeType(String mimeType) {
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(mTitle);
		}
	}
}
