/*
 * Holds one entry (id, name, image file name, capital and URL) and links its file name to a
 * drawable in the app's resources. getResourceId turns the file name into a drawable id, and
 * getFile uses that id to copy the resource's bytes into the app's private files folder.
 */
package com.brineria.europe2.obj;

import android.content.Context;

import com.brineria.europe2.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EuropeObj {
	private static final String TAG = "EuropeObj.java";
	private int id;
	private String name;
	private String filename;
	private String url;
	private String capital;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFilename() {
		return filename;
	}

	public String getCapital() {
		return capital;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public EuropeObj() {

	}

	public EuropeObj(int id, String name, String filename, String capital,
			String url) {
		this.id = id;
		this.name = name;
		this.filename = filename;
		this.capital = capital;
		this.url = url;
	}

	/**
	 * Leaves capital null; use the five-argument form when a capital is known.
	 */
	public EuropeObj(int id, String name, String filename, String url) {
		this.id = id;
		this.name = name;
		this.filename = filename;
		this.url = url;
	}

	/**
	 * Sets id to 0; only setId changes it afterwards.
	 */
	public EuropeObj(String name, String filename, String capital, String url) {
		super();
		this.id = 0;
		this.name = name;
		this.filename = filename;
		this.capital = capital;
		this.url = url;
	}

	public int getResourceId(Context ctx) {
		String packageName = ctx.getPackageName();
		// Drops the extension, so "paris.png" becomes "paris"; filename must contain a dot,
		// otherwise lastIndexOf gives -1 and substring throws.
		String drawableName = filename.substring(0, filename.lastIndexOf('.'));
		Trace.d(TAG, "Drawable Name: " + drawableName);
		// Returns 0 when no drawable of that name exists in this package.
		int resId = ctx.getResources().getIdentifier(drawableName, "drawable",
				packageName);
		Trace.d(TAG, "Resource Id: " + resId);
		return resId;
	}

	public File getFile(Context ctx) {
		// Every call writes to the same file name, so each copy overwrites the last one made by
		// any entry.
		File f = new File(ctx.getFilesDir(), "placeHolder");

		try {

			int resId = getResourceId(ctx);
			Trace.d(TAG, "ResId: " + resId);

			try (InputStream inputStream = ctx.getResources().openRawResource(resId);
					OutputStream out = new FileOutputStream(f)) {
				byte buf[] = new byte[1024];
				int len;
				while ((len = inputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}

		} catch (IOException e) {
			Trace.d(TAG, "Hmm...");
			// No file, rather than a missing or partial copy.
			return null;
		}
		Trace.d(TAG, "filesize: " + filename.getBytes().length);

		return f;
	}
}
