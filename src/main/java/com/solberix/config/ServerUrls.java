package com.solberix.config;

import com.solberix.utils.SessionData;

/**
 * The server's URLs, all built on the base URL setting of SessionData.
 */
public class ServerUrls {

	private static final String FILE_UPLOAD_PATH = "plugins/filetransfer/upload";

	public static String getServerUrl() {
		return SessionData.getInstance().getBaseUrl();
	}

	public static String getFileUploadUrl() {
		return getServerUrl() + FILE_UPLOAD_PATH;
	}

}
