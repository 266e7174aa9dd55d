package lk.bhasha.parliament.utill;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson deserializer for dates in the given SimpleDateFormat pattern. A value that does not parse
 * gives null, so one bad date does not drop the whole list.
 */
public class CustomJsonDateDeserializer implements JsonDeserializer<Date> {

    private final String pattern;

    public CustomJsonDateDeserializer(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(json.getAsString());
        } catch (ParseException e) {
            return null;
        }
    }
}
