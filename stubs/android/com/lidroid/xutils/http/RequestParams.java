// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * POST body parameters, kept in insertion order. Without files the body is
 * application/x-www-form-urlencoded (UTF-8); with a file it is multipart/form-data.
 */
public class RequestParams {
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>(); // String or File
	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

	public RequestParams() {
	}

	/** A null value is skipped. */
	public void addBodyParameter(String name, String value) {
		add(name, value);
	}

	/** A null file is skipped. */
	public void addBodyParameter(String name, File file) {
		add(name, file);
	}

	private void add(String name, Object value) {
		if (value == null) return;
		names.add(name);
		values.add(value);
	}

	private boolean isMultipart() {
		for (Object v : values) if (v instanceof File) return true;
		return false;
	}

	/** Content-Type header matching {@link #getBody()} (used by HttpUtils). */
	public String getContentType() {
		return isMultipart() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The encoded body (used by HttpUtils); reads the files, so call it off the main thread. */
	public byte[] getBody() throws IOException {
		if (!isMultipart()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) sb.append('&');
				sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
			return sb.toString().getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (v instanceof File) {
				head.append("; filename=\"").append(((File) v).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(((File) v).toPath()));
			} else {
				head.append("\r\n\r\n").append((String) v);
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
