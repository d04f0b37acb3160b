package com.solberix.media;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solberix.callbacks.Callbacks;
import com.solberix.utils.ErrorJson;

import java.io.File;

import org.json.JSONObject;

/**
 * The Class VideoUploadHandler.
 */
class VideoUploadHandler extends Handler {
	final VideoFileTransferUtils owner;
	private final Callbacks callbacks;
	private final File file;

	/**
	 * Instantiates a new video upload handler.
	 * 
	 * @param o
	 *            the owning utils instance
	 * @param f
	 *            the uploaded file
	 * @param callbacks
	 *            the callbacks
	 */
	VideoUploadHandler(VideoFileTransferUtils o, File f, Callbacks callbacks) {
		this.owner = o;
		this.file = f;
		this.callbacks = callbacks;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// get the result sent by the asynctask.
		try {

			// A null msg.obj throws here and ends in failCallback "107".
			String result = msg.obj.toString();

			// An empty result fails with an empty JSON object; a non-empty one is passed on as the
			// uploaded video's id.
			if (!TextUtils.isEmpty(result)) {

				// upload successful.
				JSONObject resultObject = new JSONObject();
				resultObject.put("id", result);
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
