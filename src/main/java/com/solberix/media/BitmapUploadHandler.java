package com.solberix.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solberix.callbacks.Callbacks;
import com.solberix.utils.ErrorJson;

import java.io.File;

import org.json.JSONObject;

/**
 * The Class BitmapUploadHandler.
 */
class BitmapUploadHandler extends Handler {
	private final File file;
	final FileTransferUtils owner;
	private final Callbacks callbacks;
	private final Bitmap bitmap;

	/**
	 * Instantiates a new bitmap upload handler.
	 * 
	 * @param o
	 *            the owning utils instance
	 * @param f
	 *            the temporary file, deleted once handled
	 * @param bitmap
	 *            the bitmap
	 * @param callbacks
	 *            the callbacks
	 */
	BitmapUploadHandler(FileTransferUtils o, File f, Bitmap bitmap, Callbacks callbacks) {
		this.owner = o;
		this.file = f;
		this.bitmap = bitmap;
		this.callbacks = callbacks;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Unlike FileUploadHandler, an empty result is still reported as success; only a null
			// msg.obj or a JSON error leads to failCallback "103".
			JSONObject resultObject = new JSONObject();
			resultObject.put("id", msg.obj.toString());
			resultObject.put("original_file", bitmap);
			callbacks.successCallback(resultObject);
		} catch (Exception e) {
			callbacks.failCallback(ErrorJson.createError("103", "Error at parsing json"));
		} finally {
			// Runs on success and failure alike, so the temporary JPEG written by uploadBitmap
			// never outlives the upload result.
			file.delete();
		}

	}

}
