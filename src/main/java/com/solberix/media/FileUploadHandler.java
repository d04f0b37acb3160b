package com.solberix.media;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solberix.callbacks.Callbacks;
import com.solberix.utils.ErrorJson;

import java.io.File;

import org.json.JSONObject;

/**
 * The Class FileUploadHandler.
 */
class FileUploadHandler extends Handler {
	final FileTransferUtils owner;
	private final Callbacks callbacks;
	private final File file;

	/**
	 * Instantiates a new file upload handler.
	 * 
	 * @param o
	 *            the owning utils instance
	 * @param f
	 *            the uploaded file
	 * @param callbacks
	 *            the callbacks
	 */
	FileUploadHandler(FileTransferUtils o, File f, Callbacks callbacks) {
		this.owner = o;
		this.file = f;
		this.callbacks = callbacks;
	}

	@Override
	public void handleMessage(Message msg) {

		// The result arrives as msg.obj; a null obj throws inside the try and ends in failCallback
		// "107".
		super.handleMessage(msg);
		// get the result sent by the asynctask.
		try {

			String result = msg.obj.toString();

			// A non-empty result is taken as the uploaded file's id; an empty one fails with an
			// empty JSON object and no error code.
			if (!TextUtils.isEmpty(result)) {

				// upload successful.
				JSONObject resultObject = new JSONObject();
				resultObject.put("id", result);
				// Puts the File object itself, not its path, into the result.
				resultObject.put("original_file", file);
				callbacks.successCallback(resultObject);
			} else {

				// upload unsuccessful.
				JSONObject resultObject = new JSONObject();
				callbacks.failCallback(resultObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbacks.failCallback(ErrorJson.createError("107", "An exception has occured. Please check the stacktrace."));
		}

	}

}
