/*
 * Checks that a JSON envelope carries a message object with a known message type.
 */
package app.util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnvelopeValidator
{
	public final ArrayList events = new ArrayList();
	public final ArrayList people = new ArrayList();

	public final boolean isValid(JSONObject json)
	{
		try
		{
			// Envelopes at version zero or below pass without further checks. For later versions,
			// message_type must be event or people, and a missing or wrongly typed key makes the
			// getter throw, which returns false.
			if (json.getInt("envelope_version") <= 0)
			{
				return true;
			}
			String messageType = json.getString("message_type");
			if (json.getJSONObject("message") == null)
			{
				return false;
			}
			if (!messageType.equals("event"))
			{
				if (!messageType.equals("people"))
				{
					return false;
				}
			}
			return true;
		}
		catch (JSONException e)
		{
			return false;
		}
	}
}
