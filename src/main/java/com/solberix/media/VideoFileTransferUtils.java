/*
 * Detects video file-transfer messages, reads the file-transfer enable settings, turns video link
 * hrefs into absolute URLs and starts video uploads. uploadVideo hands a VideoUploadHandler to a
 * TrustSettings upload, so the server's reply reaches the caller's callbacks through that handler.
 * Errors while preparing or starting the upload go straight to the fail callback.
 */
package com.solberix.media;

import android.annotation.SuppressLint;

import com.solberix.callbacks.Callbacks;
import com.solberix.config.ServerUrls;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.utils.ErrorJson;
import com.solberix.utils.SessionData;
import com.solberix.helpers.TrustSettings;

import java.io.File;

import org.jsoup.Jsoup;

/**
 * The Class VideoFileTransferUtils.
 */
public class VideoFileTransferUtils {

	public static boolean isVideoFileMessage(String linkObject) {
		// All three markers must be present, so a file-transfer message without "file_video" is
		// not treated as video.
		if (linkObject.contains("imagemessage") && linkObject.contains("plugins/filetransfer") && linkObject.contains("file_video")) {
			return true;
		}
		return false;
	}

	public static boolean isFileTransferDisabled() {
		// A null setting counts as disabled, like "0".
		if (JsonPhp.getInstance().getFiletransferEnabled() == null || JsonPhp.getInstance().getFiletransferEnabled().equals("0")) {
			return true;

		} else {
			return false;
		}
	}
	
	public static boolean isCrFileTransferDisabled() {
		// Uses the same rule as the one-to-one setting: null or "0" means chat room file transfer
		// is off.
		if (JsonPhp.getInstance().getCrfiletransferEnabled() == null || JsonPhp.getInstance().getCrfiletransferEnabled().equals("0")) {
			return true;

		} else {
			return false;
		}
	}
	
	/**
	 * Resolves valid url for video file link.
	 * 
	 * @param linkObject
	 *            the link object
	 * 
	 * @return the string
	 */
	public static String resolveVideoUrl(String linkObject) {
		// The fragment must contain an anchor, and only the first anchor's href is used.
		String url = Jsoup.parseBodyFragment(linkObject).select("a").first().attr("href");
		String server = ServerUrls.getServerUrl();
		if (!url.contains("http://") && !url.contains("https://")) {
			if (server.startsWith("http://")) {
				url = "http://" + url;
			} else if (server.startsWith("https://")) {
				url = "https://" + url;
			} else {
				url = "http://" + url;
			}

		} else {
			// A href that has a scheme but does not contain the server URL gets the server URL put
			// in front of it.
			if (!url.contains(server)) {
				url = server + url;
			}
		}
		// Collapses the quadruple slashes that joining the server URL and the href can produce.
		if (url.contains("////")) {
			url = url.replace("////", "//");
		}

		return url;

	}

	/**
	 * Upload video.
	 * 
	 * @param file
	 *            the file
	 * @param userId
	 *            the user id
	 * @param isChatroom
	 *            the is chatroom
	 * @param callbacks
	 *            the callbacks
	 */
	@SuppressLint("HandlerLeak")
	public void uploadVideo(final File file, final String userId, final boolean isChatroom, final Callbacks callbacks) {

		try {
			
			// The handler keeps the file and callbacks so that the upload's result message can
			// become a success or fail callback.
			VideoUploadHandler fileUploadHandler = new VideoUploadHandler(this, file, callbacks);
			TrustSettings upload = new TrustSettings(ServerUrls.getFileUploadUrl(), fileUploadHandler);

			// add parameters.
			upload.addTextParameter("to", userId);
			upload.addNumberParameter("imageheight", 512);
			upload.addNumberParameter("imagewidth", 512);
			upload.addTextParameter("sendername", SessionData.getInstance().getFirstName());
			upload.addTextParameter("name", file.getName());
			upload.addFileParameter("Filedata", file);

			// setting background mode to false.
			upload.setBackgroundMode(false);
			
			// Only chat room uploads carry this flag; one-to-one uploads leave it out.
			if (isChatroom) {
				upload.addTextParameter("chatroommode", "1");
			}
			
			upload.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Setup or start errors are reported with code 107.
			callbacks.failCallback(ErrorJson.createError("107", "An exception has occured. Please check the stacktrace."));
		}

	}

}
