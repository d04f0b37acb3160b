package com.solberix.helpers;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart uploader: POSTs the text and file parameters as multipart/form-data to the url and
 * posts the server's reply text to the handler as msg.obj. msg.obj is null when the upload
 * fails (no connection or a status other than 2xx).
 */
public class TrustSettings implements Runnable {

	private static final String BOUNDARY = "----SdkUploadBoundary7f3a91";
	private static final String CRLF = "\r\n";

	private final String url;
	private final Handler handler;
	private final Map<String, String> textParameters = new LinkedHashMap<String, String>();
	private final List<Object[]> fileParameters = new ArrayList<Object[]>();
	private boolean backgroundMode = true;

	public TrustSettings(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	public void addTextParameter(String name, String value) {
		textParameters.put(name, value);
	}

	public void addNumberParameter(String name, int value) {
		textParameters.put(name, String.valueOf(value));
	}

	public void addFileParameter(String name, File file) {
		fileParameters.add(new Object[] { name, file });
	}

	/**
	 * In background mode the caller is already off the main thread and execute() uploads on the
	 * calling thread; otherwise execute() starts a worker thread and returns at once.
	 */
	public void setBackgroundMode(boolean backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	public void execute() {
		if (backgroundMode) {
			run();
		} else {
			new Thread(this, "upload").start();
		}
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		msg.obj = upload();
		handler.sendMessage(msg);
	}

	private String upload() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Map.Entry<String, String> parameter : textParameters.entrySet()) {
				out.writeBytes("--" + BOUNDARY + CRLF);
				out.writeBytes("Content-Disposition: form-data; name=\"" + parameter.getKey() + "\"" + CRLF + CRLF);
				out.write(String.valueOf(parameter.getValue()).getBytes("UTF-8"));
				out.writeBytes(CRLF);
			}
			for (Object[] parameter : fileParameters) {
				File file = (File) parameter[1];
				out.writeBytes("--" + BOUNDARY + CRLF);
				out.write(("Content-Disposition: form-data; name=\"" + parameter[0] + "\"; filename=\""
						+ file.getName() + "\"" + CRLF).getBytes("UTF-8"));
				out.writeBytes("Content-Type: application/octet-stream" + CRLF + CRLF);
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.writeBytes(CRLF);
			}
			out.writeBytes("--" + BOUNDARY + "--" + CRLF);
			out.close();

			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				copy(in, reply);
			} finally {
				in.close();
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

}
