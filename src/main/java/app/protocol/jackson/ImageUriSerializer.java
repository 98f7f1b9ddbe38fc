/*
 * Jackson serializer that writes an ImageUri as one JSON string holding its raw field, the same
 * form ImageUriDeserializer and the Gson adapter read back.
 */
package app.protocol.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.spotify.protocol.types.ImageUri;

import java.io.IOException;

public class ImageUriSerializer extends StdSerializer<ImageUri> {

  public ImageUriSerializer() {
    super(ImageUri.class);
  }

  @Override
  public void serialize(ImageUri value,
      JsonGenerator generator,
      SerializerProvider provider) throws IOException {
    generator.writeString(value.raw);
  }
}
