/*
 * Implements Codec with Gson: create2 builds a Gson that has adapters for ImageUri and byte[], and
 * parse turns text into a GsonArray whose getters read positions on demand. Gson runtime failures
 * in parse and deserialize2 become CodecException, while the DataArray getters swallow them and
 * return null or 0. The one Gson instance is passed down to arrays and nested objects, so the
 * custom adapters also apply when an element is decoded later.
 */
package app.protocol.gson;

import android.util.Base64;

import app.protocol.Codec;
import app.protocol.CodecException;
import app.protocol.DataArray;
import app.protocol.DataObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.spotify.base.annotations.Nullable;
import com.spotify.protocol.types.ImageUri;

import java.lang.reflect.Type;

public class GsonCodec implements Codec {

  public static GsonCodec create2() {
    Gson gson = new GsonBuilder()
        .registerTypeAdapter(ImageUri.class, new ImageUriAdapter())
        .registerTypeAdapter(byte[].class, new ByteArrayAdapter())
        .create();

    return new GsonCodec(gson);
  }

  private final Gson gson;

  private GsonCodec(Gson gson) {
    this.gson = gson;
  }

  @Override
  public String serialize2(Object target) {
    return gson.toJson(target);
  }

  @Override
  public DataArray parse(String data) throws CodecException {
    try {
      // Parsed into a generic tree first; null or empty input gives a null element and a non-array
      // top level fails getAsJsonArray, and both runtime failures surface as CodecException.
      JsonElement element = gson.fromJson(data, JsonElement.class);
      return new GsonArray(gson, element);
    } catch (RuntimeException e) {
      throw new CodecException(e);
    }
  }

  private static class GsonArray implements DataArray {

    private final Gson gson;
    private final JsonArray array;

    GsonArray(Gson gson, JsonElement element) {
      this.gson = gson;
      this.array = element.getAsJsonArray();
    }

    @Override
    @Nullable
    public String getString(int index) {
      try {
        // An out-of-range index, a JSON null or an object or array element all throw inside Gson
        // and come back as null.
        return array.get(index).getAsString();
      } catch (RuntimeException e) {
        return null;
      }
    }

    @Override
    public int getInt(int index) {
      try {
        // Missing or non-numeric values give 0, so 0 cannot be told apart from absent; the string
        // "12" parses to 12, but "abc" gives 0.
        return array.get(index).getAsInt();
      } catch (RuntimeException e) {
        return 0;
      }
    }

    @Override
    @Nullable
    public DataObject getObject(int index) {
      try {
        // The element type is not checked: a JSON null here still yields a GsonObject, and only an
        // out-of-range index returns null.
        return new GsonObject(gson, array.get(index));
      } catch (RuntimeException e) {
        return null;
      }
    }
  }

  private static class GsonObject implements DataObject {

    private final Gson gson;
    private final JsonElement element;

    GsonObject(Gson gson, JsonElement element) {
      this.gson = gson;
      this.element = element;
    }

    @Override
    public String toJsonString() {
      return gson.toJson(element);
    }

    @Override
    public <T> T deserialize2(Class<T> clazz) throws CodecException {
      try {
        // Decoding a JSON null element returns null rather than throwing.
        return gson.fromJson(element, clazz);
      } catch (RuntimeException e) {
        throw new CodecException(e);
      }
    }
  }

  private static class ImageUriAdapter implements JsonDeserializer<ImageUri>,
      JsonSerializer<ImageUri> {
    @Override
    public ImageUri deserialize(JsonElement json,
        Type typeOfT,
        JsonDeserializationContext context) {
      // An ImageUri travels as a plain JSON string, and serialize writes its raw field back
      // through the context.
      return new ImageUri(json.getAsString());
    }

    @Override
    public JsonElement serialize(ImageUri src,
        Type typeOfSrc,
        JsonSerializationContext context) {
      return context.serialize(src.raw);
    }
  }

  private static class ByteArrayAdapter implements JsonSerializer<byte[]>,
      JsonDeserializer<byte[]> {
    @Override
    public byte[] deserialize(JsonElement json,
        Type typeOfT,
        JsonDeserializationContext context) {
      // NO_WRAP means no line breaks on either side; for example bytes 1, 2, 3 map to "AQID" and
      // back.
      return Base64.decode(json.getAsJsonPrimitive().getAsString(), Base64.NO_WRAP);
    }

    @Override
    public JsonElement serialize(byte[] src,
        Type typeOfSrc,
        JsonSerializationContext context) {
      return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
    }
  }
}
