package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the RongCloud IM SDK: a picture message, encoded as {"imageUri":"..."}.
 */
public class ImageMessage extends MessageContent {

	private final Uri imageUri;

	private ImageMessage(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public static ImageMessage obtain(Uri imageUri) {
		return new ImageMessage(imageUri);
	}

	@Override
	public byte[] encode() {
		// Only imageUri is written; the SDK's ImageMessage also encodes a thumbnail and a local
		// path.
		JSONObject json = new JSONObject();
		try {
			json.put("imageUri", String.valueOf(imageUri));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}
}
