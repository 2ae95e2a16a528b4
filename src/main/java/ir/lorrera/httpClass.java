package ir.lorrera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HttpURLConnection calls to the quiz web service: form posts, text and image downloads.
 */
public class httpClass {

	/**
	 * Posts the parameters form-encoded (UTF-8) and returns the whole reply body.
	 */
	public static String executeHttpPost(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair p : params) {
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return new String(read_all(con.getInputStream()), "UTF-8");
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Returns the body of a GET, or null when the request fails.
	 */
	public String DownloadText(String url) {
		try {
			return new String(download(url), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the image at url, or null when it cannot be had or decoded.
	 */
	public Bitmap DownloadImage(String url) {
		try {
			byte[] data = download(url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			return read_all(con.getInputStream());
		} finally {
			con.disconnect();
		}
	}

	private static byte[] read_all(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
