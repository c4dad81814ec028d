package jp.co.dalrenex.memory.socials.facebook;

import java.util.HashMap;

/**
 * The signed-in Facebook account as the "me" request answers it, and a message left by a failure.
 */
public class FaceBookProfiles {
	private String id;
	private String name;
	private String message;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Takes the id and name from the parsed "me" answer.
	 */
	public void parse(HashMap<String, Object> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
	}
}
