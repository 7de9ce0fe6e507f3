// Stand-in for the Minecraft server (NMS v1_8_R3), which no registry here serves: only what the reflection code looks up.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent
{
	//reads JSON text: a string, an array of parts, or an object with "text" and "extra" parts
	class ChatSerializer
	{
		/**
		 * This stub flattens the JSON to plain text and drops colours, styles and translate parts,
		 * unlike the game's serializer. An object without text gives an empty string here, where
		 * the game throws.
		 */
		public static IChatBaseComponent a(String json)
		{
			return new ChatComponentText(text(JsonParser.parseString(json)));
		}

		private static String text(JsonElement json)
		{
			if (json.isJsonPrimitive())
			{
				return json.getAsString();
			}
			StringBuilder text = new StringBuilder();
			if (json.isJsonObject())
			{
				JsonObject object = json.getAsJsonObject();
				if (object.has("text"))
				{
					text.append(object.get("text").getAsString());
				}
				json = object.has("extra") ? object.get("extra") : null;
			}
			if (json != null && json.isJsonArray())
			{
				for (JsonElement part : json.getAsJsonArray())
				{
					text.append(text(part));
				}
			}
			return text.toString();
		}
	}
}
