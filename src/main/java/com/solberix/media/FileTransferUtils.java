package com.solberix.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;

import com.solberix.callbacks.Callbacks;
import com.solberix.config.ServerUrls;
import com.solberix.helpers.TrustSettings;
import com.solberix.utils.ErrorJson;
import com.solberix.utils.SessionData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * The Class FileTransferUtils.
 */
public class FileTransferUtils {

	/**
	 * Checks if a file link is image file message.
	 * 
	 * @param linkObject
	 *            the link object
	 * @return true, if string is image file message
	 */
	public static boolean isImageFileMessage(String linkObject) {
		// All three substrings must be present; "imagemessage" is also what isAudioFileMessage and
		// isVideoFileMessage look for, so only the "file_image" marker tells these kinds apart.
		if (linkObject.contains("file_image") && linkObject.contains("plugins/filetransfer") && linkObject.contains("imagemessage")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if a file link is audio file message.
	 * 
	 * @param input
	 *            the input
	 * @return true, if string is audio file message
	 */
	public static boolean isAudioFileMessage(String input) {

		// Shares the "imagemessage" and "plugins/filetransfer" markers with image messages; only
		// "file_audio" separates the two.
		if (input.contains("file_audio") && input.contains("plugins/filetransfer") && input.contains("imagemessage")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if is file transfer message message or not.
	 * 
	 * @param input
	 *            the input
	 * @return true, if string is file transfer message
	 */
	public static boolean isFileTransferMessage(String input) {
		// A looser test than the image and audio checks, so it is also true for those messages;
		// test the specific kinds first when branching.
		if (input.contains("plugins/filetransfer") && input.contains(").")) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves valid url for file link.
	 * 
	 * @param linkObject
	 *            the link object
	 * @return the string
	 */
	public static String resolveFileLink(String linkObject) {
		// Throws NullPointerException if the fragment has no anchor, because first() then returns
		// null.
		String url = Jsoup.parseBodyFragment(linkObject).select("a").first().attr("href");
		String server = ServerUrls.getServerUrl();
		// A link without a scheme gets the server's scheme, falling back to http when the server
		// URL has neither.
		if (!url.contains("http://") && !url.contains("https://")) {
			if (server.startsWith("http://")) {
				url = "http://" + url;
			} else if (server.startsWith("https://")) {
				url = "https://" + url;
			} else {
				url = "http://" + url;
			}

		} else {
			if (!url.contains(server)) {
				url = server + url;
			}
		}
		// Collapses a quadruple slash left by the joins above; a triple or double slash is kept as
		// it is.
		url = url.replace("////", "//");

		return url;

	}

	/**
	 * Upload file.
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
	public void uploadFile(final File file, final String userId, final boolean isChatroom, final Callbacks callbacks) {

		try {
			// The handler receives the upload result and reports to the callbacks, so it must
			// exist before the request that posts to it.
			FileUploadHandler fileUploadHandler = new FileUploadHandler(this, file, callbacks);

			TrustSettings upload = new TrustSettings(ServerUrls.getFileUploadUrl(), fileUploadHandler);

			// add parameters.
			upload.addTextParameter("to", userId);
			// Fixed 512x512 image dimensions are always sent, whatever the real size of the file.
			upload.addTextParameter("imageheight", "" + 512);
			upload.addTextParameter("imagewidth", "" + 512);
			upload.addTextParameter("sendername", SessionData.getInstance().getFirstName());
			upload.addTextParameter("name", file.getName());
			upload.addFileParameter("Filedata", file);

			// The chatroom flag is only added when needed; without it the upload is treated as a
			// one-to-one transfer to userId.
			if (isChatroom) {
				upload.addTextParameter("chatroommode", "1");
			}

			// setting background mode to false.
			upload.setBackgroundMode(false);
			upload.execute();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building or starting the upload is reported through failCallback
			// with code "107" rather than thrown.
			callbacks.failCallback(ErrorJson.createError("107", "An exception has occured. Please check the stacktrace."));
		}

	}

	/**
	 * Upload bitmap.
	 * 
	 * @param b
	 *            the bitmap
	 * @param userId
	 *            the user id
	 * @param isChatroom
	 *            the is chatroom
	 * @param defaultFilename
	 *            the default filename
	 * @param callbacks
	 *            the callbacks
	 */
	@SuppressLint("HandlerLeak")
	public void uploadBitmap(final Bitmap b, final String userId, final boolean isChatroom, final String defaultFilename, final Callbacks callbacks) {

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// JPEG at quality 85, so any transparency in the bitmap is lost.
			b.compress(CompressFormat.JPEG, 85, bos);

			// The temporary file is written to the root of external storage; an existing file with
			// the same name is overwritten. BitmapUploadHandler deletes it once the result is
			// handled.
			File photo = new File(Environment.getExternalStorageDirectory() + File.separator + defaultFilename);
			photo.createNewFile();
			byte[] bitmapdata = bos.toByteArray();

			// The stream is not closed if write throws; the exception goes to the catch below.
			FileOutputStream fos = new FileOutputStream(photo);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();

			BitmapUploadHandler fileUploadHandler = new BitmapUploadHandler(this, photo, b, callbacks);

			TrustSettings upload = new TrustSettings(ServerUrls.getFileUploadUrl(), fileUploadHandler);

			// add parameters.
			upload.addTextParameter("to", userId);
			upload.addTextParameter("imageheight", "" + 512);
			upload.addTextParameter("imagewidth", "" + 512);
			upload.addTextParameter("sendername", SessionData.getInstance().getFirstName());
			upload.addTextParameter("name", defaultFilename);
			upload.addFileParameter("Filedata", photo);

			if (isChatroom) {
				upload.addTextParameter("chatroommode", "1");
			}

			// setting background mode to false.
			upload.setBackgroundMode(false);
			upload.execute();
		} catch (Exception e) {
			e.printStackTrace();
			callbacks.failCallback(ErrorJson.createError("107", "An exception has occured. Please check the stacktrace."));
		}

	}

	/**
	 * Adds the base url to the url and builds the final downloadable link.
	 * 
	 * @param url
	 *            the url
	 * @return the string
	 */
	public static String buildFileUrl(String url) {

		Element link = Jsoup.parseBodyFragment(url).select("a").first();
		// No scheme or slash handling here, unlike resolveFileLink; the href is appended directly
		// to the server URL.
		return ServerUrls.getServerUrl() + link.attr("href");
	}

}
