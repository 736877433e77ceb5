/*
 * Thin HttpURLConnection wrapper. The params collected by addParam are URL-encoded and sent in the
 * query string for GET or in the body for POST, and the whole answer is read back as text. The
 * params stay in the list across requests until clearParam is called.
 */
package vn.calridor.util.httpclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CustomHttpClient {
	public enum RequestMethod {
		GET, POST
	}

	/**
	 * In milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;
	private String mUrl;
	private ArrayList<String[]> mParams = new ArrayList<String[]>();

	public CustomHttpClient(String url) {
		mUrl = url;
	}

	public void clearParam() {
		mParams.clear();
	}

	public void addParam(String name, String value) {
		mParams.add(new String[] {name, value});
	}

	/**
	 * Sends the params in the query string, or for POST in a form body
	 * @return the body of the answer; an HTTP error or no answer throws IOException
	 */
	public String request(RequestMethod method) throws IOException {
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < mParams.size(); i++) {
			// Example: the params (a, "x y") and (b, "1") give a=x+y&b=1.
			params.append(i == 0 ? "" : "&")
					.append(URLEncoder.encode(mParams.get(i)[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(mParams.get(i)[1], "UTF-8"));
		}
		// A GET with no params keeps the bare URL, so no lone "?" is appended.
		String url = method == RequestMethod.POST || params.length() == 0 ? mUrl : mUrl + "?" + params;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(params.toString().getBytes("UTF-8"));
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Lines are joined with "\n", so the body's inner line breaks are kept and a
				// trailing one is dropped.
				body.append(body.length() == 0 ? "" : "\n").append(line);
			}
			return body.toString();
		} finally {
			// Runs after the body is read and also when anything above throws.
			connection.disconnect();
		}
	}
}
